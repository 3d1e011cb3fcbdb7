package org.easystruts.struts.config;

import org.jdom.Element;

/**
 * The &lt;controller&gt; settings of a module (Struts 1.1 and later); only the settings that
 * differ from the Struts defaults are written.
 */
public class ControllerConfig extends org.apache.struts.config.ControllerConfig {

	private static final String[] ATTRIBUTES = { "processorClass", "contentType", "nocache", "locale", "inputForward", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"bufferSize", "maxFileSize", "memFileSize", "multipartClass", "tempDir", "forwardPattern", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"pagePattern", "className" }; //$NON-NLS-1$ //$NON-NLS-2$

	private String className;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	public Element toElement(int strutsVersion) {
		Element element = new Element("controller"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, element, ATTRIBUTES, null);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}
}
