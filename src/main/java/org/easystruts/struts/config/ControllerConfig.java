package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * The &lt;controller&gt; settings of a module (Struts 1.1 and later), as read from a config.
 */
public class ControllerConfig extends org.apache.struts.config.ControllerConfig {

	/**
	 * Only used for reading here, so the version ranges filter nothing.
	 */
	private static final List<ConfigXml.Attr<ControllerConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("processorClass", 0, 3, ControllerConfig::getProcessorClass, ControllerConfig::setProcessorClass), //$NON-NLS-1$
			ConfigXml.text("contentType", 0, 3, ControllerConfig::getContentType, ControllerConfig::setContentType), //$NON-NLS-1$
			ConfigXml.flag("nocache", 0, 3, ControllerConfig::getNocache, ControllerConfig::setNocache), //$NON-NLS-1$
			ConfigXml.flag("locale", 0, 3, ControllerConfig::getLocale, ControllerConfig::setLocale), //$NON-NLS-1$
			ConfigXml.flag("inputForward", 0, 3, ControllerConfig::getInputForward, ControllerConfig::setInputForward), //$NON-NLS-1$
			ConfigXml.number("bufferSize", 0, 3, ControllerConfig::getBufferSize, ControllerConfig::setBufferSize), //$NON-NLS-1$
			ConfigXml.text("maxFileSize", 0, 3, ControllerConfig::getMaxFileSize, ControllerConfig::setMaxFileSize), //$NON-NLS-1$
			ConfigXml.text("memFileSize", 0, 3, ControllerConfig::getMemFileSize, ControllerConfig::setMemFileSize), //$NON-NLS-1$
			ConfigXml.text("multipartClass", 0, 3, ControllerConfig::getMultipartClass, ControllerConfig::setMultipartClass), //$NON-NLS-1$
			ConfigXml.text("tempDir", 0, 3, ControllerConfig::getTempDir, ControllerConfig::setTempDir), //$NON-NLS-1$
			ConfigXml.text("forwardPattern", 0, 3, ControllerConfig::getForwardPattern, ControllerConfig::setForwardPattern), //$NON-NLS-1$
			ConfigXml.text("pagePattern", 0, 3, ControllerConfig::getPagePattern, ControllerConfig::setPagePattern), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, ControllerConfig::getClassName, ControllerConfig::setClassName)); //$NON-NLS-1$

	private String className;
	/**
	 * Keeps the descriptive elements and set-property children that the loader reads from the
	 * element.
	 */
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/**
	 * A bufferSize that is not a number leaves the current value. A flag with unknown text becomes
	 * false.
	 */
	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
