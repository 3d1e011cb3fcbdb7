package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertTrue;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.privavik.eclipse.struts.editor.modeler.ui.OverviewView;

/** The Overview view opens through its registered id. */
public class OverviewViewTest {
	@Test
	public void overviewViewOpensByItsId() throws Exception {
		// The view is opened by its registered id string. On failure, the message names the class
		// that was actually created.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("com.privavik.eclipse.struts.editor.modeler.ui.OverviewView");
		assertTrue(view.getClass().getName(), view instanceof OverviewView);
	}
}
