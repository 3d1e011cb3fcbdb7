package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * A &lt;forward&gt;, global or inside an action (its parent).
 */
public class ForwardConfig extends org.apache.struts.config.ForwardConfig implements ConfigWriter {

	private static final List<ConfigXml.Attr<ForwardConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("name", 0, 3, ForwardConfig::getName, ForwardConfig::setName), //$NON-NLS-1$
			ConfigXml.text("path", 0, 3, ForwardConfig::getPath, ForwardConfig::setPath), //$NON-NLS-1$
			ConfigXml.flag("redirect", 0, 3, ForwardConfig::getRedirect, ForwardConfig::setRedirect), //$NON-NLS-1$
			ConfigXml.flag("contextRelative", 1, 2, ForwardConfig::getContextRelative, ForwardConfig::setContextRelative), //$NON-NLS-1$
			ConfigXml.text("module", 2, 3, ForwardConfig::getModule, ForwardConfig::setModule), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, ForwardConfig::getClassName, ForwardConfig::setClassName)); //$NON-NLS-1$

	/**
	 * name and path are always written, even when empty. A null value is still left out.
	 */
	private static final String[] REQUIRED = { "name", "path" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final ForwardConfig DEFAULTS = new ForwardConfig();

	private String className;
	private String origName;
	/**
	 * Set by the loader for forwards inside an action. It stays null for global forwards.
	 */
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
		// Falls back to the current name, so a forward that was never read counts as not renamed.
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
		// Missing input is checked first, so code 1 wins over code 2.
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
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		extras.writeDescriptions(element);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
