package org.easystruts.struts.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Shared reading and writing of config beans as struts-config elements: attributes are the bean
 * properties of the same name (as the Struts digester rules set them), written in the order the
 * caller lists them for a Struts version.
 */
class ConfigXml {

	/** Elements of the descriptive group (icon?, display-name?, description?). */
	static final String[] DESCRIPTIONS = { "icon", "display-name", "description" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private ConfigXml() {
	}

	/**
	 * Writes the named bean properties as attributes. A property is left out when it is null,
	 * and, unless it is one of the always-written names, when it is empty or holds the value a
	 * new bean of the same class has.
	 */
	static void writeAttributes(Object bean, Element element, String[] names, String[] always) {
		Object defaults = null;
		try {
			defaults = bean.getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// every attribute is then written as it is
		}
		for (int i = 0; i < names.length; i++) {
			Object value = getProperty(bean, names[i]);
			if (value == null)
				continue;
			boolean write = contains(always, names[i]) || (value.toString().trim().length() > 0
					&& (defaults == null || !value.equals(getProperty(defaults, names[i]))));
			if (write)
				element.setAttribute(names[i], value.toString());
		}
	}

	/**
	 * Sets every attribute of the element that is a writable property of the bean (converted to
	 * the property's type), except the skipped ones.
	 */
	static void readAttributes(Object bean, Element element, String[] skip) {
		for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
			Attribute attr = (Attribute) it.next();
			String name = attr.getName();
			if (contains(skip, name) || !PropertyUtils.isWriteable(bean, name))
				continue;
			try {
				BeanUtils.setProperty(bean, name, attr.getValue().trim());
			} catch (Exception e) {
				// a value that does not convert leaves the property as it was
			}
		}
	}

	private static Object getProperty(Object bean, String name) {
		try {
			return PropertyUtils.getSimpleProperty(bean, name);
		} catch (Exception e) {
			return null;
		}
	}

	static boolean contains(String[] names, String name) {
		if (names == null)
			return false;
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return true;
		return false;
	}

	/** The attribute names the given version allows, clamping the version to 0..3. */
	static String[] forVersion(String[][] perVersion, int version) {
		return perVersion[Math.max(0, Math.min(perVersion.length - 1, version))];
	}

	/** Boolean text as the Struts bean conversion reads it. */
	static boolean parseBoolean(String value) {
		if (value == null)
			return false;
		String v = value.trim().toLowerCase();
		return "true".equals(v) || "yes".equals(v) || "y".equals(v) || "on".equals(v) || "1".equals(v); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Whether another entry of the list (not the one at the edited index) has the same key.
	 */
	static boolean isDuplicate(ListDialogField list, int selectedIndex, Class configClass, String key) {
		if (list == null || key == null)
			return false;
		List elements = list.getElements();
		for (int i = 0; i < elements.size(); i++) {
			Object element = elements.get(i);
			if (i == selectedIndex || !configClass.isInstance(element))
				continue;
			if (key.trim().equals(((ConfigWriter) element).getStrutsKeyValue()))
				return true;
		}
		return false;
	}

	static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The parts of an element every config keeps beyond its attributes: the descriptive
	 * elements (kept as read) and the nested &lt;set-property&gt; entries.
	 */
	static class Extras {
		private final List setProperties = new ArrayList();
		private final List descriptions = new ArrayList();

		SetPropertyConfig find(String property) {
			for (int i = 0; i < setProperties.size(); i++) {
				SetPropertyConfig config = (SetPropertyConfig) setProperties.get(i);
				if (property != null && property.equals(config.getProperty()))
					return config;
			}
			return null;
		}

		void add(SetPropertyConfig config) {
			setProperties.add(config);
		}

		void remove(SetPropertyConfig config) {
			setProperties.remove(config);
		}

		void removeAll() {
			setProperties.clear();
		}

		List getSetProperties() {
			return setProperties;
		}

		/** Reads the descriptive elements and the set-property children of the element. */
		void read(Element element) {
			for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
				Element child = (Element) it.next();
				if (contains(DESCRIPTIONS, child.getName()))
					descriptions.add(child.clone());
				else if ("set-property".equals(child.getName())) { //$NON-NLS-1$
					SetPropertyConfig config = new SetPropertyConfig();
					readAttributes(config, child, null);
					setProperties.add(config);
				}
			}
		}

		void writeDescriptions(Element element) {
			for (int i = 0; i < descriptions.size(); i++)
				element.addContent((Element) ((Element) descriptions.get(i)).clone());
		}

		/** Writes the set-property entries, leaving out the one of the skipped property, if any. */
		void writeSetProperties(Element element, int version, String skipProperty) {
			for (int i = 0; i < setProperties.size(); i++) {
				SetPropertyConfig config = (SetPropertyConfig) setProperties.get(i);
				if (skipProperty == null || !skipProperty.equals(config.getProperty()))
					element.addContent(config.toElement(version));
			}
		}
	}
}
