package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * An &lt;exception&gt; handler, global or inside an action (Struts 1.1 and later).
 */
public class ExceptionConfig extends org.apache.struts.config.ExceptionConfig implements ConfigWriter {

	/**
	 * All ranges are 0..3 although the element exists from 1.1 on. The caller decides whether to
	 * write it for 1.0.
	 */
	private static final List<ConfigXml.Attr<ExceptionConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("key", 0, 3, ExceptionConfig::getKey, ExceptionConfig::setKey), //$NON-NLS-1$
			ConfigXml.text("type", 0, 3, ExceptionConfig::getType, ExceptionConfig::setType), //$NON-NLS-1$
			ConfigXml.text("path", 0, 3, ExceptionConfig::getPath, ExceptionConfig::setPath), //$NON-NLS-1$
			ConfigXml.text("scope", 0, 3, ExceptionConfig::getScope, ExceptionConfig::setScope), //$NON-NLS-1$
			ConfigXml.text("handler", 0, 3, ExceptionConfig::getHandler, ExceptionConfig::setHandler), //$NON-NLS-1$
			ConfigXml.text("bundle", 0, 3, ExceptionConfig::getBundle, ExceptionConfig::setBundle), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, ExceptionConfig::getClassName, ExceptionConfig::setClassName)); //$NON-NLS-1$

	/**
	 * key and type are always written, even when empty. A null value is still left out.
	 */
	private static final String[] REQUIRED = { "key", "type" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final ExceptionConfig DEFAULTS = new ExceptionConfig();

	private String className;
	/**
	 * The result of the last validate call.
	 */
	private boolean error;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/**
	 * Checks the dialog input: 0 = valid, 1 = type or key missing, 2 = another exception of the
	 * list (other than the edited one at selectedIndex) handles that type.
	 */
	public int validate(String theType, String theKey, String thePath, ListDialogField list, int selectedIndex) {
		int code = 0;
		// Missing input is checked first, so code 1 wins over code 2.
		if (ConfigXml.isEmpty(theType) || ConfigXml.isEmpty(theKey))
			code = 1;
		else if (ConfigXml.isDuplicate(list, selectedIndex, ExceptionConfig.class, theType))
			code = 2;
		error = code != 0;
		return code;
	}

	public boolean isError() {
		return error;
	}

	public String getStrutsKeyValue() {
		return getType();
	}

	/** The &lt;exception&gt; element as the DTD of the Struts version (1 = 1.1 .. 3 = 1.3) allows it. */
	public Element toElement(int strutsVersion) {
		Element element = new Element("exception"); //$NON-NLS-1$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, REQUIRED);
		extras.writeDescriptions(element);
		extras.writeSetProperties(element, strutsVersion, null);
		return element;
	}

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
