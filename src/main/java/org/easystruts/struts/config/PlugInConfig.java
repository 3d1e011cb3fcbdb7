package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * A &lt;plug-in&gt; (Struts 1.1 and later): its class and the &lt;set-property&gt; entries
 * handed to it.
 */
public class PlugInConfig extends org.apache.struts.config.PlugInConfig {

	/**
	 * className is the only attribute; the set-property entries are written as child elements by
	 * extras.
	 */
	private static final List<ConfigXml.Attr<PlugInConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("className", 0, 3, PlugInConfig::getClassName, PlugInConfig::setClassName)); //$NON-NLS-1$

	private static final String[] REQUIRED = { "className" }; //$NON-NLS-1$

	/**
	 * Static and shared by all instances: changing it changes every later write.
	 */
	private static final PlugInConfig DEFAULTS = new PlugInConfig();

	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public void addSetPropertyConfig(SetPropertyConfig config) {
		extras.add(config);
	}

	public void removeSetPropertyConfigs() {
		extras.removeAll();
	}

	public Element toElement(int strutsVersion) {
		Element element = new Element("plug-in"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
