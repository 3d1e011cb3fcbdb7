package org.easystruts.eclipse.editor;

import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ControllerConfig;
import org.apache.struts.config.DataSourceConfig;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.PlugInConfig;
import org.eclipse.jface.resource.ImageDescriptor;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

/**
 * Icons of Struts config elements: the image registered in StrutsPlugin under the element's type
 * number (2 data-sources ... 17 plug-in).
 */
public class ImageProvider {

	/** The icon of a config element, an array of them or a model element; null for anything else. */
	public static ImageDescriptor create(Object element) {
		String key = getKey(element);
		// A null key means no icon, so the registry is not asked.
		return key == null ? null : StrutsPlugin.getDefault().getImageDescriptor(key);
	}

	/**
	 * The key is the element's type number as text. Each config type has one number for a single
	 * element and another for an array (a list).
	 */
	private static String getKey(Object element) {
		// Model elements carry their own type number, which is used directly.
		if (element instanceof StrutsModelElement)
			return String.valueOf(((StrutsModelElement) element).getType());
		boolean array = element instanceof Object[];
		// For an array, the component class decides. An empty array still has that class, so it
		// gets the list icon too.
		Class<?> type = array ? element.getClass().getComponentType() : element == null ? null : element.getClass();
		if (type == null)
			return null;
		// The first matching type wins, so a class assignable to two of these types gets the
		// earlier key.
		if (DataSourceConfig.class.isAssignableFrom(type))
			return array ? "2" : "3"; //$NON-NLS-1$ //$NON-NLS-2$
		if (FormBeanConfig.class.isAssignableFrom(type))
			return array ? "4" : "5"; //$NON-NLS-1$ //$NON-NLS-2$
		if (ExceptionConfig.class.isAssignableFrom(type))
			return array ? "6" : "7"; //$NON-NLS-1$ //$NON-NLS-2$
		if (ForwardConfig.class.isAssignableFrom(type))
			return array ? "8" : "9"; //$NON-NLS-1$ //$NON-NLS-2$
		if (ActionConfig.class.isAssignableFrom(type))
			return array ? "10" : "12"; //$NON-NLS-1$ //$NON-NLS-2$
		// Only the five types above have a list icon; arrays of any other config get none.
		if (array)
			return null;
		if (ControllerConfig.class.isAssignableFrom(type))
			return "13"; //$NON-NLS-1$
		if (MessageResourcesConfig.class.isAssignableFrom(type))
			return "15"; //$NON-NLS-1$
		if (PlugInConfig.class.isAssignableFrom(type))
			return "17"; //$NON-NLS-1$
		return null;
	}
}
