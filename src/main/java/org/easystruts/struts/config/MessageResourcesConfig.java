package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A &lt;message-resources&gt; bundle (Struts 1.1 and later).
 */
public class MessageResourcesConfig extends org.apache.struts.config.MessageResourcesConfig {

	/**
	 * Ties each XML attribute name to its getter and setter. toElement and readAttributes both go
	 * through this list, so an attribute added here is written and read alike.
	 */
	private static final List<ConfigXml.Attr<MessageResourcesConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("key", 0, 3, MessageResourcesConfig::getKey, MessageResourcesConfig::setKey), //$NON-NLS-1$
			ConfigXml.text("parameter", 0, 3, MessageResourcesConfig::getParameter, MessageResourcesConfig::setParameter), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, MessageResourcesConfig::getClassName, MessageResourcesConfig::setClassName), //$NON-NLS-1$
			ConfigXml.text("factory", 0, 3, MessageResourcesConfig::getFactory, MessageResourcesConfig::setFactory), //$NON-NLS-1$
			ConfigXml.flag("null", 0, 3, MessageResourcesConfig::getNull, MessageResourcesConfig::setNull)); //$NON-NLS-1$

	private static final String[] REQUIRED = { "parameter", "null" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * A new, unset instance passed to writeAttributes beside this one. It is static and shared, so
	 * setting anything on it changes every later write.
	 */
	private static final MessageResourcesConfig DEFAULTS = new MessageResourcesConfig();

	private String className;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	/** The MessageResourcesConfig subclass named by the className attribute. */
	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	public Element toElement(int strutsVersion) {
		Element element = new Element("message-resources"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
