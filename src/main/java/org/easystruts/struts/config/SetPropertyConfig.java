package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * A &lt;set-property property="..." value="..."/&gt; entry of a config element.
 */
public class SetPropertyConfig implements ConfigWriter {

	private static final List<ConfigXml.Attr<SetPropertyConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("property", 0, 3, SetPropertyConfig::getProperty, SetPropertyConfig::setProperty), //$NON-NLS-1$
			ConfigXml.text("value", 0, 3, SetPropertyConfig::getValue, SetPropertyConfig::setValue)); //$NON-NLS-1$

	private static final String[] REQUIRED = { "property", "value" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Static and shared by all instances: changing it changes every later write.
	 */
	private static final SetPropertyConfig DEFAULTS = new SetPropertyConfig();

	private String property;
	private String value;
	private boolean error;

	public String getProperty() {
		return property;
	}

	public void setProperty(String theProperty) {
		this.property = theProperty;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String theValue) {
		this.value = theValue;
	}

	/**
	 * Checks the dialog input: 0 = valid, 1 = no property name, 2 = another entry of the list
	 * (other than the edited one at selectedIndex) sets the same property.
	 */
	public int validate(String theProperty, ListDialogField list, int selectedIndex) {
		int code = 0;
		// Emptiness is tested before duplicates, so an empty name always gives 1, even when
		// another entry is empty too.
		if (ConfigXml.isEmpty(theProperty))
			code = 1;
		else if (ConfigXml.isDuplicate(list, selectedIndex, SetPropertyConfig.class, theProperty))
			code = 2;
		// Kept so isError can report the outcome later; every call overwrites it, including back
		// to false.
		error = code != 0;
		return code;
	}

	/** Whether the last validate found an error. */
	public boolean isError() {
		return error;
	}

	public String getStrutsKeyValue() {
		return property;
	}

	public Element toElement(int strutsVersion) {
		Element element = new Element("set-property"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
