/*
 * Extends the workbench content provider so that a StrutsExtendedFolder expands into the children
 * of the container it wraps, while all other elements follow the workbench behaviour unchanged.
 * addArrayInList is a helper that appends an array's elements to a list.
 */
package com.privavik.eclipse.struts.dialogs;

import java.util.List;

import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Workbench content provider that also expands {@link StrutsExtendedFolder} elements
 * into the children of their container.
 */
public class WebContentProvider extends WorkbenchContentProvider {

	public WebContentProvider() {
		super();
	}

	@Override
	public Object[] getChildren(Object element) {
		
		if ( element instanceof StrutsExtendedFolder ) {
			
			StrutsExtendedFolder extendedFolder = (StrutsExtendedFolder) element; 			
			
			// The wrapped container's children are looked up as usual and then copied element by
			// element into a new array.
			Object[] superChildren = super.getChildren(extendedFolder.getContainer());		
			
			Object[] children = new Object[superChildren.length];
			for ( int i = 0; i < superChildren.length; i++ ) {	
				children[i] = superChildren[i];
			}		
				
			return children;
		} else		
			return super.getChildren(element);
	}
	
	protected Object[] addArrayInList(List mappings, Object[] mappingChildren) {
				
		// A null array is treated as empty, so nothing is added and an empty array is returned;
		// otherwise each element is appended in order and the same array is returned.
		if ( mappingChildren == null )
			mappingChildren = new Object[0];
		
		for ( int i = 0; i < mappingChildren.length; i++ ) {
			mappings.add(mappingChildren[i]);
		}		
		
		return mappingChildren;
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
	
	    return super.getElements(inputElement);
	}
	
	@Override
	public Object getParent(Object element) {		
	    return super.getParent(element);
	}
	
	@Override
	public boolean hasChildren(Object element) {
	    return super.hasChildren(element);
	}
}
