package org.easystruts.struts.config;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * An &lt;exception&gt; handler, global or inside an action (Struts 1.1 and later).
 */
public class ExceptionConfig extends org.apache.struts.config.ExceptionConfig implements ConfigWriter {

	private static final String[] ATTRIBUTES = { "key", "type", "path", "scope", "handler", "bundle", "className" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private static final String[] REQUIRED = { "key", "type" }; //$NON-NLS-1$ //$NON-NLS-2$

	private String className;
	private boolean error;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/**
	 * Checks the dialog input: 0 = valid, 1 = type or key missing, 2 = another exception of the
	 * list (other than the edited one at selectedIndex) handles that type.
	 */
	public int validate(String theType, String theKey, String thePath, ListDialogField list, int selectedIndex) {
		int code = 0;
		if (ConfigXml.isEmpty(theType) || ConfigXml.isEmpty(theKey))
			code = 1;
		else if (ConfigXml.isDuplicate(list, selectedIndex, ExceptionConfig.class, theType))
			code = 2;
		error = code != 0;
		return code;
	}

	public boolean isError() {
		return error;
	}

	public String getStrutsKeyValue() {
		return getType();
	}

	/** The &lt;exception&gt; element as the DTD of the Struts version (1 = 1.1 .. 3 = 1.3) allows it. */
	public Element toElement(int strutsVersion) {
		Element element = new Element("exception"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, element, ATTRIBUTES, REQUIRED);
		extras.writeDescriptions(element);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}
}
