package org.easystruts.struts.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * Shared reading and writing of config beans as struts-config elements: each config class lists
 * its attributes (name, Struts versions, accessors of the bean property the Struts digester rules
 * would set), written in that order.
 */
class ConfigXml {

	/** Elements of the descriptive group (icon?, display-name?, description?). */
	static final String[] DESCRIPTIONS = { "icon", "display-name", "description" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Not instantiable: it holds only static helpers and the nested types.
	 */
	private ConfigXml() {
	}

	/**
	 * An attribute of a config element: the Struts versions (0 = 1.0 .. 3 = 1.3) whose DTD has
	 * it, and how the config bean reads and sets its value.
	 */
	static final class Attr<T> {
		final String name;
		/**
		 * The version bounds are inclusive. For example, from 1 and to 2 means the attribute is
		 * written for 1.1 and 1.2 only.
		 */
		final int from;
		final int to;
		/**
		 * The value returned here is written with toString() and compared with equals() against
		 * the defaults bean.
		 */
		final Function<T, ?> getter;
		/**
		 * The setter always receives the trimmed attribute text. flag and number convert it before
		 * it reaches the bean property.
		 */
		final BiConsumer<T, String> setter;

		Attr(String theName, int theFrom, int theTo, Function<T, ?> theGetter, BiConsumer<T, String> theSetter) {
			name = theName;
			from = theFrom;
			to = theTo;
			getter = theGetter;
			setter = theSetter;
		}
	}

	static <T> Attr<T> text(String name, int from, int to, Function<T, String> getter, BiConsumer<T, String> setter) {
		return new Attr<T>(name, from, to, getter, setter);
	}

	static <T> Attr<T> flag(String name, int from, int to, Function<T, Boolean> getter, BiConsumer<T, Boolean> setter) {
		// parseBoolean never throws, so an unknown text such as "maybe" sets false instead of
		// keeping the property's value.
		return new Attr<T>(name, from, to, getter, (bean, value) -> setter.accept(bean, Boolean.valueOf(parseBoolean(value))));
	}

	static <T> Attr<T> number(String name, int from, int to, Function<T, Integer> getter, BiConsumer<T, Integer> setter) {
		// Integer.valueOf throws NumberFormatException on text such as "4k". readAttributes
		// catches it, so the property keeps its value.
		return new Attr<T>(name, from, to, getter, (bean, value) -> setter.accept(bean, Integer.valueOf(value)));
	}

	/**
	 * Writes the attributes the Struts version has, in the listed order. A value is left out
	 * when it is null, and, unless it is one of the always-written names, when it is empty or
	 * equal to the value of the defaults bean (a new bean of the same class).
	 */
	static <T> void writeAttributes(T bean, T defaults, Element element, List<Attr<T>> attributes, int version,
			String[] always) {
		for (Attr<T> attr : attributes) {
			if (version < attr.from || version > attr.to)
				continue;
			Object value = attr.getter.apply(bean);
			if (value == null)
				continue;
			// The defaults bean is a new instance, so a property still at its constructor value is
			// left out of the element.
			Object defaultValue = attr.getter.apply(defaults);
			// An always-written name skips the empty and default tests but not the null test
			// above. A null required value is still left out.
			if (contains(always, attr.name) || (value.toString().trim().length() > 0 && !value.equals(defaultValue)))
				element.setAttribute(attr.name, value.toString());
		}
	}

	/** Sets the listed attributes the element has (of any version); a value that does not convert is left out. */
	static <T> void readAttributes(T bean, Element element, List<Attr<T>> attributes) {
		for (Attr<T> attr : attributes) {
			String value = element.getAttributeValue(attr.name);
			// When the attribute is absent, the bean keeps its own value, such as the type a
			// DataSourceConfig constructor sets.
			if (value == null)
				continue;
			try {
				// The value is trimmed before conversion, so " 4096 " is read as 4096.
				attr.setter.accept(bean, value.trim());
			} catch (NumberFormatException e) {
				// the property keeps its value
			}
		}
	}

	static boolean contains(String[] names, String name) {
		// A null list means no name is always written.
		if (names == null)
			return false;
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return true;
		return false;
	}

	/** Boolean text as the Struts bean conversion reads it. */
	static boolean parseBoolean(String value) {
		if (value == null)
			return false;
		String v = value.trim().toLowerCase();
		// The test ignores case and surrounding space, so "Yes" and " ON " are true. Anything
		// else, including empty text, is false.
		return "true".equals(v) || "yes".equals(v) || "y".equals(v) || "on".equals(v) || "1".equals(v); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * Whether another entry of the list (not the one at the edited index) has the same key.
	 */
	static boolean isDuplicate(ListDialogField list, int selectedIndex, Class configClass, String key) {
		// A null key never counts as a duplicate.
		if (list == null || key == null)
			return false;
		List elements = list.getElements();
		for (int i = 0; i < elements.size(); i++) {
			Object element = elements.get(i);
			// The edited entry is skipped, so saving it unchanged is not a duplicate. An index
			// outside the list skips no entry.
			if (i == selectedIndex || !configClass.isInstance(element))
				continue;
			// Only the given key is trimmed. Stored key values are compared exactly as they are,
			// with case.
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
		/**
		 * Holds SetPropertyConfig entries in reading or adding order, which is also the order they
		 * are written.
		 */
		private final List setProperties = new ArrayList();
		private final List descriptions = new ArrayList();

		/**
		 * Returns the first entry for the property if the same property appears more than once. A
		 * null property finds nothing.
		 */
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

		/**
		 * This is the live list, so changes made through it change what is written.
		 */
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
					config.readAttributes(child);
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
				// A null skipProperty writes every entry.
				if (skipProperty == null || !skipProperty.equals(config.getProperty()))
					element.addContent(config.toElement(version));
			}
		}
	}
}
