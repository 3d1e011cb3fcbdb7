/*
 * Supplies the icon and text for each struts model element in the outline tree. getImage builds an
 * image key from the element's type, or from the file extension of a path, forward or include
 * value, and lets a forwarding action override it. getText chooses a label per element type, then
 * falls back to the element's value and finally to the not-applicable text.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * LabelProvider for Outline Tree
 * 
*/
public class StrutsOutlineLabelProvider extends LabelProvider {

	/**
	 * String telling user that something doesn't apply
	 */
	private static final String NA = Messages.StrutsModelElement_common_text_not_applicable;

	/**
	 * Max length of name
	 */
	private static final int TEXT_MAX_LENGTH = 20;

	/**
	* Gets the image for the object
	*/
	public Image getImage(Object object) {
		// only work with StrutsElements
		if (!(object instanceof StrutsModelElement)) {
			return null;
		} 
		StrutsModelElement strutsElement = (StrutsModelElement) object;

		// Attribute types not matched below keep this empty key, which is still passed to the
		// plugin's image lookup.
		String imageKey = ""; //$NON-NLS-1$
		// For children nodes use corresponding page icon
		if (!strutsElement.isAttribute()) {
			imageKey = String.valueOf(strutsElement.getType());
		} else {
			if (strutsElement.getType() == StrutsModelElement.TYPE_ATTR) {
				imageKey = "java"; //$NON-NLS-1$
			}
			else if (strutsElement.getType() == StrutsModelElement.PATH_ATTR
						|| strutsElement.getType() == StrutsModelElement.FORWARD_ATTR
						|| strutsElement.getType() == StrutsModelElement.INCLUDE_ATTR) {
				String path = strutsElement.getValue();
				
				// remove query
				int paramIndex = path.lastIndexOf('?');
				// Requiring paramIndex > 0 means a value that starts with '?' keeps its whole
				// text.
				if (paramIndex > 0) {
					path = path.substring(0, paramIndex);
				}
				// use file extension
				final int idx = path.lastIndexOf("."); //$NON-NLS-1$
				// A value with no dot, or one ending in a dot such as "page.", gets no image at
				// all rather than a key.
				if (idx < 0) return null;
				if (idx + 1 >= path.length()) return null;
				imageKey = path.substring(Math.max(0, idx + 1));
			} else if (strutsElement.getType() == StrutsModelElement.KEY_ATTR) {
				imageKey = "key"; //$NON-NLS-1$
			}
		}
		
		// Use forward for action image
		if (strutsElement.getType() == StrutsModelElement.ACTION
				&& strutsElement.getForwardAttr() != null
				&& !Util.isNullOrEmpty(strutsElement.getForwardAttr().getValue(false, false))) {
			// Applied last, so it replaces the type key for any action whose forward attribute has
			// a non-empty value.
			imageKey = "action-forward"; //$NON-NLS-1$
		}

		return StrutsPlugin.getDefault().getImage(imageKey);
	}

	/**
	 * Gets the LabelProvider Text for this object
	 */
	public String getText(Object object) {
		String text = null;
		
		// Unlike getImage, the input is cast without a type check, so callers must pass struts
		// model elements; null gives an empty label.
		final StrutsModelElement strutsElement = (StrutsModelElement)object;
		if (strutsElement == null) return ""; //$NON-NLS-1$
		
		StrutsModelElement attrElement = null;
		switch (strutsElement.getType()) {
			
			case StrutsModelElement.DATA_SOURCES :
			case StrutsModelElement.FORM_BEANS :
			case StrutsModelElement.GLOBAL_EXCEPTIONS :
			case StrutsModelElement.GLOBAL_FORWARDS :
			case StrutsModelElement.ACTION_MAPPINGS :
				text = strutsElement.getName();
				break;
			case StrutsModelElement.DATA_SOURCE :
				text = "data-source"; //$NON-NLS-1$
				break;
			case StrutsModelElement.FORM_BEAN :
			case StrutsModelElement.FORWARD :
				// A form bean or forward with no name attribute leaves text null and falls back to
				// its own value below.
				attrElement = strutsElement.getNameAttr();
				if (attrElement != null) {
					text = attrElement.getValue();
				}
				break;
			case StrutsModelElement.EXCEPTION :
				attrElement = strutsElement.getKeyAttr();
				if (attrElement != null) {
					text = attrElement.getValue();
				}else{
					// A missing key or path gets an explicit error label instead of the value
					// fallback.
					text = Messages.StrutsOutlineLabelProvider_label_outline_exception_key_error;
				}
				break;
			case StrutsModelElement.ACTION :
				attrElement = strutsElement.getPathAttr();
				if (attrElement != null) {
					text = attrElement.getValue();
				}else{
					text = Messages.StrutsOutlineLabelProvider_label_outline_action_path_error;
				}
				break;
			case StrutsModelElement.CONTROLLER :
				text = "controller"; //$NON-NLS-1$
				break;
			case StrutsModelElement.MESSAGE_RESOURCES :
				text = "message-resources"; //$NON-NLS-1$
				break;
			case StrutsModelElement.PLUG_IN :
				text = "plug-in"; //$NON-NLS-1$
				break;
			case StrutsModelElement.PATH_ATTR :
				// strip out the ? params from the value
				text = strutsElement.getValue();
				// Example: "/login.do?x=1" is shown as "/login.do"; a value starting with '?' is
				// kept whole.
				int paramIndex = text.lastIndexOf('?');
				if (paramIndex > 0) {
					text = text.substring(0, paramIndex);
				}
				break;
			default :
		}
	
		// Types with no case of their own, and cases whose attribute had no value, take the
		// element's value.
		if (text == null) {
			text = strutsElement.getValue();
		}
		// Null, empty or whitespace-only results are shown as the not-applicable text.
		if (text == null || text.trim().length() == 0) {
			text = NA;
		}
		return text;
	
	}
	
	/**
	 * Disposes the label provider
	 */
	public void dispose() {
		super.dispose();
	}
}
