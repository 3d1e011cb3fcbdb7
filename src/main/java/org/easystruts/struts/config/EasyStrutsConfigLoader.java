package org.easystruts.struts.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads struts-config sources into the org.easystruts config objects: one element's source
 * (as the editor hands it over) or a whole file. Every version's form of an element is accepted
 * (1.0 data-source attributes, the 1.2 cancellable set-property, the 1.3 cancellable
 * attribute...). DTDs are never read (nor fetched): the elements are taken as they are written.
 */
public class EasyStrutsConfigLoader {

	/**
	 * Static helpers only.
	 */
	private EasyStrutsConfigLoader() {
	}

	/**
	 * Reads the source of one config element (action, forward, form-bean, exception, data-source,
	 * message-resources, plug-in, controller, form-property or set-property) into a holder of
	 * its config; a holder without config for any other element.
	 * 
	 * @param strutsVersion the version of the file the source comes from (0 = 1.0 .. 3 = 1.3)
	 * @throws JDOMException if the source is not well-formed XML
	 */
	public static ConfigHolder retriveBasicConfig(int strutsVersion, String xmlFragment) throws JDOMException, IOException {
		Document document = newBuilder().build(new StringReader(xmlFragment));
		// The holder has no config when the root element is not one of the known ones.
		return new ConfigHolder(readConfig(document.getRootElement()));
	}

	/**
	 * Reads a whole struts-config file (the stream is closed). The version comes from the
	 * file's DOCTYPE; a file without a known one is taken to be of the given version.
	 * 
	 * @return the file's configs, or null if its root is no &lt;struts-config&gt;
	 * @throws JDOMException if the file is not well-formed XML
	 */
	public static ApplicationConfig retriveApplicationConfig(int strutsVersion, String prefix, String configPath,
			InputStream contents) throws JDOMException, IOException {
		Document document;
		try {
			// The stream is closed in every case. A parse error is rethrown with the config path
			// so the message names the file.
			document = newBuilder().build(contents);
		} catch (JDOMException e) {
			throw new JDOMException("Cannot read " + configPath + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			contents.close();
		}
		Element root = document.getRootElement();
		if (!"struts-config".equals(root.getName())) //$NON-NLS-1$
			return null;
		// The DOCTYPE's version wins over the given one. -1 (no DOCTYPE, or an unknown one) falls
		// back to strutsVersion.
		int version = getVersion(document.getDocType());
		ApplicationConfig config = new ApplicationConfig(prefix, version >= 0 ? version : strutsVersion, document);
		for (Iterator it = root.getChildren().iterator(); it.hasNext();) {
			Element section = (Element) it.next();
			// controller, message-resources and plug-in sit directly under the root. Every other
			// child is treated as a section whose children are read.
			Object single = readConfig(section);
			if (single instanceof ControllerConfig)
				config.setControllerConfig((ControllerConfig) single);
			else if (single instanceof MessageResourcesConfig)
				config.addMessageResourcesConfig((MessageResourcesConfig) single);
			else if (single instanceof PlugInConfig)
				config.addPlugInConfig((PlugInConfig) single);
			else
				for (Iterator children = section.getChildren().iterator(); children.hasNext();) {
					Object child = readConfig((Element) children.next());
					// The section name must match, so a forward under action-mappings is not taken
					// as global. Children with no config (readConfig gives null) are dropped.
					if (child instanceof DataSourceConfig && "data-sources".equals(section.getName())) //$NON-NLS-1$
						config.addDataSourceConfig((DataSourceConfig) child);
					else if (child instanceof FormBeanConfig && "form-beans".equals(section.getName())) //$NON-NLS-1$
						config.addFormBeanConfig((FormBeanConfig) child);
					else if (child instanceof ExceptionConfig && "global-exceptions".equals(section.getName())) //$NON-NLS-1$
						config.addExceptionConfig((ExceptionConfig) child);
					else if (child instanceof ForwardConfig && "global-forwards".equals(section.getName())) //$NON-NLS-1$
						config.addForwardConfig((ForwardConfig) child);
					else if (child instanceof ActionConfig && "action-mappings".equals(section.getName())) //$NON-NLS-1$
						config.addActionConfig((ActionConfig) child);
				}
		}
		return config;
	}

	/**
	 * The Struts version a struts-config DOCTYPE declares (its system id ends in
	 * struts-config_1_N.dtd, or its public id names "Struts Configuration 1.N"), or -1.
	 */
	static int getVersion(DocType docType) {
		if (docType == null)
			return -1;
		// The first match from 1.0 up wins. For example, ".../struts-config_1_2.dtd" gives 2, and
		// a public id containing "Struts Configuration 1.3//" gives 3. The trailing "//" requires
		// the version to end there.
		for (int v = 0; v <= 3; v++) {
			String systemId = docType.getSystemID();
			String publicId = docType.getPublicID();
			if ((systemId != null && systemId.endsWith("struts-config_1_" + v + ".dtd")) //$NON-NLS-1$ //$NON-NLS-2$
					|| (publicId != null && publicId.indexOf("Struts Configuration 1." + v + "//") >= 0)) //$NON-NLS-1$ //$NON-NLS-2$
				return v;
		}
		return -1;
	}

	private static SAXBuilder newBuilder() {
		SAXBuilder builder = new SAXBuilder(false);
		// Without this feature, a non-validating Xerces parser still loads the external DTD from
		// its system id.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		return builder;
	}

	/** The config of a known element, or null. */
	private static Object readConfig(Element element) {
		String name = element.getName();
		if ("action".equals(name)) //$NON-NLS-1$
			return readAction(element);
		if ("forward".equals(name)) { //$NON-NLS-1$
			ForwardConfig forward = new ActionForward();
			forward.readAttributes(element);
			forward.extras.read(element);
			// Recorded after reading so a later rename can be told apart from the name in the
			// file.
			forward.setOrigName(forward.getName());
			return forward;
		}
		if ("form-bean".equals(name)) //$NON-NLS-1$
			return readFormBean(element);
		if ("form-property".equals(name)) { //$NON-NLS-1$
			FormPropertyConfig property = new FormPropertyConfig();
			property.readAttributes(element);
			property.extras.read(element);
			return property;
		}
		if ("exception".equals(name)) { //$NON-NLS-1$
			ExceptionConfig exception = new ExceptionConfig();
			exception.readAttributes(element);
			exception.extras.read(element);
			return exception;
		}
		if ("data-source".equals(name)) //$NON-NLS-1$
			return readDataSource(element);
		if ("message-resources".equals(name)) { //$NON-NLS-1$
			MessageResourcesConfig resources = new MessageResourcesConfig();
			resources.readAttributes(element);
			resources.extras.read(element);
			return resources;
		}
		if ("plug-in".equals(name)) { //$NON-NLS-1$
			PlugInConfig plugIn = new PlugInConfig();
			plugIn.readAttributes(element);
			plugIn.extras.read(element);
			return plugIn;
		}
		if ("controller".equals(name)) { //$NON-NLS-1$
			ControllerConfig controller = new ControllerConfig();
			controller.readAttributes(element);
			controller.extras.read(element);
			return controller;
		}
		if ("set-property".equals(name)) { //$NON-NLS-1$
			SetPropertyConfig property = new SetPropertyConfig();
			// set-property has no descriptive or nested parts to read.
			property.readAttributes(element);
			return property;
		}
		return null;
	}

	/**
	 * An action with its exceptions and forwards (each forward knows the action as its parent).
	 * Cancellable is taken from the attribute, else from a cancellable set-property.
	 */
	private static ActionConfig readAction(Element element) {
		ActionConfig action = new ActionConfig();
		action.readAttributes(element);
		action.extras.read(element);
		SetPropertyConfig cancellable = action.findSetPropertyConfig("cancellable"); //$NON-NLS-1$
		// The 1.3 attribute wins over the 1.2 set-property form. The set-property entry stays
		// among the action's extras.
		if (element.getAttribute("cancellable") == null && cancellable != null) //$NON-NLS-1$
			action.setCancellable(ConfigXml.parseBoolean(cancellable.getValue()));
		// Descriptive and set-property children give no exception or forward and are skipped.
		for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
			Object child = readConfig((Element) it.next());
			if (child instanceof ExceptionConfig)
				action.addExceptionConfig((ExceptionConfig) child);
			else if (child instanceof ForwardConfig) {
				action.addForwardConfig((ForwardConfig) child);
				((ForwardConfig) child).setParent(action);
			}
		}
		// Set after all reading so it holds the path as written in the file.
		action.setOrigPath(action.getPath());
		return action;
	}

