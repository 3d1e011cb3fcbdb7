package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormPropertyConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the config entries listed in the wizard pages (forwards, exceptions, form properties,
 * set-properties) by their Struts key value.
 */
public class StrutsListLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ConfigWriter) {
			String text = ((ConfigWriter) element).getStrutsKeyValue();
			// A null key value shows as an empty label, never null.
			return text != null ? text : ""; //$NON-NLS-1$
		}
		return element != null ? element.toString() : ""; //$NON-NLS-1$
	}

	public Image getImage(Object element) {
		// image keys are the model element types of the outline
		String key = null;
		// Form properties and set-properties share one image; any other element gets none.
		if (element instanceof ForwardConfig)
			key = "9"; //$NON-NLS-1$
		else if (element instanceof ExceptionConfig)
			key = "7"; //$NON-NLS-1$
		else if (element instanceof FormPropertyConfig || element instanceof SetPropertyConfig)
			key = "key"; //$NON-NLS-1$
		return key != null ? StrutsPlugin.getDefault().getImage(key) : null;
	}
}
