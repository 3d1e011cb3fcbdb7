package org.easystruts.struts.config;

import org.jdom.Element;

/**
 * A &lt;plug-in&gt; (Struts 1.1 and later): its class and the &lt;set-property&gt; entries
 * handed to it.
 */
public class PlugInConfig extends org.apache.struts.config.PlugInConfig {

	private static final String[] ATTRIBUTES = { "className" }; //$NON-NLS-1$

	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public void addSetPropertyConfig(SetPropertyConfig config) {
		extras.add(config);
	}

	public void removeSetPropertyConfigs() {
		extras.removeAll();
	}

	public Element toElement(int strutsVersion) {
		Element element = new Element("plug-in"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, element, ATTRIBUTES, ATTRIBUTES);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}
}
