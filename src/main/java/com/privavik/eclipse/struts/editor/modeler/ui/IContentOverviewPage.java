package com.privavik.eclipse.struts.editor.modeler.ui;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.part.IPage;

/**
 * <code>IContentOverviewPage</code> is a page that is also a selection provider.
 */
public interface IContentOverviewPage extends IPage, ISelectionProvider {

}
