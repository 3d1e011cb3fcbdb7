package com.privavik.eclipse.jdom;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM output settings for struts-config fragments: pretty printed with the given indent and
 * '\n' line ends, so callers can shift every line by a whole number of indents.
 */
public class XMLOutputController {

	private final String indent;
	private final XMLOutputter outputter;

	public XMLOutputController(String theIndent) {
		this.indent = theIndent;
		Format format = Format.getPrettyFormat();
		format.setIndent(theIndent);
		// The line end is '\n' on every platform, so callers can split output on '\n' alone and
		// shift each line.
		format.setLineSeparator("\n"); //$NON-NLS-1$
		this.outputter = new XMLOutputter(format);
	}

	/** The text of one indentation level. */
	public String getIndent() {
		return indent;
	}

	/** The element as text, without XML declaration and without a trailing line end. */
	public String outputString(Element element) {
		// Each call uses the format fixed in the constructor; a preference change needs a new
		// controller.
		return outputter.outputString(element);
	}
}
