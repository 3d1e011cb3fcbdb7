package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import java.util.ArrayList;

import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * 
 * ContentProvider for struts-config outlines
 * 
 */
public class StrutsConfigOutlineContentProvider extends
		WorkbenchContentProvider {

	/**
	 * Shared empty object array
	 */
	private static final Object[] EMPTY_ARRAY = new Object[0];

	/**
	 * Shared child list of children
	 */
	private ArrayList list = new ArrayList();

	/**
	 * Getter for struts element children
	 * 
	 * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		// Non-struts input and null both yield the shared empty array, so callers never get null.
		Object[] children = EMPTY_ARRAY;
		if (element == null || !(element instanceof StrutsModelElement)) {
			return EMPTY_ARRAY;
		}
		StrutsModelElement strutsElement = (StrutsModelElement) element;

		StrutsModelElement strutsAttrElement = null;
		// clear shared list
		list.clear();
		// get the path attribute - add to list unless the element is an action
		strutsAttrElement = strutsElement.getPathAttr();
		// Actions skip the path attribute here, although hasChildren still counts it.
		if (strutsAttrElement != null
				&& strutsElement.getType() != StrutsModelElement.ACTION) {
			list.add(strutsAttrElement);
		}
		// add KEY attribute for data sources
		if (strutsElement.getType() == StrutsModelElement.DATA_SOURCE) {
			strutsAttrElement = strutsElement.getKeyAttr();
			if (strutsAttrElement != null) {
				list.add(strutsAttrElement);
			}
		}
		// Child order is fixed: path, key (data sources only), type, forward, include, then nested
		// children.
		strutsAttrElement = strutsElement.getTypeAttr();
		if (strutsAttrElement != null) {
			list.add(strutsAttrElement);
		}
		// Add any Forward attributes
		strutsAttrElement = strutsElement.getForwardAttr();
		if (strutsAttrElement != null) {
			list.add(strutsAttrElement);
		}
		// add include attribute
		strutsAttrElement = strutsElement.getIncludeAttr();
		if (strutsAttrElement != null) {
			list.add(strutsAttrElement);
		}
		// finally add all children
		if (strutsElement.hasChildren()) {
			StrutsModelElement[] childElements = strutsElement.getChildren();
			for (int i = 0; i < childElements.length; i++) {
				list.add(childElements[i]);
			}
		}
		// if the list isn't empty then create an array and return
		if (!list.isEmpty()) {
			// toArray copies into a fresh array, so the returned children do not change when the
			// shared list is cleared on the next call.
			children = list
					.toArray(new StrutsModelElement[list.size()]);
		}
		return children;
	}

	/**
	 * Getter for struts element parent
	 * 
	 * @see org.eclipse.ui.model.WorkbenchContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		StrutsModelElement parent = null;
		if (element != null && element instanceof StrutsModelElement) {
			parent = ((StrutsModelElement) element).getParent();
		}
		return parent;
	}

	/**
	 * Check for children of struts element
	 * 
	 * @see org.eclipse.ui.model.WorkbenchContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element == null || !(element instanceof StrutsModelElement)) {
			return false;
		}
		StrutsModelElement strutsElement = (StrutsModelElement) element;

		if (strutsElement.hasChildren()) {
			return true;
		}
		// The key attribute counts for data sources only, as in getChildren.
		if (strutsElement.getPathAttr() != null
				|| (strutsElement.getType() == StrutsModelElement.DATA_SOURCE && strutsElement.getKeyAttr() != null)
				|| strutsElement.getTypeAttr() != null
				|| strutsElement.getForwardAttr() != null
				|| strutsElement.getIncludeAttr() != null) {
			return true;
		}
		return false;
	}

}