	/**
	 * A form bean with its form properties; it is dynamic if it says so (1.1, 1.2), has form
	 * properties, or its type is one of the Struts dynamic form classes.
	 */
	private static FormBeanConfig readFormBean(Element element) {
		FormBeanConfig formBean = new FormBeanConfig();
		formBean.readAttributes(element);
		formBean.extras.read(element);
		// Only direct form-property children are read.
		for (Iterator it = element.getChildren("form-property").iterator(); it.hasNext();) { //$NON-NLS-1$
			FormPropertyConfig property = (FormPropertyConfig) readConfig((Element) it.next());
			// Of two properties with the same name, the first one is kept.
			if (formBean.findFormPropertyConfig(property.getName()) == null)
				formBean.addFormPropertyConfig(property);
		}
		// This only ever sets true. A bean with form properties is dynamic even if its dynamic
		// attribute says false.
		if (formBean.findFormPropertyConfigs().length > 0 || ConfigXml.contains(DYNAMIC_FORMS, formBean.getType()))
			formBean.setDynamic(true);
		formBean.setOriginalName(formBean.getName());
		return formBean;
	}

	/** The form classes of Struts whose beans are dynamic. */
	private static final String[] DYNAMIC_FORMS = { "org.apache.struts.action.DynaActionForm", //$NON-NLS-1$
			"org.apache.struts.validator.DynaValidatorForm", "org.apache.struts.validator.DynaValidatorActionForm" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** A data source; the Struts 1.0 attributes (driverClass, url...) become set-property entries. */
	private static DataSourceConfig readDataSource(Element element) {
		DataSourceConfig dataSource = new DataSourceConfig();
		dataSource.readAttributes(element);
		// Added before extras.read, so these entries come first and find() returns them when a
		// nested set-property repeats a setting.
		for (int i = 0; i < DataSourceConfig.ATTRIBUTES_1_0.length; i++) {
			String value = element.getAttributeValue(DataSourceConfig.ATTRIBUTES_1_0[i]);
			if (value != null) {
				SetPropertyConfig property = new SetPropertyConfig();
				property.setProperty(DataSourceConfig.ATTRIBUTES_1_0[i]);
				property.setValue(value);
				dataSource.addSetPropertyConfig(property);
			}
		}
		dataSource.extras.read(element);
		return dataSource;
	}
}
