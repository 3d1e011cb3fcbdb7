/*
 * Builds a wizard page that collects the settings for adding Struts support to a web project: the
 * config file path, the spec version, the servlet or filter name, the URL pattern, the base
 * package, the resources name and the TLD copy option. The constructor creates every dialog field
 * and wires it to the inherited adapter, and createControl then lays them out in a four-column
 * grid. A StackLayout inside that grid swaps between a Struts 1 panel and a Struts 2 panel. Field
 * and button events arrive in typePageDialogFieldChanged and typePageChangeControlPressed, which
 * recompute per-area status fields and pass them to updateStatus. The selected version decides
 * which panel shows, whether the config row is visible and validated, and whether a next page
 * follows.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.PreferencesUtils;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.struts.easystruts.core.StrutsProject;

import java.text.MessageFormat;

import org.easystruts.EasyStruts;
import org.easystruts.struts.config.ApplicationConfig;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page that adds Struts capabilities to a web project.
 */
public class NewStrutsSupportWizardPage extends NewEasyStrutsWizardPage {
	/**
	 * Page name handed to the superclass constructor.
	 */
	protected static String PAGE_NAME = "NEW_STRUTSSUPPORT";

	/**
	 * Shows the web root as a project-relative path; its text is also the prefix used to find the
	 * config file and the start folder for browsing.
	 */
	protected Label webapp;

	
	/**
	 * Project-relative config path below the web root, appended to the webapp label text when the
	 * file is read.
	 */
	protected StringButtonDialogField config;
	protected StringButtonDialogField basePackage;
	protected StringDialogField defaultResources;
	protected StringDialogField servletName;

	/**
	 * Radio buttons 0 to 3 map to version indexes 1 to 4 in getStrutsVersionIndex; button 3 is
	 * Struts 2.
	 */
	private SelectionButtonDialogFieldGroup version;
	protected SelectionButtonDialogFieldGroup pattern;

	protected SelectionButtonDialogFieldGroup copy;

	/**
	 * Set to an error when Struts 2 is chosen for a project below JEE 5, otherwise OK; combined
	 * with the other statuses in doStatusUpdate.
	 */
	protected IStatus webappStatus;

	/**
	 * Result of the latest validateStrutsConfig call.
	 */
	protected IStatus configStatus;

	protected IStatus basePackageStatus;

	protected IStatus defaultResourcesStatus;

	protected IStatus patternStatus;

	protected IStatus copyLibStatus;

	protected IStatus copyTldStatus;

	private boolean ignoreVersion = false;

	/**
	 * Supplies the project name, web root path, servlet spec and JEE 5 check shown or tested on
	 * this page.
	 */
	private IWebProject webProject;

	protected StringDialogField filterName;

	protected SelectionButtonDialogFieldGroup struts2Pattern;

	/**
	 * Shows either struts1Comp or struts2Comp in stackComposite, following the selected version.
	 */
	private StackLayout stackLayout;

	private Composite struts1Comp;

	private Composite struts2Comp;

	private Composite stackComposite;

	/**
	 * All fields are built here, before createControl, so the getters and the event handlers can
	 * use them; the inherited adapter routes their events to the typePage methods below.
	 */
	public NewStrutsSupportWizardPage(IWebProject theWebProject) {
		super(PAGE_NAME);
		setTitle(Messages.NewStrutsSupportWizardPage_dialog_title_struts_support_for_web_project);
		setDescription(Messages.NewStrutsSupportWizardPage_dialog_description_enable_project_for_struts);
		webProject = theWebProject;

		config = new StringButtonDialogField(adapter);
		config.setDialogFieldListener(adapter);
		config.setLabelText(Messages.label_struts_config_path);
		config.setButtonLabel(Messages.common_button_browse);

		basePackage = new StringButtonDialogField(adapter);
		basePackage.setDialogFieldListener(adapter);
		basePackage
				.setLabelText(Messages.NewStrutsSupportWizardPage_label_base_package_for_new_classes);
		basePackage.setButtonLabel(Messages.common_button_browse);

		// The last argument is the column count, so all four version radios fit on one row.
		version = new SelectionButtonDialogFieldGroup(
				SWT.RADIO,
				new String[] {
						Messages.NewStrutsSupportWizardPage_label_struts_1_1,
						Messages.NewStrutsSupportWizardPage_label_struts_1_2,
						Messages.NewStrutsSupportWizardPage_label_struts_1_3,
						"Struts 2.1" }, //$NON-NLS-1$
				5);
		version.setDialogFieldListener(adapter);
		version.setLabelText(Messages.label_struts_specification);

		// createStruts1Controls also creates every status object, so it must run before
		// doStatusUpdate is first called.
		createStruts1Controls();
		createStruts2Controls();

	}

