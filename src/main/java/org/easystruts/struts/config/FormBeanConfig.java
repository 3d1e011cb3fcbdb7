package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * A &lt;form-bean&gt; with its form properties (instances of the org.easystruts
 * FormPropertyConfig, in the order they were added). Whether the bean is dynamic is a plain flag
 * here: it is not worked out by loading the type's class.
 */
public class FormBeanConfig extends org.apache.struts.config.FormBeanConfig implements ConfigWriter {

	private static final List<ConfigXml.Attr<FormBeanConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("name", 0, 3, FormBeanConfig::getName, FormBeanConfig::setName), //$NON-NLS-1$
			ConfigXml.text("type", 0, 3, FormBeanConfig::getType, FormBeanConfig::setType), //$NON-NLS-1$
			ConfigXml.flag("dynamic", 1, 2, FormBeanConfig::getDynamic, FormBeanConfig::setDynamic), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, FormBeanConfig::getClassName, FormBeanConfig::setClassName)); //$NON-NLS-1$

	private static final String[] REQUIRED = { "name", "type" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final FormBeanConfig DEFAULTS = new FormBeanConfig();

	private String className;
	private String originalName;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public FormBeanConfig() {
		// LinkedHashMap keeps insertion order, so form properties are written in the order they
		// were added.
		formProperties = new LinkedHashMap();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/** The type name only: the dynamic flag stays as it is set. */
	public void setType(String theType) {
		this.type = theType;
	}

	public void setDynamic(boolean isDynamic) {
		this.dynamic = isDynamic;
	}

	/** The name the form bean had when it was read; its current name if it was never read. */
	public String getOriginalName() {
		// Falls back to the current name, so a bean that was never read counts as not renamed.
		return originalName != null ? originalName : getName();
	}

	void setOriginalName(String theOriginalName) {
		this.originalName = theOriginalName;
	}

	public void removeFormPropertyConfigs() {
		formProperties.clear();
	}

	public String getStrutsKeyValue() {
		return getName();
	}

	/**
	 * The &lt;form-bean&gt; element as the DTD of the Struts version (0 = 1.0 .. 3 = 1.3) allows
	 * it; form properties are written for dynamic beans only (from 1.1 on).
	 */
	public Element toElement(int strutsVersion) {
		Element element = new Element("form-bean"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		extras.writeDescriptions(element);
		// Child order is the descriptive group, then set-property, then form-property.
		extras.writeSetProperties(element, strutsVersion, null);
		// For 1.0, and for beans that are not dynamic, form properties are kept but not written.
		if (strutsVersion >= 1 && getDynamic()) {
			org.apache.struts.config.FormPropertyConfig[] properties = findFormPropertyConfigs();
			for (int i = 0; i < properties.length; i++)
				element.addContent(((FormPropertyConfig) properties[i]).toElement(strutsVersion));
		}
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
