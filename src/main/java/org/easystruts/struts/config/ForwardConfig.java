package org.easystruts.struts.config;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * A &lt;forward&gt;, global or inside an action (its parent).
 */
public class ForwardConfig extends org.apache.struts.config.ForwardConfig implements ConfigWriter {

	private static final String[][] ATTRIBUTES = {
			{ "name", "path", "redirect", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ "name", "path", "redirect", "contextRelative", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{ "name", "path", "redirect", "contextRelative", "module", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ "name", "path", "redirect", "module", "className" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static final String[] REQUIRED = { "name", "path" }; //$NON-NLS-1$ //$NON-NLS-2$

	private String className;
	private String origName;
	private ActionConfig parent;
	private boolean error;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/** The name the forward had when it was read; its current name if it was never read. */
	public String getOrigName() {
		return origName != null ? origName : getName();
	}

	void setOrigName(String theOrigName) {
		this.origName = theOrigName;
	}

	/** The action this forward belongs to, or null for a global forward. */
	public ActionConfig getParent() {
		return parent;
	}

	public void setParent(ActionConfig theParent) {
		this.parent = theParent;
	}

	/**
	 * Checks the dialog input: 0 = valid, 1 = name or path missing, 2 = another forward of the
	 * list (other than the edited one at selectedIndex) has that name.
	 */
	public int validate(String theName, String thePath, ListDialogField list, int selectedIndex) {
		int code = 0;
		if (ConfigXml.isEmpty(theName) || ConfigXml.isEmpty(thePath))
			code = 1;
		else if (ConfigXml.isDuplicate(list, selectedIndex, ForwardConfig.class, theName))
			code = 2;
		error = code != 0;
		return code;
	}

	public boolean isError() {
		return error;
	}

	public String getStrutsKeyValue() {
		return getName();
	}

	/** The &lt;forward&gt; element as the DTD of the Struts version (0 = 1.0 .. 3 = 1.3) allows it. */
	public Element toElement(int strutsVersion) {
		Element element = new Element("forward"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, element, ConfigXml.forVersion(ATTRIBUTES, strutsVersion), REQUIRED);
		extras.writeDescriptions(element);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}
}