	private void createStruts1Controls() {
		servletName = new StringDialogField();
		servletName.setDialogFieldListener(adapter);
		servletName.setLabelText(Messages.label_action_servlet_name);

		// Three columns leave room for both pattern radios on one row.
		pattern = new SelectionButtonDialogFieldGroup(
				SWT.RADIO, new String[] { "*.do", "/do/*" }, 3);
		pattern.setDialogFieldListener(adapter);
		pattern.setLabelText(Messages.label_url_pattern);

		copy = new SelectionButtonDialogFieldGroup(
				SWT.CHECK,
				new String[] {Messages.check_install_struts_tlds}, 2);
		copy.setDialogFieldListener(adapter);
		// Empty label so the checkbox stands alone without caption text.
		copy.setLabelText("");

		defaultResources = new StringDialogField();
		defaultResources.setDialogFieldListener(adapter);
		defaultResources
				.setLabelText(Messages.NewStrutsSupportWizardPage_label_default_application_resources);

		webappStatus = new StatusInfo();
		configStatus = new StatusInfo();
		basePackageStatus = new StatusInfo();
		defaultResourcesStatus = new StatusInfo();
		patternStatus = new StatusInfo();
		copyLibStatus = new StatusInfo();
		copyTldStatus = new StatusInfo();

	}

	private void createStruts2Controls() {
		filterName = new StringDialogField();
		filterName.setDialogFieldListener(adapter);
		filterName.setLabelText("Struts 2 filter name:"); //$NON-NLS-1$

		// The order of these labels fixes the radio indexes read by getPatternText.
		struts2Pattern = new SelectionButtonDialogFieldGroup(SWT.RADIO,
				new String[] { "*.action", "*.do", "/*" }, 4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		struts2Pattern.setDialogFieldListener(adapter);
		struts2Pattern.setLabelText(Messages.label_url_pattern);
	}

	/**
	 * Passes all seven area statuses to the inherited updateStatus, which sets the page message
	 * and completion state.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status = new IStatus[] { webappStatus, configStatus,
				basePackageStatus, defaultResourcesStatus,
				patternStatus, copyLibStatus, copyTldStatus };
		// update status
		updateStatus(status);
	}

	public String getPatternText() {
		SelectionButtonDialogFieldGroup activePattern = isStruts2() ? struts2Pattern
				: pattern;
		String text = ""; //$NON-NLS-1$
		int nPatterns = activePattern.getSelectionButtonsGroup(null)
				.getChildren().length;
		for ( int i = 0; i < nPatterns; i++ ) {
			if ( activePattern.isSelected(i) ) {
				text = activePattern.getSelectionButton(i).getText();
				break;
			}
		}
		return text;
	}

	/**
	 * Fills nColumns - 1 cells and adds one empty cell so the row totals nColumns; with 4 columns
	 * that is 3 + 1. The default is set without an update, so no change event fires while the page
	 * is built.
	 */
	protected void createDefaultResourcesControls(Composite composite,
			int nColumns) {
		defaultResources.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);

		LayoutUtil
				.setWidthHint(defaultResources.getTextControl(null),
						getMaxFieldWidth());
		defaultResources
				.setTextWithoutUpdate("com.yourcompany.struts.ApplicationResources"); //$NON-NLS-1$
	}

