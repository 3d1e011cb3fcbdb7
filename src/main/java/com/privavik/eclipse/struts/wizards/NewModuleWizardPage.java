package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.struts.Messages;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of the module wizards: the Struts project, the module name and the path of the module's
 * config file (under the web root).
 */
public class NewModuleWizardPage extends NewEasyStrutsWizardPage {

	protected static String PAGE_NAME = "module"; //$NON-NLS-1$

	private static final String CONFIG_PREFIX = "/WEB-INF/struts-config-"; //$NON-NLS-1$

	/** module name, e.g. "admin" */
	protected StringDialogField name;

	/** config file path relative to the web root, e.g. "/WEB-INF/struts-config-admin.xml" */
	protected StringDialogField config;

	/** the config path follows the name until the user types one */
	private boolean isAutoFillConfig = true;

	protected IStatus nameStatus;
	protected IStatus configStatus;

	public NewModuleWizardPage() {
		super(PAGE_NAME);
		name = new StringDialogField();
		name.setDialogFieldListener(adapter);
		name.setLabelText(Messages.label_module_name);

		config = new StringDialogField();
		config.setDialogFieldListener(adapter);
		config.setLabelText(Messages.label_config_path);

		// All statuses start OK so updateStatus can combine them before every field has been
		// validated.
		projectNameStatus = new StatusInfo();
		nameStatus = new StatusInfo();
		configStatus = new StatusInfo();
	}

	public void createControl(Composite parent) {
		String version = Integer.toString(getStrutsVersion());
		setTitle(MessageFormat.format(Messages.NewModuleWizardPage_dialog_title_struts_module_declaration, version));
		setDescription(MessageFormat.format(Messages.NewModuleWizardPage_dialog_description_create_edit_module,
				Messages.NewActionMultipageWizardPage_common_text_create, version));

		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		createStrutsProjectsControls(getStrutsVersion(), composite, nColumns);
		createSeparator(composite, nColumns);
		name.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(name.getTextControl(null), getMaxFieldWidth());
		config.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(config.getTextControl(null), getMaxFieldWidth());
		setControl(composite);

		// The project status is computed only once the controls exist. The page stays incomplete
		// until a field change validates it.
		projectNameStatus = projectChanged();
		name.setFocus();
		setPageComplete(false);
	}

	public void init(IStructuredSelection selection) {
	}

	public boolean isEditor() {
		return false;
	}

	protected void typePageDialogFieldChanged(DialogField field) {
		if (field == projectName)
			projectNameStatus = projectChanged();
		// During construction, changes other than the project's are ignored.
		if (getControl() == null)
			return; // the page is still being built
		if (field == name && isAutoFillConfig) {
			String moduleName = stripSlashes(name.getText());
			// Example: " /admin/ " gives "/WEB-INF/struts-config-admin.xml", and an empty name
			// clears the path. setTextWithoutUpdate keeps this from counting as a user edit, which
			// would end auto-fill.
			config.setTextWithoutUpdate(moduleName.length() > 0 ? CONFIG_PREFIX + moduleName + ".xml" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The first edit of the path ends auto-fill for good.
		if (field == config)
			isAutoFillConfig = false;
		// Both fields are revalidated on every change, since their checks depend on the selected
		// project.
		nameStatus = moduleNameChanged();
		configStatus = configChanged();
		updateStatus(new IStatus[] { projectNameStatus, nameStatus, configStatus });
	}

	/**
	 * The project must be a Struts 1.1+ project and must not have a module of that name.
	 */
	protected IStatus moduleNameChanged() {
		StatusInfo status = new StatusInfo();
		if (projectName.getItems().length == 0) {
			status.setError(Messages.NewModuleWizardPage_error_cannot_locate_struts_projects);
			return status;
		}
		StrutsProject strutsProject = getStrutsProject(false);
		// Version 0 (1.0) has no modules.
		if (strutsProject != null && strutsProject.getStrutsVersion() < 1) {
			status.setError(Messages.NewModuleWizardPage_error_requires_struts_1_1_project);
			return status;
		}
		IStatus nameStatus = nameChanged(name);
		if (!nameStatus.isOK())
			return nameStatus;
		String moduleName = stripSlashes(name.getText());
		IWebProject webProject = getWebProject();
		if (webProject != null) {
			StrutsModuleRef[] refs = StrutsProjectRegistry.getSingleton().getModuleRefs(webProject);
			for (int i = 0; refs != null && i < refs.length; i++) {
				// Names are compared without leading and trailing slashes, so "/admin" and "admin"
				// clash.
				if (refs[i].moduleName != null && moduleName.equals(stripSlashes(refs[i].moduleName))) {
					status.setError(MessageFormat.format(Messages.NewModuleWizardPage_error_module_exists, moduleName));
					return status;
				}
			}
		}
		return status;
	}

	/**
	 * The config path must name a file in a folder under the web root that does not exist yet.
	 */
	protected IStatus configChanged() {
		String path = config.getText().trim();
		IStatus status = pathChanged(path, config.getLabelControl(null).getText());
		if (!status.isOK())
			return status;
		StatusInfo info = new StatusInfo();
		// The path must start at the web root and name a file, not a folder.
		if (!path.startsWith("/") || path.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			info.setError(MessageFormat.format(Messages.error_path_invalid, config.getLabelControl(null).getText()));
			return info;
		}
		IWebProject webProject = getWebProject();
		if (webProject != null) {
			// The path is resolved under the web root before checking whether it already exists in
			// the project.
			IPath file = webProject.getWebRootPath().append(path);
			if (webProject.getProject().getFile(file).exists())
				info.setError(MessageFormat.format(Messages.NewModuleWizardPage_error_module_exists, path));
		}
		return info;
	}

	private static String stripSlashes(String text) {
		String s = text == null ? "" : text.trim(); //$NON-NLS-1$
		while (s.startsWith("/")) //$NON-NLS-1$
			s = s.substring(1);
		while (s.endsWith("/")) //$NON-NLS-1$
			s = s.substring(0, s.length() - 1);
		return s;
	}

	protected void typePageChangeControlPressed(DialogField field) {
	}

	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}

	protected void listAdapterSelectionChanged(DialogField field) {
	}
}
