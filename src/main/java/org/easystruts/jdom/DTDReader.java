package org.easystruts.jdom;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the descriptions of struts-config attributes from the comments of the Struts DTD (the
 * 1.2 one of the Struts library): the comment in front of each &lt;!ELEMENT&gt; lists its
 * attributes, one indented paragraph each.
 */
public class DTDReader {

	private static final String DTD = "org/apache/struts/resources/struts-config_1_2.dtd"; //$NON-NLS-1$

	/**
	 * Group 1 is the comment text and group 2 the element name. The reluctant match takes the
	 * shortest comment text that is followed by only whitespace and an ELEMENT declaration.
	 */
	private static final Pattern ELEMENT_COMMENT = Pattern.compile("<!--(.*?)-->\\s*<!ELEMENT\\s+([\\w-]+)", Pattern.DOTALL); //$NON-NLS-1$

	/**
	 * Exactly five spaces, the attribute name, two or more spaces, then the start of the
	 * description. For example, "     path   The module-relative..." yields path.
	 */
	private static final Pattern ATTRIBUTE_LINE = Pattern.compile("^ {5}([A-Za-z][\\w-]*) {2,}(\\S.*)$"); //$NON-NLS-1$

	/** element name -> (attribute name -> description) */
	private static Map comments;

	private DTDReader() {
	}

	/**
	 * The DTD's description of an attribute of a struts-config element (e.g. "action", "path"),
	 * on one line, or null if the DTD describes no such attribute.
	 */
	public static synchronized String getStrutsConfigComment(String elementName, String attributeName) {
		// Parsed once, on first use; synchronized so that concurrent callers do not parse twice.
		if (comments == null)
			comments = readComments();
		Map attributes = (Map) comments.get(elementName);
		String comment = attributes != null ? (String) attributes.get(attributeName) : null;
		// Continuation lines were joined with single spaces; any remaining runs of whitespace
		// collapse too.
		return comment != null ? comment.replaceAll("\\s+", " ") : null; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Map readComments() {
		Map result = new HashMap();
		String dtd = readDTD();
		Matcher matcher = ELEMENT_COMMENT.matcher(dtd);
		while (matcher.find()) {
			Map attributes = new HashMap();
			String current = null;
			StringBuffer text = null;
			String[] lines = matcher.group(1).split("\r?\n"); //$NON-NLS-1$
			for (int i = 0; i < lines.length; i++) {
				Matcher line = ATTRIBUTE_LINE.matcher(lines[i]);
				if (line.matches()) {
					// A new attribute line closes the previous attribute's text.
					if (current != null)
						attributes.put(current, text.toString());
					current = line.group(1);
					text = new StringBuffer(line.group(2).trim());
				} else if (current != null && lines[i].startsWith("      ") && lines[i].trim().length() > 0) //$NON-NLS-1$
					text.append(' ').append(lines[i].trim());
				else if (current != null && lines[i].trim().length() > 0) {
					// Any other non-blank line ends the current description; blank lines do not.
					attributes.put(current, text.toString());
					current = null;
				}
			}
			if (current != null)
				attributes.put(current, text.toString());
			// A later comment for the same element name replaces the earlier map.
			result.put(matcher.group(2), attributes);
		}
		return result;
	}

	private static String readDTD() {
		StringBuffer buf = new StringBuffer();
		InputStream in = DTDReader.class.getClassLoader().getResourceAsStream(DTD);
		// Without the DTD on the class path, every lookup answers null.
		if (in == null)
			return ""; //$NON-NLS-1$
		try {
			Reader reader = new InputStreamReader(in, "UTF-8"); //$NON-NLS-1$
			char[] chars = new char[4096];
			for (int n; (n = reader.read(chars)) > 0;)
				buf.append(chars, 0, n);
		} catch (IOException e) {
			// the comments read so far are used
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
		return buf.toString();
	}
}
