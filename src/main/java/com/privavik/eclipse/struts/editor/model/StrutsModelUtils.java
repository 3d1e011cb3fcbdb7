package com.privavik.eclipse.struts.editor.model;

import java.util.ArrayList;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the Struts model over a WST DOM and looks elements up in it.
 */
public class StrutsModelUtils {

	private StrutsModelUtils() {
	}

	/**
	 * Builds the model of a struts-config DOM. The node may be the DOM document or its root
	 * element; null is answered when there is no root element.
	 */
	public static StrutsModelElement createStrutsModel(IDOMNode theRootNode) {
		Node root = theRootNode;
		if (root instanceof Document)
			root = ((Document) root).getDocumentElement();
		// A Document without a root element yields null here and is rejected, as is any root that
		// is not also an IDOMNode.
		if (!(root instanceof Element) || !(root instanceof IDOMNode))
			return null;
		return new StrutsModelElement((IDOMNode) root, null);
	}

	/**
	 * Finds the action mapping with the given path anywhere below the given element.
	 */
	public static StrutsModelElement findActionMapping(StrutsModelElement theElement, String thePath) {
		// Action mappings are matched on their path attribute, not on a name.
		return findByAttr(theElement, StrutsModelElement.ACTION, thePath, true);
	}

	/**
	 * Finds the forward with the given name inside an action mapping. The element is either that
	 * action mapping or an element (the root) under which the mapping is looked up by its path.
	 */
	public static StrutsModelElement findActionForward(StrutsModelElement theElement, String theActionPath,
			String theForwardName) {
		StrutsModelElement action = theElement;
		// When the element is already an action mapping the path is ignored; a null element gives
		// null.
		if (action != null && !action.isType(StrutsModelElement.ACTION))
			action = findActionMapping(theElement, theActionPath);
		if (action == null)
			return null;
		StrutsModelElement[] children = action.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Only direct children of the mapping are searched, so forwards nested deeper are not
			// found.
			if (children[i].isType(StrutsModelElement.FORWARD) && hasValue(children[i].getNameAttr(), theForwardName))
				return children[i];
		}
		return null;
	}

	/**
	 * Finds the global forward (a forward inside global-forwards) with the given name.
	 */
	public static StrutsModelElement findGlobalForward(StrutsModelElement theElement, String theName) {
		StrutsModelElement[] forwards = findModelElements(theElement, StrutsModelElement.FORWARD);
		if (forwards == null)
			return null;
		for (int i = 0; i < forwards.length; i++) {
			StrutsModelElement parent = forwards[i].getParent();
			// Forwards nested in action mappings are skipped; only a forward whose parent is
			// global-forwards counts.
			if (parent != null && parent.isType(StrutsModelElement.GLOBAL_FORWARDS)
					&& hasValue(forwards[i].getNameAttr(), theName))
				return forwards[i];
		}
		return null;
	}

	/**
	 * Finds the form bean with the given name.
	 */
	public static StrutsModelElement findFormBean(StrutsModelElement theElement, String theName) {
		return findByAttr(theElement, StrutsModelElement.FORM_BEAN, theName, false);
	}

	/**
	 * Finds the first element of the given type, the given element included, in document order.
	 */
	public static StrutsModelElement findFirstElement(StrutsModelElement theElement, int theType) {
		if (theElement == null)
			return null;
		if (theElement.isType(theType))
			return theElement;
		StrutsModelElement[] children = theElement.getChildren();
		for (int i = 0; i < children.length; i++) {
			StrutsModelElement found = findFirstElement(children[i], theType);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * All elements of the given type below (and including) the given element, in document order;
	 * null when the element is null.
	 */
	public static StrutsModelElement[] findModelElements(StrutsModelElement theElement, int theType) {
		if (theElement == null)
			return null;
		ArrayList list = new ArrayList();
		findModelElements(theElement, theType, list);
		return (StrutsModelElement[]) list.toArray(new StrutsModelElement[list.size()]);
	}

	/**
	 * Adds all elements of the given type below (and including) the given element to the list, in
	 * document order.
	 */
	public static void findModelElements(StrutsModelElement theElement, int theType, ArrayList theList) {
		if (theElement == null)
			return;
		if (theElement.isType(theType))
			theList.add(theElement);
		StrutsModelElement[] children = theElement.getChildren();
		for (int i = 0; i < children.length; i++)
			findModelElements(children[i], theType, theList);
	}

	/**
	 * Returns where a child of the given type goes among the container's children: one past the
	 * last child that comes no later in the struts-config order, 0 when none does.
	 */
	public static int findLastInsertIndex(StrutsModelElement theContainer, int theType) {
		if (theContainer == null)
			return 0;
		StrutsModelElement[] children = theContainer.getChildren();
		for (int i = children.length - 1; i >= 0; i--) {
			// Relies on the type constants rising in struts-config order. With children of types
			// 1, 3, 5, inserting type 4 returns 2 (after the 3); a type equal to an existing one
			// goes after the last of its kind.
			if (children[i].getType() <= theType)
				return i + 1;
		}
		return 0;
	}

	/**
	 * The length of the node's text, from the start of its start tag to the end of its end tag
	 * (for an attribute, from its name to the end of its value).
	 */
	public static int getXMLNodeLength(IDOMNode theNode) {
		// End offset minus start offset of the node's text in the document.
		return theNode.getEndOffset() - theNode.getStartOffset();
	}

	private static StrutsModelElement findByAttr(StrutsModelElement theElement, int theType, String theValue,
			boolean isPath) {
		StrutsModelElement[] elements = findModelElements(theElement, theType);
		// A null value matches nothing, so the search ends with null.
		if (elements == null || theValue == null)
			return null;
		for (int i = 0; i < elements.length; i++) {
			StrutsModelElement attr = isPath ? elements[i].getPathAttr() : elements[i].getNameAttr();
			if (hasValue(attr, theValue))
				return elements[i];
		}
		return null;
	}

	private static boolean hasValue(StrutsModelElement theAttr, String theValue) {
		// The wanted value is trimmed before comparing; a null attribute or null value never
		// matches.
		return theAttr != null && theValue != null && theValue.trim().equals(theAttr.getValue(true, false));
	}
}
