package com.privavik.eclipse.struts.dialogs;

import org.eclipse.core.resources.IContainer;

/**
 * Wraps a container whose children are shown by {@link WebContentProvider}.
 */
public class StrutsExtendedFolder {

	/**
	 * The wrapped container may be replaced through setContainer.
	 */
	private IContainer container;
	
	public StrutsExtendedFolder(IContainer container) {
		this.container = container;
	}

	public IContainer getContainer() {
		return container;		
	}

	public void setContainer(IContainer container) {
		this.container = container;		
	}	
}
