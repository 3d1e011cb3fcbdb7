/*
 * Shows, for the active workbench part, the page it supplies through an IContentOverviewPage
 * adapter, in place of the usual outline page.
 */
package com.privavik.eclipse.struts.editor.modeler.ui;

import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class OverviewView extends ContentOutline {
	private TreeViewer viewer;

	private Canvas overview;

	private Thumbnail thumbnail;

	protected PageRec doCreatePage(IWorkbenchPart part) {
		Object obj = part.getAdapter(IContentOverviewPage.class);
		if (obj instanceof IContentOverviewPage) {
			IContentOverviewPage page = (IContentOverviewPage) obj;
			if (page instanceof IPageBookViewPage)
				initPage((IPageBookViewPage) page);
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		// A part without such an adapter gets no page record, so the view falls back to its
		// default page.
		return null;
	}
}
