package org.easystruts.jdom;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.jdom.Content;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.privavik.eclipse.jdom.XMLOutputterFactory;

/**
 * JDOM documents of the Struts configuration: new struts-config files for a Struts version,
 * their text, module declarations in web.xml and the XML encodings to write them in.
 */
public class JDomStruts {

	/** DOCTYPE public ids of struts-config 1.0 .. 1.3. */
	private static final String[] PUBLIC_IDS = { "-//Apache Software Foundation//DTD Struts Configuration 1.0//EN", //$NON-NLS-1$
			"-//Apache Software Foundation//DTD Struts Configuration 1.1//EN", //$NON-NLS-1$
			"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN", //$NON-NLS-1$
			"-//Apache Software Foundation//DTD Struts Configuration 1.3//EN" }; //$NON-NLS-1$

	/** DOCTYPE system ids of struts-config 1.0 .. 1.3. */
	private static final String[] SYSTEM_IDS = { "http://jakarta.apache.org/struts/dtds/struts-config_1_0.dtd", //$NON-NLS-1$
			"http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd", //$NON-NLS-1$
			"http://struts.apache.org/dtds/struts-config_1_2.dtd", //$NON-NLS-1$
			"http://struts.apache.org/dtds/struts-config_1_3.dtd" }; //$NON-NLS-1$

	private static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$

	private JDomStruts() {
	}

	/**
	 * An empty struts-config document of the Struts version (0 = 1.0 .. 3 = 1.3): its DOCTYPE and
	 * the empty sections the editor adds elements to (data-sources up to 1.2, global-exceptions
	 * from 1.1 on).
	 */
	public static Document createStrutsConfigDocument(int strutsVersion) {
		// Clamped into 0..3, so the id arrays are never indexed out of range. For example, 4
		// (Struts 2) gets the 1.3 DOCTYPE and -1 gets 1.0.
		int v = Math.max(0, Math.min(3, strutsVersion));
		Element root = new Element("struts-config"); //$NON-NLS-1$
		if (v < 3)
			root.addContent(new Element("data-sources")); //$NON-NLS-1$
		// The sections are added in this order, which is the order they are written in.
		root.addContent(new Element("form-beans")); //$NON-NLS-1$
		if (v >= 1)
			root.addContent(new Element("global-exceptions")); //$NON-NLS-1$
		root.addContent(new Element("global-forwards")); //$NON-NLS-1$
		root.addContent(new Element("action-mappings")); //$NON-NLS-1$
		return new Document(root, new DocType("struts-config", PUBLIC_IDS[v], SYSTEM_IDS[v])); //$NON-NLS-1$
	}

	/**
	 * The text of a struts-config document in the given encoding; a document without DOCTYPE
	 * gets the one of the Struts version.
	 * 
	 * @param pretty whether the document is indented (with the editor's indent) or written as it is
	 */
	public static String printDocument(Document document, int strutsVersion, boolean pretty, String encoding) {
		// An existing DOCTYPE is kept, even if it names another Struts version.
		if (document.getDocType() == null) {
			int v = Math.max(0, Math.min(3, strutsVersion));
			document.setDocType(new DocType("struts-config", PUBLIC_IDS[v], SYSTEM_IDS[v])); //$NON-NLS-1$
		}
		Format format = pretty ? Format.getPrettyFormat() : Format.getRawFormat();
		if (pretty)
			format.setIndent(XMLOutputterFactory.getSingleton().getOutputter().getIndent());
		// Always "\n", whatever the platform's line separator is.
		format.setLineSeparator("\n"); //$NON-NLS-1$
		// A null encoding falls back to UTF-8. The value is what the XML declaration names; the
		// returned text is still a Java string.
		format.setEncoding(encoding != null ? encoding : DEFAULT_ENCODING);
		return new XMLOutputter(format).outputString(document);
	}