	protected void createServletNameControls(Composite composite, int nColumns) {
		servletName.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);

		// Widens the text control to the page's maximum field width.
		LayoutUtil.setWidthHint(servletName.getTextControl(null),
				getMaxFieldWidth());
		servletName.setTextWithoutUpdate("action"); //$NON-NLS-1$
	}

	/**
	 * Adds three rows, each with a caption in the first column and a value label spanning the
	 * remaining three columns.
	 */
	protected void createWebappControls(Composite composite, int nColumns) {
		// Create label and value pairs for the webapp settings
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.NewStrutsSupportWizardPage_label_web_project);
		GridData gd = new GridData();
		label.setLayoutData(gd);

		label = new Label(composite, SWT.NONE);
		label.setText(webProject.getName());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(gd);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.label_web_root_folder);
		gd = new GridData();
		label.setLayoutData(gd);

		webapp = new Label(composite, SWT.NONE);
		initWebAppControl();
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.horizontalAlignment = GridData.BEGINNING;
		webapp.setLayoutData(gd);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.label_servlet_specification);
		gd = new GridData();
		label.setLayoutData(gd);

		label = new Label(composite, SWT.NONE);
		label.setText(getWebProject().getServletSpec());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(gd);
	}

	/**
	 * Converts the workspace-relative web root into an absolute project-relative path; for
	 * example, "/proj/WebRoot" becomes "/WebRoot". The web root must exist in the workspace,
	 * because the resource found is used directly.
	 */
	protected void initWebAppControl() {
		IPath path = webProject.getFullWebRootPath();

		IResource resc = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(path);
		path = resc.getProjectRelativePath().makeAbsolute();
		webapp.setText(path.toString());
	}

	/**
	 * The config field fills all nColumns cells (label, text and browse button) and starts at the
	 * conventional struts-config location.
	 */
	protected void createConfigControls(Composite composite, int nColumns) {
		// create the controls for configuration
		config.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(config.getTextControl(null), getMaxFieldWidth());
		config.setTextWithoutUpdate("/WEB-INF/struts-config.xml"); //$NON-NLS-1$
	}

	protected void createBasePackageControls(Composite composite, int nColumns) {
		// create the controls for base package
		basePackage.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(basePackage.getTextControl(null),
				getMaxFieldWidth());
		basePackage.setTextWithoutUpdate("com.yourcompany.struts"); //$NON-NLS-1$
	}

	/**
	 * The label takes one column and the radio group takes the other nColumns - 1. Struts 1.2
	 * (button 1, index 2) is preselected; this matches the Struts 1 panel that createControl shows
	 * first.
	 */
	protected void createVersionControls(Composite composite, int nColumns) {
		LayoutUtil.setHorizontalSpan(version.getLabelControl(composite), 1);
		Control control = version.getSelectionButtonsGroup(composite);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = nColumns - 1;
		control.setLayoutData(gd);
		version.setSelection(1, true);
		version.setSelection(0, false);
		version.setSelection(2, false);
		version.setSelection(3, false);
	}

	protected void createWebversionControls(Composite composite, int nColumns) {
	}

	/**
	 * The radios take nColumns - 2 cells and an empty cell pads the row; with 4 columns, the
	 * label, radios and filler make 1 + 2 + 1. "*.do" is preselected.
	 */
	protected void createPatternControls(Composite composite, int nColumns) {
		LayoutUtil.setHorizontalSpan(pattern.getLabelControl(composite), 1);
		Control control = pattern.getSelectionButtonsGroup(composite);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = nColumns - 2;
		control.setLayoutData(gd);
		DialogField.createEmptySpace(composite);
		pattern.setSelection(0, true);
	}

	protected void createCopyControls(Composite composite, int nColumns) {
		// The checkbox takes 2 columns and the link takes the remaining 2 of the 4-column row; the
		// checkbox starts from the stored preference.
		copy.doFillIntoGrid(composite, 2);
		copy.setSelection(0,
				EasyStruts.getPref().getCopyStrutsTldPath());

		Link link = new Link(composite, SWT.NONE);
		link.setText("<a href=\"\">" + Messages.NewStrutsSupportWizardPage_link_view_libraries + "</a>"); //$NON-NLS-1$  //$NON-NLS-2$
		link.addSelectionListener(new SelectionAdapter()
			{
				// Opens the capabilities preference page where the Struts libraries are listed.
				public void widgetSelected(SelectionEvent e)
					{
						PreferencesUtils.
							openCapabilitiesPreferences("org.easystruts.eclipse.preferences.capabilities.strutsPreferencePage"); //$NON-NLS-1$
					}
			});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.BEGINNING;
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.horizontalSpan = 2;
		link.setLayoutData(gd);
	}

	
	/**
	 * Builds the rows in a fixed order: project info, config, version, then the swappable panel.
	 * The Struts 1 panel uses a 4-column grid that matches nColumns. The Struts 2 panel uses its
	 * own 3-column grid. Validation and the status update run last, after every field exists, so
	 * the page opens with a status that reflects the default config path.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		int nColumns = 4;

		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		createWebappControls(composite, nColumns);
		createWebversionControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createConfigControls(composite, nColumns);
		createVersionControls(composite, nColumns);
		createSeparator(composite, nColumns);

		// Spans all columns so either stacked panel gets the full page width.
		stackComposite = new Composite(composite, SWT.NONE);
		stackLayout = new StackLayout();
		stackComposite.setLayout(stackLayout);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = nColumns;
		stackComposite.setLayoutData(gd);

		struts1Comp = new Composite(stackComposite, SWT.NONE);
		layout = new GridLayout(4, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		struts1Comp.setLayout(layout);

		createServletNameControls(struts1Comp, nColumns);
		createPatternControls(struts1Comp, nColumns);
		createSeparator(struts1Comp, nColumns);
		createBasePackageControls(struts1Comp, nColumns);
		createDefaultResourcesControls(struts1Comp, nColumns);
		createSeparator(struts1Comp, nColumns);
		createCopyControls(struts1Comp, nColumns);

		struts2Comp = new Composite(stackComposite, SWT.NONE);
		layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		struts2Comp.setLayout(layout);

		// The default filter name is set without firing the listener, before the field is placed.
		filterName.setTextWithoutUpdate("struts2"); //$NON-NLS-1$
		filterName.doFillIntoGrid(struts2Comp, 3);
		struts2Pattern.doFillIntoGrid(struts2Comp, 3);

		LayoutUtil.setHorizontalGrabbing(filterName
				.getTextControl(struts2Comp));

		// The Struts 1 panel is shown first because the version default is 1.2.
		stackLayout.topControl = struts1Comp;

		setControl(composite);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"org.eclipse.jdt.ui.new_class_wizard_page_context"); //$NON-NLS-1$

		validateStrutsConfig(getStrutsProject(true), true, true);
		doStatusUpdate();
	}

	
	public void init(IStructuredSelection iStructuredSelection) {

	}

	
	/**
	 * Base package edits derive the resources name; for example, "org.example" yields
	 * "org.example.ApplicationResources". A blank package yields "ApplicationResources" and leaves
	 * basePackageStatus unchanged. An invalid name sets an error and leaves the resources field as
	 * it was.
	 */
	protected void typePageDialogFieldChanged(DialogField field) {

		// if base package changed, update other controls
		if ( field == basePackage ) {
			try {
				String pkg = basePackage.getText();
				pkg = pkg.trim();
				if ( !Util.isNullOrEmpty(pkg) ) {
					if ( JavaConventions.validatePackageName(pkg).isOK() ) {
						defaultResources.setTextWithoutUpdate(pkg
								+ ".ApplicationResources"); //$NON-NLS-1$
						basePackageStatus = Util.getOKStatus();
					} else {
						basePackageStatus = new StatusInfo(
								IStatus.ERROR,
								Messages.NewStrutsSupportWizardPage_error_invalid_base_package_name);
					}
				} else {
					defaultResources.setTextWithoutUpdate("ApplicationResources"); //$NON-NLS-1$
				}
			} catch (Exception e) {
				StrutsPlugin.getDefault().log(e);
			}
		}

		// Any edit to the config path revalidates the file at once.
		if ( field == config ) {
			validateStrutsConfig(getStrutsProject(true), true, true);
		}

		// A version change rechecks the JEE 5 requirement, swaps the stacked panel and shows or
		// hides the config row.
		if ( field == version && !ignoreVersion ) {
			if ( isStruts2() && !getWebProject().isJEE5PlusSpec() )
				webappStatus = new StatusInfo(IStatus.ERROR,
						"Struts 2 capabilities can only be added to JEE 5 or higher web projects");
			else
				webappStatus = StatusInfo.OK_STATUS;

			Composite top = isStruts2() ? struts2Comp : struts1Comp;
			// Relayout only when the panel actually changes, so the visible controls don't
			// flicker.
			if ( stackLayout.topControl != top ) {
				stackLayout.topControl = top;
				stackComposite.layout();
			}

			// Struts 2 excludes and hides the config row; Struts 1 restores it.
			if ( isStruts2() )
				initializeConfigControl(true, false);
			else
				initializeConfigControl(false, true);

			// The config file is revalidated only for Struts 1.x, because its DOCTYPE must match
			// the newly chosen 1.x version.
			if ( !isStruts2() )
				validateStrutsConfig(getStrutsProject(true), true, false);
		}

		// Runs after every field event so the page message always reflects the latest statuses.
		doStatusUpdate();
	}

	
	protected void listAdapterSelectionChanged(DialogField field) {

	}

	
	/**
	 * Handles the browse buttons. Both results are written with setText, which fires the field
	 * listener, so the config is revalidated and the resources name is rederived through
	 * typePageDialogFieldChanged.
	 */
	protected void typePageChangeControlPressed(DialogField field) {
		if ( field == config ) {
			String newConfig = EditorUtils.browseWebAppXmls(getStrutsProject(
					true).getProject(), webapp.getText());
			if ( newConfig != null ) {
				config.setText(newConfig);
			}
		}

		if ( field == basePackage ) {
			IPackageFragment pack = choosePackage();
			if ( pack != null )
				if ( field == basePackage )
					basePackage.setText(pack.getElementName());
		}
		doStatusUpdate();
	}

	/**
	 * Version index 4 (Struts 2) needs no config file, so it is OK at once. Otherwise the file
	 * path is the web root label plus the config path; for example, "/WebRoot" +
	 * "/WEB-INF/struts-config.xml" becomes "/WebRoot/WEB-INF/struts-config.xml" inside the
	 * project. The loaded file must parse into a document whose DOCTYPE version matches the
	 * selection.
	 */
	protected void validateStrutsConfig(StrutsProject theStrutsProject,
			boolean info, boolean autoVersion) {
		if ( getStrutsVersionIndex() == 4 ) {
			configStatus = StatusInfo.OK_STATUS;
			return;
		}

		String newConfig = config.getText();
		try {
			ApplicationConfig applicationConfig = EasyStrutsConfigLoader
					.retriveApplicationConfig(
							getStrutsVersionIndex(),
							"",
							newConfig,
							theStrutsProject
									.getProject()
									.getFile(
											webapp.getText()
													+ newConfig)
									.getContents());

			// A missing config object or a missing parsed document both mark the file as invalid
			// content.
			if ( applicationConfig == null ) {
				configStatus = new StatusInfo(IStatus.ERROR, MessageFormat.format("support.warning.invalidconfig", //$NON-NLS-1$
						new StringBuilder("1.").append(getStrutsVersionIndex()).toString(), //$NON-NLS-1$
						Messages.NewStrutsSupportWizardPage_error_invalid_content));
				return;
			} else if ( applicationConfig.getStrutsconfigDocument() == null ) {
				configStatus = new StatusInfo(IStatus.ERROR, MessageFormat.format("support.warning.invalidconfig", //$NON-NLS-1$
						new StringBuilder("1.").append(getStrutsVersionIndex()).toString(), //$NON-NLS-1$
						Messages.NewStrutsSupportWizardPage_error_invalid_content));
				return;
			} else {
				configStatus = StatusInfo.OK_STATUS;
			}

			// The DOCTYPE system ID gives the file's version; choosing 1.2 for a 1.3 file compares
			// 2 with 3 and reports a mismatch.
			String systemID = applicationConfig.getStrutsconfigDocument()
					.getDocType().getSystemID();
			int configFileVersion = getConfigFileVersion(systemID);

			if ( getStrutsVersionIndex() != configFileVersion ) {
				configStatus = new StatusInfo(
						IStatus.ERROR,
						"Version of selected Struts configuration file does not match selected specification version");
			}
		} catch (ResourceException e) {
			configStatus = new StatusInfo();
		} catch (Exception e) {
			configStatus = new StatusInfo(IStatus.ERROR,
					"Selected file is not a valid Struts configuration file");
		}
	}

	/**
	 * Maps the three known Struts 1 DTD system identifiers to 1, 2 and 3, the same scale as
	 * getStrutsVersionIndex. Any other identifier gives 0, which never matches a selection and so
	 * always reports a mismatch.
	 */
	private int getConfigFileVersion(String systemID) {
		if ( systemID.equals("http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd") ) //$NON-NLS-1$
			return 1;
		if ( systemID.equals("http://struts.apache.org/dtds/struts-config_1_2.dtd") ) //$NON-NLS-1$
			return 2;
		if ( systemID.equals("http://struts.apache.org/dtds/struts-config_1_3.dtd") ) //$NON-NLS-1$
			return 3;
		return 0;
	}

	
	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}

	/**
	 * Writes the chosen file path without firing the field listener, so no validation follows.
	 */
	private void handleStrutsConfigBrowse() {
		final FileDialog dialog = new FileDialog(getShell());
		dialog.setText(config.getText());
		final String result = dialog.open();
		if ( result != null ) {
			config.setTextWithoutUpdate(result);
		}
	}

	/**
	 * Returns 1 to 3 for Struts 1.1 to 1.3. Button 3, or no selection at all, falls through to 4,
	 * which the rest of the page treats as Struts 2.
	 */
	public int getStrutsVersionIndex() {
		if ( version.isSelected(0) )
			return 1;
		else if ( version.isSelected(1) )
			return 2;
		else if ( version.isSelected(2) )
			return 3;
		else
			return 4;
	}

	public int getPatternIndex() {
		if ( pattern.getSelectionButton(1).getSelection() )
			return 1;
		else
			return 0;
	}

	
	public boolean isEditor() {
		return false;
	}

	public String getFilterName() {
		return filterName.getText().trim();
	}

	public boolean isStruts2() {
		return version.isSelected(3);
	}

	/**
	 * Only the Struts 2 setup has a following page; for Struts 1 this page is the last one.
	 */
	@Override
	public IWizardPage getNextPage() {
		if ( isStruts2() )
			return super.getNextPage();
		else
			return null;
	}

	private Text getConfigTextControl() {
		return config.getTextControl(null);
	}

	private Label getConfigLabelControl() {
		return config.getLabelControl(null);
	}

	private Button getConfigChangeControl() {
		return config.getChangeControl(null);
	}

	/**
	 * Setting exclude removes the controls from GridLayout sizing, and setVisible hides them; both
	 * are needed so that no blank gap or stray widget is left. The casts assume doFillIntoGrid
	 * gave each control GridData. The parent layout is redone so the change shows at once.
	 */
	private void initializeConfigControl(boolean exclude, boolean visible) {
		((GridData) getConfigLabelControl().getLayoutData()).exclude = exclude;
		getConfigLabelControl().setVisible(visible);

		((GridData) getConfigTextControl().getLayoutData()).exclude = exclude;
		getConfigTextControl().setVisible(visible);

		((GridData) getConfigChangeControl().getLayoutData()).exclude = exclude;
		getConfigChangeControl().setVisible(visible);

		getConfigTextControl().getParent().layout();
	}
}
