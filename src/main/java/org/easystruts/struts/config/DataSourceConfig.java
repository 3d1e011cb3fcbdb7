package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A &lt;data-source&gt; (Struts 1.0 to 1.2) whose settings (driverClass, url, user...) are kept
 * as &lt;set-property&gt; entries; Struts 1.0 writes the ones its DTD knows as attributes.
 */
public class DataSourceConfig extends org.apache.struts.config.DataSourceConfig implements ConfigWriter {

	private static final List<ConfigXml.Attr<DataSourceConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("key", 0, 3, DataSourceConfig::getKey, DataSourceConfig::setKey), //$NON-NLS-1$
			ConfigXml.text("type", 0, 3, DataSourceConfig::getType, DataSourceConfig::setType), //$NON-NLS-1$
			ConfigXml.text("className", 1, 3, DataSourceConfig::getClassName, DataSourceConfig::setClassName)); //$NON-NLS-1$

	/**
	 * type is written even when it equals the constructor's value. key, like the other attributes,
	 * is left out when it is empty or equal to the defaults bean's value.
	 */
	private static final String[] REQUIRED = { "type" }; //$NON-NLS-1$

	/**
	 * A new bean, so its type is the constructor's class name and equal types are not treated as
	 * changes.
	 */
	private static final DataSourceConfig DEFAULTS = new DataSourceConfig();

	/** The settings the Struts 1.0 DTD has as attributes of &lt;data-source&gt;. */
	static final String[] ATTRIBUTES_1_0 = { "autoCommit", "description", "driverClass", "loginTimeout", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"maxCount", "minCount", "password", "readOnly", "url", "user" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private String className;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	/** A new data source starts with the usual Struts 1.x DataSource implementation as its type. */
	public DataSourceConfig() {
		// A source element without a type attribute keeps this value when read.
		setType("org.apache.commons.dbcp.BasicDataSource"); //$NON-NLS-1$
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/** The &lt;set-property&gt; entry that sets the given setting, or null. */
	public SetPropertyConfig findSetPropertyConfig(String property) {
		return extras.find(property);
	}

	public void addSetPropertyConfig(SetPropertyConfig config) {
		extras.add(config);
	}

	public void removeSetPropertyConfig(SetPropertyConfig config) {
		extras.remove(config);
	}

	public String getStrutsKeyValue() {
		return getKey();
	}

	/** The &lt;data-source&gt; element as the DTD of the Struts version (0 = 1.0 .. 2 = 1.2) allows it. */
	public Element toElement(int strutsVersion) {
		Element element = new Element("data-source"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		List properties = extras.getSetProperties();
		for (int i = 0; i < properties.size(); i++) {
			SetPropertyConfig property = (SetPropertyConfig) properties.get(i);
			// For 1.0, the DTD's settings become attributes, and a setting with a null value is
			// dropped entirely. Every other setting, and all settings in later versions, stays a
			// nested set-property.
			if (strutsVersion == 0 && ConfigXml.contains(ATTRIBUTES_1_0, property.getProperty())) {
				if (property.getValue() != null)
					element.setAttribute(property.getProperty(), property.getValue());
			} else
				element.addContent(property.toElement(strutsVersion));
		}
		return element;
	}

	/** Reads key, type and className (the loader turns the 1.0 setting attributes into set-property entries). */
	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
