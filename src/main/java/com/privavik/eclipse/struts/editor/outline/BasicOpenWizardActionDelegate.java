package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;
import com.privavik.struts.easystruts.core.StrutsProject;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Implements a generic action that launches various Struts wizards.
 */
public abstract class BasicOpenWizardActionDelegate implements IViewActionDelegate {

    // ----------------------------------------------------------------------
    // Instance Data Variables
    // ----------------------------------------------------------------------

	private IViewPart viewPart;
	private ISelection selection;	
	private IAction action;

   
    // ----------------------------------------------------------------------
    // Constructors, Initialization and Cleanup
    // ----------------------------------------------------------------------

	/**
	 * Constructor for BasicOpenWizardActionDelegate.
	 */
	public BasicOpenWizardActionDelegate() {
		super();
	}

    /**
     * Subclasses pick the concrete wizard. It is called only after validateRunnable has passed.
     */
    protected abstract NewEasyStrutsWizard createWizard();
    
    // ----------------------------------------------------------------------
    // Implementation methods
    // ----------------------------------------------------------------------

	public void init(IViewPart view) {
		setViewPart(view);
	}

	public void run(IAction action) {
        
		// This check comes first, so it runs even when the action then returns early below.
		isLicenseValid(true);
        
		// Without an active Struts config editor that has a Struts project, the action does
		// nothing.
		if (!validateRunnable(action)) {
			return;
		}
        
		launchWizard(createWizard());
	}

	/**
	 * 
	 * @return true if the active editor is a struts config editor with a struts project, false if not
	 */
	public boolean validateRunnable(IAction action) {
		// The action argument is not consulted. The result depends only on the workbench's active
		// editor.
		IEditorPart part = StrutsPlugin.getActiveEditor();

		if ( part == null || !(part instanceof StrutsConfigEditor) )
			return false;
		StrutsConfigEditor editor  = (StrutsConfigEditor)part;
		StrutsProject strutsProject = editor.getStrutsProject();
		if (strutsProject != null)
			return true;
		return false;
	}

	/**
	 * The latest selection and action are stored for later use. run() itself takes its target from
	 * the active editor, not from the selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		setSelection(selection);
		setAction(action);
	}

	public void launchWizard(final IWizard wizard) {

		Runnable longJob = new Runnable() {
			public void run() {

				getSelection();

				WizardDialog dialog =
					new WizardDialog(getShell(), wizard);
				dialog.open();
			}
		};

		// This runs synchronously with a busy cursor. The modal dialog blocks here until it is
		// closed.
		BusyIndicator.showWhile(Display.getCurrent(), longJob);

	}

    final boolean isLicenseValid(boolean shouldShowDialog) {
        return vU.A__111164asdfae2342fa(shouldShowDialog);
    }

	public Shell getShell() {
		// Before init() has supplied a view, or when a null view was given, the dialog is parented
		// on the active shell.
		return hasViewPart() ? getViewPart().getSite().getShell() : Util.getActiveShell();
	}

	/**
	 * Returns whether a viewPart is set.
	 * @return true if a viewPart is set
	 */
	public boolean hasViewPart() {
		if (getViewPart() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the viewPart.
	 * @return IViewPart
	 */
	public IViewPart getViewPart() {
		return viewPart;
	}

	/**
	 * Sets the viewPart.
	 * @param thePart The viewPart to set
	 */
	public void setViewPart(IViewPart thePart) {
		this.viewPart = thePart;
	}

	/**
	 * Returns the selection.
	 * @return ISelection
	 */
	public ISelection getSelection() {
		return selection;
	}

	/**
	 * Sets the selection.
	 * @param theSelection The selection to set
	 */
	public void setSelection(ISelection theSelection) {
		this.selection = theSelection;
	}

	/**
	 * Returns the action.
	 * @return IAction
	 */
	public IAction getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 * @param theAction The action to set
	 */
	public void setAction(IAction theAction) {
		this.action = theAction;
	}
    
    public int getStrutsVersion() {
        // The default is 1 when no Struts config editor is active or it has no Struts project.
        // This matches runWithEvent in BasicOpenWizardAction.
        int version = 1;
        StrutsConfigEditor strutsEditor = StrutsConfigEditor.getActiveStrutsConfigEditor();
        if (strutsEditor != null) {
            StrutsProject strutsProject = strutsEditor.getStrutsProject();
            if (strutsProject != null) {
                version = strutsProject.getStrutsVersion();
            }
        }
        return version;
    }
}
