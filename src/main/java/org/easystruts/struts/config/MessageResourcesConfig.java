package org.easystruts.struts.config;

import org.jdom.Element;

/**
 * A &lt;message-resources&gt; bundle (Struts 1.1 and later).
 */
public class MessageResourcesConfig extends org.apache.struts.config.MessageResourcesConfig {

	private static final String[] ATTRIBUTES = { "key", "parameter", "className", "factory", "null" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static final String[] REQUIRED = { "parameter", "null" }; //$NON-NLS-1$ //$NON-NLS-2$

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
		ConfigXml.writeAttributes(this, element, ATTRIBUTES, REQUIRED);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}
}
