package com.privavik.eclipse.struts.editor.outline;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * Receives XML nodes whose structure changed; isActive lets callers ask whether an updater
 * currently wants updates.
 */
public interface IXMLStructureUpdater {

	/**
	 * Used to process some changes on the XML structure.
	 * 
	 * @param node the XML node to be updated.
	 */
	public void update(IDOMNode node);

	public boolean isActive();
}
