package org.easystruts.struts.config;

import java.util.LinkedHashMap;

import org.jdom.Element;

/**
 * An &lt;action&gt; mapping with its nested exceptions and forwards (instances of the
 * org.easystruts ExceptionConfig and ForwardConfig), kept in the order they were added.
 */
public class ActionConfig extends org.apache.struts.config.ActionConfig implements ConfigWriter {

	private static final String[][] ATTRIBUTES = {
			{ "path", "type", "name", "scope", "input", "attribute", "parameter", "forward", "include", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
					"prefix", "suffix", "unknown", "validate", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{ "path", "type", "name", "scope", "input", "attribute", "parameter", "forward", "include", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
					"roles", "prefix", "suffix", "unknown", "validate", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ "path", "type", "name", "scope", "input", "attribute", "parameter", "forward", "include", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
					"roles", "prefix", "suffix", "unknown", "validate", "className" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ "path", "type", "name", "scope", "input", "attribute", "parameter", "forward", "include", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
					"roles", "prefix", "suffix", "unknown", "cancellable", "validate", "className" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private static final String CANCELLABLE = "cancellable"; //$NON-NLS-1$

	private String className;
	private String origPath;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public ActionConfig() {
		forwards = new LinkedHashMap();
		exceptions = new LinkedHashMap();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String theClassName) {
		this.className = theClassName;
	}

	/** The path the action had when it was read; its current path if it was never read. */
	public String getOrigPath() {
		return origPath != null ? origPath : getPath();
	}

	void setOrigPath(String theOrigPath) {
		this.origPath = theOrigPath;
	}

	/**
	 * Whether the action may be cancelled: the 1.3 attribute, or (as read from a 1.2 file) a
	 * &lt;set-property property="cancellable"&gt;.
	 */
	public boolean isCancellable() {
		return getCancellable();
	}

	/** The &lt;set-property&gt; entry that sets the given property, or null. */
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
		return getPath();
	}

	/**
	 * The &lt;action&gt; element as the DTD of the Struts version (0 = 1.0 .. 3 = 1.3) allows it:
	 * set-property entries (1.3 writes cancellable as an attribute instead), exceptions (from
	 * 1.1 on), then forwards.
	 */
	public Element toElement(int strutsVersion) {
		Element element = new Element("action"); //$NON-NLS-1$
		String[] always = getName() != null ? new String[] { "path", "validate" } : new String[] { "path" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ConfigXml.writeAttributes(this, element, ConfigXml.forVersion(ATTRIBUTES, strutsVersion), always);
		// getAttribute() answers the form bean name when no attribute is set
		if (attribute == null)
			element.removeAttribute("attribute"); //$NON-NLS-1$
		extras.writeDescriptions(element);
		extras.writeSetProperties(element, strutsVersion, strutsVersion >= 3 ? CANCELLABLE : null);
		if (strutsVersion >= 1) {
			org.apache.struts.config.ExceptionConfig[] exceptionConfigs = findExceptionConfigs();
			for (int i = 0; i < exceptionConfigs.length; i++)
				element.addContent(((ExceptionConfig) exceptionConfigs[i]).toElement(strutsVersion));
		}
		org.apache.struts.config.ForwardConfig[] forwardConfigs = findForwardConfigs();
		for (int i = 0; i < forwardConfigs.length; i++)
			element.addContent(((ForwardConfig) forwardConfigs[i]).toElement(strutsVersion));
		return element;
	}
}