	/**
	 * Declares a module on the Struts servlet of a web.xml document: an init-param
	 * config/&lt;module&gt; whose value is the module's config path (replacing the value of an
	 * existing one). Returns the new web.xml text in the given encoding.
	 * 
	 * @throws IllegalArgumentException if the document has no servlet of that name
	 */
	public static String declareModule(Document webXml, String moduleName, String configPath, String servletName,
			String encoding) {
		Element root = webXml.getRootElement();
		Namespace ns = root.getNamespace();
		Element servlet = null;
		// Stops at the first servlet whose trimmed servlet-name matches. Children are looked up in
		// the root's namespace, so a namespaced web.xml matches as well.
		for (Iterator it = root.getChildren("servlet", ns).iterator(); it.hasNext() && servlet == null;) { //$NON-NLS-1$
			Element candidate = (Element) it.next();
			if (servletName != null && servletName.equals(candidate.getChildTextTrim("servlet-name", ns))) //$NON-NLS-1$
				servlet = candidate;
		}
		// A null servlet name never matches, so it also ends here.
		if (servlet == null)
			throw new IllegalArgumentException("No servlet named " + servletName + " in web.xml"); //$NON-NLS-1$ //$NON-NLS-2$

		// Slashes and surrounding spaces are trimmed. For example, " /admin/ " gives
		// "config/admin"; a null or empty name gives "config/".
		String paramName = "config/" + trimSlashes(moduleName); //$NON-NLS-1$
		for (Iterator it = servlet.getChildren("init-param", ns).iterator(); it.hasNext();) { //$NON-NLS-1$
			Element param = (Element) it.next();
			// An existing param of that name only has its value replaced; no second one is added.
			if (paramName.equals(param.getChildTextTrim("param-name", ns))) { //$NON-NLS-1$
				Element value = param.getChild("param-value", ns); //$NON-NLS-1$
				if (value == null)
					param.addContent(value = new Element("param-value", ns)); //$NON-NLS-1$
				value.setText(configPath);
				return outputWebXml(webXml, encoding);
			}
		}

		// the new init-param goes after the last one, else after servlet-class or jsp-file
		List content = servlet.getContent();
		// Stays -1 when none of these elements exists, and the param then goes first in the
		// servlet.
		int after = -1;
		for (int i = 0; i < content.size(); i++) {
			Object node = content.get(i);
			if (node instanceof Element) {
				String name = ((Element) node).getName();
				if ("init-param".equals(name) || "servlet-class".equals(name) || "jsp-file".equals(name)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					after = i;
			}
		}
		// The indentation is copied from the text in front of the anchor element, so the new lines
		// line up with it.
		String indent = indentBefore(content, after);
		// One indent step is a tab if the existing indentation uses tabs, else two spaces.
		String unit = indent.indexOf('\t') >= 0 ? "\t" : "  "; //$NON-NLS-1$ //$NON-NLS-2$
		Element param = new Element("init-param", ns); //$NON-NLS-1$
		// Child elements sit one step deeper; the final text puts the closing tag back at the
		// sibling indentation.
		param.addContent(new Text(indent + unit));
		param.addContent(new Element("param-name", ns).setText(paramName)); //$NON-NLS-1$
		param.addContent(new Text(indent + unit));
		param.addContent(new Element("param-value", ns).setText(configPath)); //$NON-NLS-1$
		param.addContent(new Text(indent));
		// A line break and indent come first, then the param, both directly after the anchor. With
		// after = 3, they land at indexes 4 and 5.
		servlet.addContent(after + 1, new Text(indent));
		servlet.addContent(after + 2, param);
		return outputWebXml(webXml, encoding);
	}

	/** The whitespace (line end and indentation) in front of the content at the index. */
	private static String indentBefore(List content, int index) {
		// Only whitespace text that holds a line break counts; otherwise a newline and two tabs
		// are used.
		if (index > 0 && content.get(index - 1) instanceof Text) {
			String text = ((Content) content.get(index - 1)).getValue();
			if (text.trim().length() == 0 && text.indexOf('\n') >= 0)
				return text.substring(text.lastIndexOf('\n'));
		}
		return "\n\t\t"; //$NON-NLS-1$
	}

	private static String outputWebXml(Document webXml, String encoding) {
		// Raw format keeps the file's own whitespace, so only the added or changed param alters
		// the text.
		Format format = Format.getRawFormat();
		format.setEncoding(encoding != null ? encoding : DEFAULT_ENCODING);
		return new XMLOutputter(format).outputString(webXml);
	}

	private static String trimSlashes(String moduleName) {
		String name = moduleName != null ? moduleName.trim() : ""; //$NON-NLS-1$
		// All leading and trailing slashes go. For example, "//a/b/" gives "a/b".
		while (name.startsWith("/")) //$NON-NLS-1$
			name = name.substring(1);
		while (name.endsWith("/")) //$NON-NLS-1$
			name = name.substring(0, name.length() - 1);
		return name;
	}

	/** The encoding of an XML file (its declaration, else the workspace default). */
	public static String getXMLEncoding(IFile file) {
		try {
			return file.getCharset();
		} catch (CoreException e) {
			// When no charset can be found, for example for a file that does not exist, UTF-8 is
			// used.
			return DEFAULT_ENCODING;
		}
	}

	/** The encoding the XML editor preferences choose for new files. */
	public static String getXMLEncodingPreference() {
		String encoding = Platform.getPreferencesService().getString("org.eclipse.wst.xml.core", "outputCodeset", //$NON-NLS-1$ //$NON-NLS-2$
				DEFAULT_ENCODING, null);
		// An empty setting also means UTF-8.
		return encoding == null || encoding.length() == 0 ? DEFAULT_ENCODING : encoding;
	}
}
