/*
 * Builds and validates the wizard page for a Struts exception declaration: module, action scope,
 * key, type, path, scope, handler and bundle. The constructor creates every dialog field with the
 * inherited adapter as listener, and createControl lays them out in a four-column grid. When an
 * ExceptionConfig is supplied, createControl fills the fields from it and locks module and action
 * scope. typePageDialogFieldChanged recomputes one status per field and passes them all to
 * updateStatus through doStatusUpdate. Browse buttons reach typePageChangeControlPressed, which
 * opens a chooser and writes the chosen value back into the matching field.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.dialogs.ActionSelectionDialog;
import com.privavik.eclipse.struts.dialogs.MessageResourcesSelectionDialog;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import java.text.MessageFormat;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ExceptionConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonStatusDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Page to enter exception declaration information
 */
public class NewExceptionWizardPage extends NewEasyStrutsWizardPage {

	/**
	 * Serves both as the page name given to the superclass and as the prefix for the tooltip keys
	 * in createControl.
	 */
	protected static String PAGE_NAME = "exception"; //$NON-NLS-1$

	// config object
	protected ExceptionConfig exceptionConfig;

	// actionPath = selected action to apply
	protected StringButtonStatusDialogField actionScope;

	// scope
	protected ComboDialogField scope;

	// controls
	protected StringDialogField key;

	/**
	 * Type, path and handler share the same browse button handling in
	 * typePageChangeControlPressed, each with its own chooser.
	 */
	protected StringButtonDialogField type;

	protected StringButtonDialogField path;

	protected StringButtonStatusDialogField handler;

	protected StringButtonStatusDialogField bundle;

	// status for validation
	protected IStatus scopeStatus;

	/**
	 * Each status below belongs to one field; typePageDialogFieldChanged replaces it on every
	 * validation pass.
	 */
	protected IStatus keyStatus;

	protected IStatus typeStatus;

	protected IStatus pathStatus;

	protected IStatus handlerStatus;

	protected IStatus bundleStatus;

	/**
	 * Creates the page for editing an existing exception declaration
	 */
	public NewExceptionWizardPage(ExceptionConfig theExceptionConfig) {
		// this() runs first so every field exists before the config is stored; a non-null config
		// is what later makes isEditor return true.
		this();
		exceptionConfig = theExceptionConfig;
	}

	/**
	 * Default class constructor
	 */
	public NewExceptionWizardPage() {
		super(PAGE_NAME);

		// The status width hint sizes the status label to fit the global label text, which
		// typePageDialogFieldChanged shows when no action path is entered.
		actionScope = new StringButtonStatusDialogField(adapter);
		actionScope.setDialogFieldListener(adapter);
		actionScope.setLabelText(Messages.label_action_scope);
		actionScope.setStatusWidthHint(Messages.label_global);
		actionScope.setButtonLabel(Messages.common_button_browse);

		key = new StringDialogField();
		key.setDialogFieldListener(adapter);
		key.setLabelText(Messages.label_exception_key);

		type = new StringButtonDialogField(adapter);
		type.setDialogFieldListener(adapter);
		type.setLabelText(Messages.label_exception_type);
		type.setButtonLabel(Messages.common_button_browse);

		path = new StringButtonDialogField(adapter);
		path.setDialogFieldListener(adapter);
		path.setLabelText(Messages.label_exception_path);
		path.setButtonLabel(Messages.common_button_browse);

		handler = new StringButtonStatusDialogField(adapter);
		handler.setDialogFieldListener(adapter);
		handler.setLabelText(Messages.label_exception_handler);
		// The handler status label is sized for the default label text, so a longer status would
		// not fit its reserved width.
		handler.setStatusWidthHint(Messages.label_exception_default);
		handler.setButtonLabel(Messages.common_button_browse);

		bundle = new StringButtonStatusDialogField(adapter);
		bundle.setDialogFieldListener(adapter);
		bundle.setLabelText(Messages.label_exception_bundle);
		bundle.setStatusWidthHint(Messages.label_exception_default);
		bundle.setButtonLabel(Messages.common_button_browse);

		// Without SWT.READ_ONLY the combo stays editable, so a scope other than the two listed
		// items can be typed or loaded from an existing config.
		scope = new ComboDialogField(SWT.DROP_DOWN);
		scope.setLabelText(Messages.common_label_scope);
		scope.setItems(new String[] { "request", "session" }); //$NON-NLS-1$ //$NON-NLS-2$
		scope.setDialogFieldListener(adapter);

		projectModuleName.setLabelText(Messages.NewExceptionWizardPage_common_label_module);

		// create dummy status
		projectModuleNameStatus = new StatusInfo();
		// Starting each status as an empty StatusInfo keeps the array built in doStatusUpdate free
		// of null before the first validation pass.
		scopeStatus = new StatusInfo();
		keyStatus = new StatusInfo();
		typeStatus = new StatusInfo();
		pathStatus = new StatusInfo();
		handlerStatus = new StatusInfo();
		bundleStatus = new StatusInfo();
	}

