/*
 * Enables a workbench action only when the selection resolves to an open web project that lacks
 * the Easy Struts nature, and then runs the Struts support wizard on that project.
 * selectionChanged stores the action and selection and computes both webProject and the enabled
 * state. setActivePart supplies the part whose shell hosts the wizard. run calls preRunValidate
 * and then basicRun, which places the wizard between beginProjectUpgrade and either
 * projectUpgraded or projectUpgradeCanceled.
 */
package com.privavik.eclipse.struts.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.struts.wizards.NewStrutsSupportCreationWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AddStrutsCapabilitiesActionDelegate extends
		LicenseValidatingActionDelegate implements IObjectActionDelegate,
		IWorkbenchWindowActionDelegate {

	/**
	 * Set by selectionChanged and read by basicRun; null means there is no eligible project, so
	 * basicRun does nothing.
	 */
	private IWebProject webProject;

	private IAction action;

	/**
	 * Stays null when the class is used as a window action delegate, because init ignores the
	 * window; basicRun then falls back to the active shell.
	 */
	private IWorkbenchPart part;

	private ISelection selection;

	public AddStrutsCapabilitiesActionDelegate() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	public void run(IAction theAction) {
		preRunValidate();

		basicRun();
	}

	public void basicRun() {
		if (webProject == null)
			return;
		
		// A false return stops before any dialog opens; after a true return, basicRun reports
		// either projectUpgraded or projectUpgradeCanceled for the same project once the dialog
		// closes.
		if (!J2EEProjectUtil.beginProjectUpgrade(webProject.getProject(), this))
			return;

		// determine the container shell
		Shell shell = part != null ? part.getSite().getShell() : UIUtil
				.getActiveShell();

		NewStrutsSupportCreationWizard wizard = new NewStrutsSupportCreationWizard(
				webProject);

		WizardDialog dialog = new WizardDialog(shell, wizard);

		// On OK the action is disabled and the project is reselected with the stored part, action
		// and selection; any other return code is reported as a cancelled upgrade.
		if (dialog.open() == WizardDialog.OK) {
			J2EEProjectUtil.projectUpgraded(webProject.getProject(), this);
			
			// selected project might be now disabled so uncheck and disable it
			// to indicate it is no longer candidate for project upgrade
			setActionEnabled(action,false);
			
			// Reselect project
			Util.reselectProject(part, action, selection);
		} else
			J2EEProjectUtil.projectUpgradeCanceled(webProject.getProject(), this);

	}

	public void selectionChanged(IAction theAction, ISelection selection) {
		this.action = theAction;
		this.selection = selection;

		boolean ok = selection instanceof IStructuredSelection;

		if (!ok) {
			setActionEnabled(action, false);
			return;
		}

		// Cleared before the checks so that a rejected or failing selection leaves no stale
		// project for basicRun.
		webProject = null;

		try {
			IResource selectedResource = Util.extractSelection(selection);
			if (selectedResource == null) {
				setActionEnabled(action, false);
				return;
			}

			IProject project = selectedResource.getProject();

			// The web project is looked up by project name only after the resource's project is
			// known to be open and to have the web nature.
			if (project != null && project.isOpen()
					&& J2EEProjectUtil.hasWebNature(project))
				webProject = J2EECore.getDefault().getWebProject(
						project.getName());
			else
				project = null;
			// exclude java project that has already Easy Struts nature set
			if (webProject != null
					&& webProject.getProject().hasNature(
							"com.privavik.eclipse.cross.easystruts.eclipse.easystrutsnature"))
				webProject = null;
			setActionEnabled(action, webProject != null);
		} catch (Exception e) {
			J2EECore.getDefault().log("Error:", e);
			setActionEnabled(action, false);
		}
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

}
