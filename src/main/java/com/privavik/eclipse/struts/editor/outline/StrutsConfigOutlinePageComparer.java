/*
 * Decides when two outline entries count as the same: the same reference, equal by equals, or two
 * struts model elements that wrap the very same XML node object.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * Compares struts model elements by their underlying XML node.
 */
public class StrutsConfigOutlinePageComparer implements IElementComparer {

	/**
	 * Comparator
	 * @see org.eclipse.jface.viewers.IElementComparer#equals(java.lang.Object, java.lang.Object)
	 */
	public boolean equals(Object a, Object b) {
		if (a == b)
			return true;
		// A null a only matches a null b (caught above); a null b falls through to a.equals(b) and
		// the instanceof checks, which reject it.
		if (a == null)
			return false;
		if (a.equals(b))
			return true;
			
		final StrutsModelElement meA = 
			(a instanceof StrutsModelElement ? (StrutsModelElement)a : null);
			
		final StrutsModelElement meB = 
			(b instanceof StrutsModelElement ? (StrutsModelElement)b : null);
		
		if (meA != null && meB != null) {
			
			final IDOMNode nodeA = meA.getXMLNode();
			final IDOMNode nodeB = meB.getXMLNode();

			// Nodes are compared by reference, so two distinct element objects match when they
			// wrap one DOM node; two elements whose nodes are both null also match.
			if (nodeA == nodeB) return true;
		}
	
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IElementComparer#hashCode(java.lang.Object)
	 */
	public int hashCode(Object element) {
		return element.hashCode();
	}
}
