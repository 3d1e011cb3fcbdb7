package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.jdom.Element;

/**
 * A &lt;form-property&gt; of a dynamic form bean, with the kind of input field (text,
 * textarea...) that the generated JSP uses for it.
 */
public class FormPropertyConfig extends org.apache.struts.config.FormPropertyConfig implements ConfigWriter {

	private static final List<ConfigXml.Attr<FormPropertyConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("name", 0, 3, FormPropertyConfig::getName, FormPropertyConfig::setName), //$NON-NLS-1$
			ConfigXml.text("type", 0, 3, FormPropertyConfig::getType, FormPropertyConfig::setType), //$NON-NLS-1$
			ConfigXml.text("initial", 0, 3, FormPropertyConfig::getInitial, FormPropertyConfig::setInitial), //$NON-NLS-1$
			ConfigXml.number("size", 0, 3, FormPropertyConfig::getSize, FormPropertyConfig::setSize), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, FormPropertyConfig::getClassName, FormPropertyConfig::setClassName)); //$NON-NLS-1$

	private static final String[] REQUIRED = { "name", "type" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final FormPropertyConfig DEFAULTS = new FormPropertyConfig();

	private String className;
	/**
	 * Not in ATTRIBUTES, so it is never read from or written to the element.
	 */
	private String input;
	private boolean error;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/** The JSP input kind for the property; not part of the struts-config element. */
	public String getInput() {
		return input;
	}

	public void setInput(String theInput) {
		this.input = theInput;
	}

	/**
	 * Checks the dialog input: 0 = valid, 1 = name or type missing, 3 = the name is no Java
	 * identifier, 4 = the name does not begin in lower case, 2 = another property of the list
	 * (other than the edited one at selectedIndex) has that name.
	 */
	public int validate(String theName, String theType, ListDialogField list, int selectedIndex) {
		int code = 0;
		// The first failing check decides the code. For example, "" gives 1, "2nd" gives 3, "Name"
		// gives 4, and a name already in the list gives 2.
		if (ConfigXml.isEmpty(theName) || ConfigXml.isEmpty(theType))
			code = 1;
		else if (!JavaConventions.validateIdentifier(theName.trim(), JavaCore.VERSION_1_5, JavaCore.VERSION_1_5).isOK())
			code = 3;
		else if (!Character.isLowerCase(theName.trim().charAt(0)))
			code = 4;
		else if (ConfigXml.isDuplicate(list, selectedIndex, FormPropertyConfig.class, theName))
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

	/** The &lt;form-property&gt; element (Struts 1.1 and later). */
	public Element toElement(int strutsVersion) {
		Element element = new Element("form-property"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		// Descriptive elements are read into extras but not written here.
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
