package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.Messages;

import java.text.MessageFormat;

import org.easystruts.struts.config.MessageResourcesConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonStatusDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Represents a dialog to create the message-resources
 * 
 */
public class NewMessageResourcesWizardPage extends NewEasyStrutsWizardPage {

    /** The Wizard page ID */
    protected static String PAGE_NAME = "message-resources"; //$NON-NLS-1$

    /** The message-resources configuration object */
    protected MessageResourcesConfig msgResourcesConfig;

    /** key */
    protected StringButtonStatusDialogField key;
    /** parameter */
    protected StringDialogField parameter;
    /** classname */
    protected StringButtonStatusDialogField type;
    /** return null for undefined keys option */
    protected SelectionButtonDialogFieldGroup att;

    /** Type name status */
    protected IStatus typeStatus;
    /** Keystatus */
    protected IStatus keyStatus;
    /** Parameter status */
    protected IStatus parameterStatus;

    /**
     * Constructor: message resources wizard page
     * 
     * @param theConfig
     *            - message resources
     */
    public NewMessageResourcesWizardPage(MessageResourcesConfig theConfig) {
        // Delegating first builds every field and status object, so the config is stored only
        // after the page is fully set up; isEditor() then reports edit mode because this value is
        // non-null.
        this();
        this.msgResourcesConfig = theConfig;
    }

    /**
     * Constructor: message resources wizard page
     */
    public NewMessageResourcesWizardPage() {
        super(PAGE_NAME);
        // The adapter serves as both the button handler and the field listener, so every edit or
        // button press comes back through typePageDialogFieldChanged or
        // typePageChangeControlPressed.
        key = new StringButtonStatusDialogField(adapter);
        key.setDialogFieldListener(adapter);
        key.setLabelText(Messages.label_key);
        key.setStatusWidthHint(Messages.label_message_resource_default);
        key.setButtonLabel(Messages.common_button_browse);

        parameter = new StringDialogField();
        parameter.setDialogFieldListener(adapter);
        parameter.setLabelText(Messages.common_label_parameter);

        type = new StringButtonStatusDialogField(adapter);
        type.setDialogFieldListener(adapter);
        type.setLabelText(Messages.label_classname);
        type.setStatusWidthHint(Messages.label_message_resource_default);
        type.setButtonLabel(Messages.common_button_browse);

        att = new SelectionButtonDialogFieldGroup(SWT.CHECK,
                new String[] { Messages.check_return_null_undefined_keys }, 1);
        att.setDialogFieldListener(adapter);
        att.setLabelText(""); //$NON-NLS-1$

        // All four statuses start as empty StatusInfo objects so doStatusUpdate never holds a null
        // entry before the user edits a field.
        projectModuleNameStatus = new StatusInfo();
        parameterStatus = new StatusInfo();
        keyStatus = new StatusInfo();
        typeStatus = new StatusInfo();
    }

    /**
     * Update status info
     */
    private void doStatusUpdate() {
        // The order sets which problem is shown first when several fields are invalid: module
        // first, then key, parameter and class name.
        IStatus[] status = new IStatus[] { projectModuleNameStatus, keyStatus,
                parameterStatus, typeStatus };
        updateStatus(status);
    }

    /**
     * Initialize the page using the values from the config object
     * 
     * @param theMessageResourcesConfig
     *            - message resources
     */
    protected void initFromMessageResourcesConfig(
            MessageResourcesConfig theMessageResourcesConfig) {

        // Empty or null config values are skipped so the field keeps its blank text;
        // setTextWithoutUpdate fills it without firing the change listener during setup.
        if (!Util.isNullOrEmpty(theMessageResourcesConfig.getKey()))
            key.setTextWithoutUpdate(theMessageResourcesConfig.getKey());

        if (!Util.isNullOrEmpty(theMessageResourcesConfig.getParameter()))
            parameter.setTextWithoutUpdate(theMessageResourcesConfig
                    .getParameter());

        if (!Util.isNullOrEmpty(theMessageResourcesConfig.getClassName()))
            type.setTextWithoutUpdate(theMessageResourcesConfig.getClassName());
        // The checkbox is always set from the config, unlike the text fields, so edit mode shows
        // the stored flag even when it is false.
        att.setSelection(0, theMessageResourcesConfig.getNull());
    }

    /**
     * Create the text control for parameter
     * 
     * @param composite
     *            -the parent component
     * @param nColumns
     *            -the number of columns
     */
    protected void createParameterControls(Composite composite, int nColumns) {
        // The parameter takes nColumns - 1 cells and the empty space fills the last one, so with 4
        // columns the row still spans the full grid.
        parameter.doFillIntoGrid(composite, nColumns - 1);
        LayoutUtil.setWidthHint(parameter.getTextControl(null),
                getMaxFieldWidth(30));
        LayoutUtil.setHorizontalGrabbing(parameter.getTextControl(null));
        DialogField.createEmptySpace(composite);
    }

    /**
     * Create the check option for returning null on undefined keys
     * 
     * @param composite
     *            -the parent component
     * @param nColumns
     *            -the number of columns
     */
    protected void createAttControls(Composite composite, int nColumns) {
        // Only two cells are filled here, whatever nColumns is.
        att.doFillIntoGrid(composite, 2);
    }

    /**
     * Create the text control for the key; its browse button is hidden
     * 
     * @param composite
     *            -the parent component
     * @param nColumns
     *            -the number of columns
     */
    protected void createKeyControls(Composite composite, int nColumns) {
        key.doFillIntoGrid(composite, nColumns);
        // The status width is given as a character count, so the status label fits the default
        // text that is shown while the key is empty.
        key.setStatusWidthHint(Messages.label_message_resource_default.length());
        LayoutUtil.setWidthHint(key.getTextControl(null),
                getMaxFieldWidth(30));
        LayoutUtil.setHorizontalGrabbing(key.getTextControl(null));
        // The key field keeps the browse button in the layout but hides it, so the grid columns
        // stay aligned with the type row.
        key.getChangeControl(null).setVisible(false);
        key.setStatus(Messages.label_message_resource_default);
    }

