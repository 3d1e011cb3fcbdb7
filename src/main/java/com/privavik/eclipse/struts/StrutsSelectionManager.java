/*
 * Tracks which Eclipse project the user is working in and passes it to
 * ProjectEclipseUtils.setSelectedProject. The one shared instance registers as a workbench
 * selection listener on the UI thread after startup is called, and shutdown unregisters it and
 * lets startup run again. A change picks the project from a Struts config editor first, then from
 * a Struts config outline page, and otherwise from the first element of a structured selection. An
 * empty or non-structured selection clears the project.
 */
package com.privavik.eclipse.struts;

import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class StrutsSelectionManager implements ISelectionListener {

    /**
     * The instance is built when the class loads, and the private constructor keeps it the only
     * one.
     */
    private static StrutsSelectionManager singleton = new StrutsSelectionManager();
    private boolean initialized = false;
    private ISelectionService selectionService;

    /**
     * Returns the singleton of this selection manager.
     */
    public static StrutsSelectionManager getSingleton() {
        return singleton;
    }

    public void startup() {
        if (!initialized) {
            // The flag is set at once, not inside the async task, so a second startup call made
            // before the task runs does not add a second listener.
            initialized = true;

            // asyncExec runs the registration later on the UI thread, where the workbench window
            // and its selection service can be reached.
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {

                    // add ourselves to active page listener
                    ISelectionService selectService = StrutsPlugin.getActiveWorkbenchWindow().getSelectionService();

                    selectService.addSelectionListener(StrutsSelectionManager.this);
                    selectionService = selectService;
                    // allow it to select the first relevant page
                    try {
                        StrutsPlugin.getActiveEditor();// we need to get active element
                        ISelection selection = selectService.getSelection();
                        // Passing a null part skips the editor and outline checks, so the first
                        // project comes from the current selection alone.
                        selectionChanged(null, selection);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            });
        }
    }

    public void shutdown() {
        if (selectionService != null)
            selectionService.removeSelectionListener(this);
        // Clearing the service and the flag lets a later startup register afresh.
        selectionService = null;
        initialized = false;
    }

    private void updateSelectedProject(IProject theProject) {
        ProjectEclipseUtils.setSelectedProject(theProject);
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (part instanceof StrutsConfigEditor) {

            StrutsConfigEditor editor = (StrutsConfigEditor) part;
            // An active config editor sets the project even when the selection inside it is empty.
            updateSelectedProject(editor.getStrutsProject().getProject());
            return;
            
        } else if (part instanceof ContentOutline) {

            ContentOutline outliner = (ContentOutline) part;
            IPage page = outliner.getCurrentPage();
            if (page instanceof StrutsConfigOutlinePage) {
                // An outline that shows some other page falls through to the selection checks
                // below.
                updateSelectedProject(((StrutsConfigOutlinePage) page).getProject());
                return;
            }
        }

        if(selection.isEmpty())
        {
            updateSelectedProject(null);
            return;
        }
						
		if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection structSelection = ((IStructuredSelection) selection);
            Object objSelect = structSelection.getFirstElement();
            // A Java project is checked first; any other resource, such as a file or folder, gives
            // its owning project.
            if (objSelect instanceof IJavaProject) {
                IJavaProject javaPrj = ((IJavaProject) objSelect);
                updateSelectedProject(javaPrj.getProject());
            } else if (objSelect instanceof IResource) {
                IResource resource = (IResource) objSelect;
                updateSelectedProject(resource.getProject()); 
            }
        }
		else updateSelectedProject(null);
	}

    private StrutsSelectionManager() {
    }
	
}