	/**
	 * Method initFromExceptionConfig.
	 * 
	 * @param theExceptionConfig
	 */
	protected void initFromExceptionConfig(ExceptionConfig theExceptionConfig) {

		// disable compoents
		projectModuleName.setEnabled(false);
		// In edit mode the module and action scope are locked, so only the attributes of the
		// declaration itself can change.
		projectModuleName.enableButton(false);
		actionScope.setEnabled(false);
		actionScope.enableButton(false);

		// set values
		key.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig.getKey()) ? ""
				: theExceptionConfig.getKey());
		// Null or empty config values become empty text; setTextWithoutUpdate fills fields without
		// firing the listener, which is why createControl validates once afterwards.
		type.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig
				.getType()) ? "" : theExceptionConfig.getType());
		path.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig
				.getPath()) ? "" : theExceptionConfig.getPath());
		scope.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig
				.getScope()) ? "" : theExceptionConfig.getScope());
		handler.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig
				.getHandler()) ? "" : theExceptionConfig.getHandler());

		bundle.setTextWithoutUpdate(Util.isNullOrEmpty(theExceptionConfig
				.getBundle()) ? "" : theExceptionConfig.getBundle());

	}

	/**
	 * Gathers the project module status and the six field statuses, in that order, and hands them
	 * to the inherited updateStatus, which sets the page state.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status = new IStatus[] { projectModuleNameStatus,
				scopeStatus, keyStatus, typeStatus, pathStatus, handlerStatus,
				bundleStatus };

		// update status
		updateStatus(status);
	}

	/**
	 * Method createScopeControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createScopeControls(Composite composite, int nColumns) {
		// The action scope row takes all columns, and its text control grabs spare horizontal
		// space when the page widens.
		actionScope.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(actionScope.getTextControl(null),
				getMaxFieldWidth(30));
		LayoutUtil.setHorizontalGrabbing(actionScope.getTextControl(null));
	}

	/**
	 * Method createKeyControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createKeyControls(Composite composite, int nColumns) {
		// The key has no button, so it spans one column fewer and an empty cell fills the last
		// column to keep the grid aligned.
		key.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(key.getTextControl(null), getMaxFieldWidth());
	}

	/**
	 * Method createTypeControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createTypeControls(Composite composite, int nColumns) {
		// The type row spans every column, so its browse button ends at the right edge of the
		// grid.
		type.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(type.getTextControl(null), getMaxFieldWidth());
	}

	/**
	 * Method createPathControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createPathControls(Composite composite, int nColumns) {
		path.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(path.getTextControl(null), getMaxFieldWidth());
		// The scope combo sits on the row after path, using the same nColumns minus one plus an
		// empty cell as the key row.
		scope.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(scope.getComboControl(null),
				getMaxFieldWidth(20));
	}

	/**
	 * Method createHandlerControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createHandlerControls(Composite composite, int nColumns) {
		// Handler and bundle rows use the wider width hint and grab extra horizontal space.
		handler.doFillIntoGrid(composite, nColumns);
		LayoutUtil
				.setWidthHint(handler.getTextControl(null), getMaxFieldWidth(50));
		LayoutUtil.setHorizontalGrabbing(handler.getTextControl(null));
	}

	/**
	 * Method createBundleControls.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createBundleControls(Composite composite, int nColumns) {
		bundle.doFillIntoGrid(composite, nColumns);
		LayoutUtil
				.setWidthHint(bundle.getTextControl(null), getMaxFieldWidth(50));
		LayoutUtil.setHorizontalGrabbing(bundle.getTextControl(null));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		// adjust title adn description accordingly to Struts version
		final String strutsVersion = Integer.toString(getStrutsVersion());
		// The Struts version from getStrutsVersion is turned into text and inserted into the
		// title.
		setTitle(MessageFormat
				.format(Messages.NewExceptionWizardPage_dialog_title_struts_exception_declaration,
						strutsVersion));
		// The description gets the edit word when a config was supplied and the create word
		// otherwise, plus the version.
		setDescription(MessageFormat
				.format(Messages.NewExceptionWizardPage_dialog_description_create_edit_exception,
						isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit
								: Messages.NewActionMultipageWizardPage_common_text_create,
						strutsVersion));

		// Runs before the controls are created, so any dialog-unit conversion used while sizing
		// the fields has the font metrics it needs.
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		// Four columns fit the widest row: label, text, status and button.
		int nColumns = 4;

		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		// create all necessary controls
		createProjectModuleNameControls(composite, nColumns);
		// The order of these calls sets the order of rows on the page.
		createScopeControls(composite, nColumns);

		createSeparator(composite, nColumns);
		createKeyControls(composite, nColumns);
		createTypeControls(composite, nColumns);
		createPathControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createHandlerControls(composite, nColumns);
		createBundleControls(composite, nColumns);

		// add tooltips to help fields
		toolTip(PAGE_NAME, path, "path");
		// Tooltip keys combine PAGE_NAME with the field name.
		toolTip(PAGE_NAME, key, "key");
		toolTip(PAGE_NAME, type, "type");
		toolTip(PAGE_NAME, handler, "handler");
		toolTip(PAGE_NAME, bundle, "bundle");
				
		// setControl registers the composite as this page's control.
		setControl(composite);

		// set default values
		handler.setText(new ExceptionConfig().getHandler());

		// not complete yet, modify values first
		setPageComplete(false);

		// set action scope from selected action config
		StrutsModelElement actionElement = StrutsPlugin.getDefault()
				.getActiveAction();
		// The chain guards against both a missing active action and an action without a path
		// attribute; either case yields an empty scope, shown as global.
		StrutsModelElement pathAttr = actionElement != null ? actionElement
				.getPathAttr() : null;
		actionScope.setText(pathAttr != null ? pathAttr.getValue() : ""); //$NON-NLS-1$

		// load exception values when editing
		if (isEditor()) {
			// Editing fills the fields without firing the listener, so the explicit call on the
			// next line runs validation once for the loaded values.
			initFromExceptionConfig(getExceptionConfig());
			typePageDialogFieldChanged(key);
		}

		// give focus to the exception key
		key.setFocus();
		// The help context id reuses the one from the JDT new class wizard page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"org.eclipse.jdt.ui.new_class_wizard_page_context");

	}

	/**
	 * Method isEditor.
	 * <p>
	 * This method is used to determine whether the wizard page is called from
	 * editor (add new or edit existing exception) or regular wizard.
	 * 
	 * @return boolean true if calling from editor, false otherwise
	 */
	@Override
	public boolean isEditor() {
		// Returns true only when the page was built with a non-null ExceptionConfig.
		if (getExceptionConfig() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the exceptionConfig.
	 * 
	 * @return ExceptionConfig
	 */
	public ExceptionConfig getExceptionConfig() {
		return exceptionConfig;
	}

	/**
	 * Method init.
	 * 
	 * @param structuredSelection
	 */
	public void init(IStructuredSelection structuredSelection) {

	}

	@Override
	protected int getMaxFieldWidth() {
		// Only delegates to the superclass.
		return super.getMaxFieldWidth();
	}

	/**
	 * Method typePageDialogFieldChanged.
	 * 
	 * @param field
	 */
	@Override
	protected void typePageDialogFieldChanged(DialogField field) {

		// validate fields
		moduleNameStatus = moduleChanged();
		// A non-empty action scope is validated as an action path and its status label cleared; an
		// empty one counts as valid and shows the global label.
		if (!"".equals(actionScope.getText())) { //$NON-NLS-1$
			scopeStatus = actionPathChanged(actionScope.getText());
			actionScope.setStatus("");
		} else {
			scopeStatus = new StatusInfo();
			actionScope.setStatus(Messages.label_global);
		}

		// Key, type and path are validated on every pass, whatever field changed.
		keyStatus = nameChanged(key);
		typeStatus = typeNameChanged(type, false);
		pathStatus = pathChanged(path);
		// Handler and bundle are optional, so they are checked only when not empty; once cleared,
		// their status is OK again.
		if (!"".equals(handler.getText())) { //$NON-NLS-1$
			handlerStatus = typeNameChanged(handler, false);
		} else {
			handlerStatus = new StatusInfo();
		}
		if (!"".equals(bundle.getText())) { //$NON-NLS-1$
			bundleStatus = typeNameChanged(bundle, false);
		} else {
			bundleStatus = new StatusInfo();
		}

		// Runs after every field status has been recomputed, so the page state reflects all
		// fields, not just the one that changed.
		doStatusUpdate();
	}

	/**
	 * Method listAdapterSelectionChanged.
	 * 
	 * @param field
	 */
	@Override
	protected void listAdapterSelectionChanged(DialogField field) {
	}

	/**
	 * Method typePageChangeControlPressed.
	 * 
	 * @param field
	 */
	@Override
	protected void typePageChangeControlPressed(DialogField field) {

		// Each branch compares the field by identity, so only the block for the pressed button
		// runs.
		if (field == projectModuleName) {
			chooseStrutsModuleRef(1);
		}

		// Action
		if (field == actionScope) {

			// dlg
			ActionSelectionDialog dialog = new ActionSelectionDialog(
					getShell(), moduleName.getText(), ActionSelectionDialog.TYPED);

			// open dialog
			dialog.open();

			// ok pressed ?
			if (dialog.getConfig() != null) {
				// A non-null config from the dialog means a selection was made; its path attribute
				// value becomes the action scope.
				actionScope.setText(((StrutsModelElement) dialog.getConfig())
						.getPathAttr().getValue());
			}

		}

		if (field == type) {
			// Type and handler both open the type chooser and take the fully qualified name; a
			// null choice leaves the text unchanged.
			IType choosed = chooseType();
			if (choosed != null) {
				type.setText(choosed.getFullyQualifiedName());
			}
		}
		if (field == handler) {
			IType choosed = chooseType();
			if (choosed != null) {
				handler.setText(choosed.getFullyQualifiedName());
			}
		}

		if (field == path) {
			// The web application browser works on the currently selected project; a null result
			// keeps the existing path.
			String choosed = EditorUtils.browseWebApp(ProjectEclipseUtils
					.getSelectedProject(), 0);
			if (choosed != null) {
				path.setText(choosed);
			}
		}

		if (field == bundle) {
			// The message resources dialog is limited to the module named in the module field.
			MessageResourcesSelectionDialog dialog = new MessageResourcesSelectionDialog(
					getShell(), moduleName.getText());
			dialog.open();
			if (dialog.getConfig() != null) {

				StrutsModelElement element = (StrutsModelElement) dialog.getConfig();
				// An element without a key attribute yields empty text, which validation treats as
				// an unset optional bundle with OK status.
				String txt = (element == null || element.getKeyAttr() == null ) ? "" : element.getKeyAttr().getValue();
				bundle.setText(txt);
			}
		}

	}

	/**
	 * Method typePageCustomButtonPressed.
	 * 
	 * @param field
	 * @param index
	 */
	@Override
	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}

}