    /**
     * Create the Type controls
     * 
     * @param composite
     *            -the parent component
     * @param nColumns
     *            -the number of columns
     */
    protected void createTypeControls(Composite composite, int nColumns) {
        type.doFillIntoGrid(composite, nColumns);
        type.setStatusWidthHint(Messages.label_message_resource_default.length());
        LayoutUtil.setWidthHint(type.getTextControl(null),
                getMaxFieldWidth(30));
        LayoutUtil.setHorizontalGrabbing(type.getTextControl(null));
        // The default label is shown from the start because the class name begins empty, matching
        // the empty-field branch in typePageDialogFieldChanged.
        type.setStatus(Messages.label_message_resource_default);
    }

    /**
     * Create all the dialog controls
     * 
     * @param parent
     *            -the parent component
     */
    @Override
    public void createControl(Composite parent) {
        // The version number is formatted into both the title and the description, for example
        // version 2 gives "2".
        String strutsVersion = Integer.toString(getStrutsVersion());
        setTitle(MessageFormat.format(
                Messages.NewMessageResourcesWizardPage_dialog_title_struts_message_resource_declration,
                strutsVersion));
        setDescription(MessageFormat.format(
                Messages.NewMessageResourcesWizardPage_dialog_description_create_edit_message_resource, 
                isEditor()?Messages.NewActionMultipageWizardPage_common_text_edit:Messages.NewActionMultipageWizardPage_common_text_create,
                strutsVersion));

        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        // Four columns match the widest rows: key and type fill all four, and the parameter uses
        // three plus one spacer.
        int nColumns = 4;

        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);

        createProjectModuleNameControls(composite, nColumns);
        createSeparator(composite, nColumns);
        createParameterControls(composite, nColumns);
        createKeyControls(composite, nColumns);
        createTypeControls(composite, nColumns);
        createAttControls(composite, nColumns);
        setControl(composite);

        // Loading the config happens after the controls exist, because setTextWithoutUpdate and
        // setSelection need the widgets created.
        if (isEditor())
            initFromMessageResourcesConfig(getMessageResourcesConfig());

        parameter.setFocus();

        // The page starts incomplete in both modes; only a later status update can enable Finish.
        setPageComplete(false);
        toolTip(PAGE_NAME, this.key, "key");//$NON-NLS-1$
        toolTip(PAGE_NAME, this.parameter, "parameter");//$NON-NLS-1$
        toolTip(PAGE_NAME, this.type, "type");//$NON-NLS-1$
        toolTip(PAGE_NAME, this.att.getSelectionButton(0), "null");//$NON-NLS-1$
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
                "org.eclipse.jdt.ui.new_class_wizard_page_context"); //$NON-NLS-1$
    }

    /**
     * Check if it is in edit mode.
     * 
     * @return true - it is in edit mode false - otherwise
     */
    @Override
    public boolean isEditor() {
        // Edit mode is decided only by whether a config object was passed to the constructor.
        if (getMessageResourcesConfig() == null)
            return false;
        return true;
    }

    /**
     * The associated message resources configuration
     * 
     * @return the associated message resources configuration
     */
    public MessageResourcesConfig getMessageResourcesConfig() {
        return this.msgResourcesConfig;
    }

    /**
     * Nothing is initialized from the selection
     * 
     * @param selection
     *            -selection
     */
    public void init(IStructuredSelection selection) {
    }

    /**
     * Update the field status according to the field that was changed
     * 
     * @param field
     *            -the field that was changed
     */
    @Override
    protected void typePageDialogFieldChanged(DialogField field) {
        // all text fields notify
        projectModuleNameStatus = projectModuleNameChanged();
        // An empty class name is allowed: its error status is replaced by an OK status and the
        // default label is shown in its place.
        typeStatus = typeNameChanged(type, false);
        if("".equals(type.getText())) { //$NON-NLS-1$
            type.setStatus(Messages.label_message_resource_default);
            typeStatus = new StatusInfo();
        } else 
            type.setStatus(""); //$NON-NLS-1$
        keyStatus = nameChanged(key);
        // An empty key is also treated as valid and shows the default label.
        if("".equals(key.getText())) { //$NON-NLS-1$
            key.setStatus(Messages.label_message_resource_default);
            keyStatus = new StatusInfo();
        } else 
            key.setStatus(""); //$NON-NLS-1$
        // The parameter is checked again only when that field fired the event; edits to other
        // fields leave its last status as it was.
        if (field == parameter) {
            parameterStatus = nameChanged(parameter);
        }
        doStatusUpdate();
    }

    /**
     * Action for widget
     * 
     * @param field
     *            -the pressed widget
     */
    @Override
    protected void listAdapterSelectionChanged(DialogField field) {
    }

    /**
     * Action for the browse buttons of the module and the class name; the
     * latter invokes the class dialog
     * 
     * @param field
     *            -the selected label field
     */
    @Override
    protected void typePageChangeControlPressed(DialogField field) {
        // The module button passes 1 to chooseStrutsModuleRef; a cancelled type dialog returns
        // null and leaves the class name as it was.
        if (field == projectModuleName)
            chooseStrutsModuleRef(1);
        if (field == type) {
            IType choosed = chooseType();
            if (choosed != null)
                type.setText(choosed.getFullyQualifiedName());
        }
    }

    @Override
    protected void typePageCustomButtonPressed(DialogField field, int index) {
    }
}
