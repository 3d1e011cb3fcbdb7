/*
 * Builds the single wizard page that collects a Struts data-source declaration: a key, a type
 * class, eight connection properties and two auto-commit/read-only check boxes. The page is in
 * edit mode exactly when it was given a DataSourceConfig. In that mode createControl lays the
 * fields out on a four-column grid and then copies the config's set-property values into them.
 * Every field is registered with the inherited adapter. typePageDialogFieldChanged answers any
 * change by rechecking the project/module status, and typePageChangeControlPressed handles the
 * Browse buttons.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import java.text.MessageFormat;

import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class NewDatasourceWizardPage extends NewEasyStrutsWizardPage {
	/**
	 * Serves both as the page name passed to the superclass and as the key under which the key and
	 * type tool tips are registered.
	 */
	protected static String PAGE_NAME = "data-source";

	// fields
	protected StringDialogField key;

	protected StringButtonDialogField type;

	protected StringDialogField description;

	protected StringButtonDialogField driverClass;

	protected StringDialogField loginTimeout;

	protected StringDialogField maxCount;

	protected StringDialogField minCount;

	protected StringDialogField password;

	protected StringDialogField url;

	protected StringDialogField user;

	protected SelectionButtonDialogFieldGroup datasourceAtt;

	/**
	 * Config being edited; it stays null when the no-argument constructor was used, which is what
	 * makes isEditor return false.
	 */
	protected DataSourceConfig dataSourceConfig;

	public NewDatasourceWizardPage(DataSourceConfig theDataSourceConfig) {
		// Delegating first builds every field, so the config is stored only after the page is
		// fully set up.
		this();
		dataSourceConfig = theDataSourceConfig;
	}

	public NewDatasourceWizardPage() {
		super(PAGE_NAME);
		// Each field gets the same adapter as its listener, so an edit in any field is routed
		// through one change handler.
		key = new StringDialogField();
		key.setDialogFieldListener(adapter);
		key.setLabelText(Messages.label_key);

		type = new StringButtonDialogField(adapter);
		type.setDialogFieldListener(adapter);
		type.setLabelText(Messages.common_label_type);
		type.setButtonLabel(Messages.common_button_browse);

		description = new StringDialogField();
		description.setDialogFieldListener(adapter);
		description.setLabelText(Messages.label_description);

		driverClass = new StringButtonDialogField(adapter);
		driverClass.setDialogFieldListener(adapter);
		driverClass.setLabelText(Messages.label_driver_class);
		driverClass.setButtonLabel(Messages.common_button_browse);

		url = new StringDialogField();
		url.setDialogFieldListener(adapter);
		url.setLabelText(Messages.label_url);

		user = new StringDialogField();
		user.setDialogFieldListener(adapter);
		user.setLabelText(Messages.label_user);

		password = new StringDialogField();
		password.setDialogFieldListener(adapter);
		password.setLabelText(Messages.label_password);

		loginTimeout = new StringDialogField();
		loginTimeout.setDialogFieldListener(adapter);
		loginTimeout.setLabelText(Messages.label_login_time_out);

		minCount = new StringDialogField();
		minCount.setDialogFieldListener(adapter);
		minCount.setLabelText(Messages.label_min_count);

		maxCount = new StringDialogField();
		maxCount.setDialogFieldListener(adapter);
		maxCount.setLabelText(Messages.label_max_count);

		// Two check boxes laid out in two columns; index 0 is auto-commit and index 1 is
		// read-only, matching the indexes read in initFromDataSourceConfig.
		datasourceAtt = new SelectionButtonDialogFieldGroup(
				SWT.CHECK,
				new String[] { Messages.label_auto_commit,
						Messages.label_read_only }, 2);
		datasourceAtt.setDialogFieldListener(adapter);
		datasourceAtt.setLabelText("");

		// Both statuses start as fresh StatusInfo objects so that doStatusUpdate has a non-null
		// status to show before the user changes anything.
		moduleNameStatus = new StatusInfo();
		projectModuleNameStatus = new StatusInfo();
	}

	/**
	 * Only the project/module status is passed on, so the key, type and property fields never make
	 * the page report an error here.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status = new IStatus[] { projectModuleNameStatus };

		// the most severe status will be displayed and the OK button enabled/disabled.
		updateStatus(status);
	}

	/**
	 * Reads key and type directly and every other value from the config's set-property entries,
	 * looked up by name. setTextWithoutUpdate fills a field without notifying its listener, so
	 * loading does not rerun the status check once per field. A property with no entry leaves its
	 * field as it was.
	 */
	protected void initFromDataSourceConfig(DataSourceConfig theDataSourceConfig) {
		SetPropertyConfig setPropConfig = null;
		key.setTextWithoutUpdate(theDataSourceConfig.getKey());
		type.setTextWithoutUpdate(theDataSourceConfig.getType());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("description");
		if (setPropConfig != null)
			description.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("driverClass");
		if (setPropConfig != null)
			driverClass.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("loginTimeout");
		if (setPropConfig != null)
			loginTimeout.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("maxCount");
		if (setPropConfig != null)
			maxCount.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("minCount");
		if (setPropConfig != null)
			minCount.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("password");
		if (setPropConfig != null)
			password.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("url");
		if (setPropConfig != null)
			url.setTextWithoutUpdate(setPropConfig.getValue());

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("user");
		if (setPropConfig != null)
			user.setTextWithoutUpdate(setPropConfig.getValue());

		// Check boxes are matched case-insensitively: a value of "TRUE" or "True" checks the box,
		// while a missing entry or any other value such as "yes" unchecks it.
		setPropConfig = theDataSourceConfig.findSetPropertyConfig("autoCommit");
		datasourceAtt.getSelectionButton(0).setSelection(
				setPropConfig != null
						&& "true".equals(setPropConfig.getValue().toLowerCase()));

		setPropConfig = theDataSourceConfig.findSetPropertyConfig("readOnly");
		datasourceAtt.getSelectionButton(1).setSelection(
				setPropConfig != null
						&& "true".equals(setPropConfig.getValue().toLowerCase()));
	}

	/**
	 * Each text row spans four columns. doFillIntoGrid with nColumns - 1 = 3 puts the label in one
	 * column and the text in two, and createEmptySpace pads the fourth.
	 */
	protected void createKeyControls(Composite composite, int nColumns) {
		key.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		toolTip(NewDatasourceWizardPage.PAGE_NAME, key,
				Messages.NewDatasourceWizardPage_tooltip_key);
		LayoutUtil.setWidthHint(key.getTextControl(null), getMaxFieldWidth());
	}

	protected void createDescriptionControls(Composite composite, int nColumns) {
		description.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(description.getTextControl(null),
				getMaxFieldWidth());
	}

	protected void createUrlControls(Composite composite, int nColumns) {
		url.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(url.getTextControl(null), getMaxFieldWidth());
	}

	protected void createUserControls(Composite composite, int nColumns) {
		user.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(user.getTextControl(null), getMaxFieldWidth());
	}

	protected void createPasswordControls(Composite composite, int nColumns) {
		password.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil
				.setWidthHint(password.getTextControl(null), getMaxFieldWidth());
	}

	protected void createLoginTimeoutControls(Composite composite, int nColumns) {
		loginTimeout.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(loginTimeout.getTextControl(null),
				getMaxFieldWidth());
	}

	protected void createMinCountControls(Composite composite, int nColumns) {
		minCount.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil
				.setWidthHint(minCount.getTextControl(null), getMaxFieldWidth());
	}

	protected void createMaxCountControls(Composite composite, int nColumns) {
		maxCount.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil
				.setWidthHint(maxCount.getTextControl(null), getMaxFieldWidth());
	}

	/**
	 * The button field takes all nColumns because its Browse button fills the last column, so no
	 * padding cell is added.
	 */
	protected void createDriverClassControls(Composite composite, int nColumns) {
		driverClass.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(driverClass.getTextControl(null),
				getMaxFieldWidth());
	}

	protected void createTypeControls(Composite composite, int nColumns) {
		type.doFillIntoGrid(composite, nColumns);
		toolTip(NewDatasourceWizardPage.PAGE_NAME, type,
				Messages.NewDatasourceWizardPage_tooltip_type);
		LayoutUtil
				.setWidthHint(type.getTextControl(null), getMaxFieldWidth());
	}

	/**
	 * The row totals four columns when nColumns is 4: the label spans 1, the check box group spans
	 * 4 - 2 = 2, and one empty cell closes the row.
	 */
	protected void createAttControls(Composite composite, int nColumns) {
		LayoutUtil.setHorizontalSpan(datasourceAtt.getLabelControl(composite),
				1);
		Control control = datasourceAtt.getSelectionButtonsGroup(composite);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = nColumns - 2;
		control.setLayoutData(gd);
		DialogField.createEmptySpace(composite);
	}

	public void createControl(Composite parent) {
		// The version number is formatted as a plain integer, so a wizard set to version 2 shows
		// "2" in both the title and the description.
		String strutsVersion = Integer.toString(getStrutsVersion());
		setTitle(MessageFormat.format(
				Messages.NewDatasourceWizardPage_dialog_title_struts_datasource_declaration,
				new Object[] { strutsVersion }));
		setDescription(MessageFormat.format(
				Messages.NewDatasourceWizardPage_dialog_description_create_edit_datasource,
				new Object[] {
						isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit
								: Messages.NewActionMultipageWizardPage_common_text_create,
						strutsVersion }));

		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		int nColumns = 4;

		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		// create the module controls.
		createProjectModuleNameControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createKeyControls(composite, nColumns);
		createTypeControls(composite, nColumns);

		createSeparator(composite, nColumns);
		createDescriptionControls(composite, nColumns);
		createDriverClassControls(composite, nColumns);
		createUrlControls(composite, nColumns);
		createUserControls(composite, nColumns);
		createPasswordControls(composite, nColumns);

		createSeparator(composite, nColumns);
		createLoginTimeoutControls(composite, nColumns);
		createMinCountControls(composite, nColumns);
		createMaxCountControls(composite, nColumns);
		createAttControls(composite, nColumns);

		// Key and type start with whatever a fresh DataSourceConfig holds, and in edit mode
		// initFromDataSourceConfig below overwrites them. Unlike the edit-mode loading, setText
		// here notifies the field's listener.
		key.setText(new DataSourceConfig().getKey());
		type.setText(new DataSourceConfig().getType());

		setControl(composite);

		if (isEditor()) {
			initFromDataSourceConfig(getDataSourceConfig());
        }

		// Focus goes to the description field even though key and type come first in the layout.
		description.setFocus();

		// The page starts incomplete, and doStatusUpdate runs last, after every field exists and
		// any edit data is loaded.
		setPageComplete(false);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"org.eclipse.jdt.ui.new_class_wizard_page_context");

		doStatusUpdate();
    }
	
	/**
	 * Initialization method.
	 * @param iStructuredSelection selected structure.
	 */
	public void init(IStructuredSelection iStructuredSelection) {
	}
	
	/**
	 * @return if it is editor mode.
	 */
	public boolean isEditor() {
		// Edit mode depends only on whether a config was supplied to the constructor.
		if(getDataSourceConfig() != null)
			return true;
		else
			return false;
	}
	
	/**
	 * @return DataSourceConfig if it is editor mode.
	 */
	public DataSourceConfig getDataSourceConfig() {
		return dataSourceConfig;
	}

	/**
	 * Any field change, whichever field it is, reruns the project/module check and refreshes the
	 * status.
	 */
	protected void typePageDialogFieldChanged(DialogField field) {
		projectModuleNameStatus = projectModuleNameChanged();
		doStatusUpdate();
	}

	protected void listAdapterSelectionChanged(DialogField field) {
	}

	/**
	 * Handles the Browse buttons by comparing the pressed field by identity. A press on the
	 * project/module field opens the module chooser for the current Struts version.
	 */
	protected void typePageChangeControlPressed(DialogField field) {
		// project/module name
		if (field == projectModuleName) {
			chooseStrutsModuleRef(getStrutsVersion());
		}

		// type
		if (field == type) {
			IType t = chooseType();
			// A null type, as when no class is chosen, leaves the field unchanged. A chosen type
			// is written with setText, so the change handler runs.
			if (t != null) {
				type.setText(t.getFullyQualifiedName());
			}
		}

		// driver class
		if (field == driverClass) {
			IType t = chooseType();
			if (t != null) {
				driverClass.setText(t.getFullyQualifiedName());
			}
		}
	}

	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}
}
