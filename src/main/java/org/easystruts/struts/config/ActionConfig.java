package org.easystruts.struts.config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * An &lt;action&gt; mapping with its nested exceptions and forwards (instances of the
 * org.easystruts ExceptionConfig and ForwardConfig), kept in the order they were added.
 */
public class ActionConfig extends org.apache.struts.config.ActionConfig implements ConfigWriter {

	/**
	 * Each entry gives the XML name, the range of Struts versions (0 = 1.0 .. 3 = 1.3) it is
	 * written for, a getter and a setter. For example, roles is written from 1.1 on and
	 * cancellable only for 1.3. The list order is the order the attributes are read and written.
	 */
	private static final List<ConfigXml.Attr<ActionConfig>> ATTRIBUTES = Arrays.asList(
			ConfigXml.text("path", 0, 3, ActionConfig::getPath, ActionConfig::setPath), //$NON-NLS-1$
			ConfigXml.text("type", 0, 3, ActionConfig::getType, ActionConfig::setType), //$NON-NLS-1$
			ConfigXml.text("name", 0, 3, ActionConfig::getName, ActionConfig::setName), //$NON-NLS-1$
			ConfigXml.text("scope", 0, 3, ActionConfig::getScope, ActionConfig::setScope), //$NON-NLS-1$
			ConfigXml.text("input", 0, 3, ActionConfig::getInput, ActionConfig::setInput), //$NON-NLS-1$
			// the attribute as set: getAttribute() answers the form bean name when none is
			ConfigXml.text("attribute", 0, 3, action -> action.attribute, ActionConfig::setAttribute), //$NON-NLS-1$
			ConfigXml.text("parameter", 0, 3, ActionConfig::getParameter, ActionConfig::setParameter), //$NON-NLS-1$
			ConfigXml.text("forward", 0, 3, ActionConfig::getForward, ActionConfig::setForward), //$NON-NLS-1$
			ConfigXml.text("include", 0, 3, ActionConfig::getInclude, ActionConfig::setInclude), //$NON-NLS-1$
			ConfigXml.text("roles", 1, 3, ActionConfig::getRoles, ActionConfig::setRoles), //$NON-NLS-1$
			ConfigXml.text("prefix", 0, 3, ActionConfig::getPrefix, ActionConfig::setPrefix), //$NON-NLS-1$
			ConfigXml.text("suffix", 0, 3, ActionConfig::getSuffix, ActionConfig::setSuffix), //$NON-NLS-1$
			ConfigXml.flag("unknown", 0, 3, ActionConfig::getUnknown, ActionConfig::setUnknown), //$NON-NLS-1$
			ConfigXml.flag("cancellable", 3, 3, ActionConfig::getCancellable, ActionConfig::setCancellable), //$NON-NLS-1$
			ConfigXml.flag("validate", 0, 3, ActionConfig::getValidate, ActionConfig::setValidate), //$NON-NLS-1$
			ConfigXml.text("className", 0, 3, ActionConfig::getClassName, ActionConfig::setClassName)); //$NON-NLS-1$

	/**
	 * A fresh action, passed to writeAttributes as the reference values.
	 */
	private static final ActionConfig DEFAULTS = new ActionConfig();

	private static final String CANCELLABLE = "cancellable"; //$NON-NLS-1$

	private String className;
	private String origPath;
	final ConfigXml.Extras extras = new ConfigXml.Extras();

	public ActionConfig() {
		// Linked maps keep nested forwards and exceptions in the order they were added, which is
		// the order toElement writes them.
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
		// origPath is null until it is set while reading, so an action that was never read answers
		// its current path.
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
		// path is always written. validate is written too when the action names a form bean.
		String[] always = getName() != null ? new String[] { "path", "validate" } : new String[] { "path" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ConfigXml.writeAttributes(this, DEFAULTS, element, ATTRIBUTES, strutsVersion, always);
		extras.writeDescriptions(element);
		// For 1.3, a cancellable set-property is left out, because the attribute carries it
		// instead.
		extras.writeSetProperties(element, strutsVersion, strutsVersion >= 3 ? CANCELLABLE : null);
		// 1.0 output gets no exception elements, even when the action holds some.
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

	void readAttributes(Element element) {
		ConfigXml.readAttributes(this, element, ATTRIBUTES);
	}
}
