package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.dialogs.CancelPressedException;
import com.privavik.eclipse.struts.dialogs.ConfigDialog;
import com.privavik.eclipse.struts.dialogs.FormBeanSelectionDialog;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.ForwardConfig;
import org.easystruts.EasyStruts;
import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/**
 * The action wizard page allows setting the action's path and type.
 */
public class NewActionMultipageWizardPage extends NewEasyStrutsWizardPage {

    /**
     * the suggested page name
     */
    public static final String PAGE_NAME = "action";

    /**
     * the labels for the buttons
     */
    String[] addButtons = new String[] { Messages.common_button_add,
            Messages.common_button_edit, Messages.common_button_remove };

    /**
     * the action config when editing an existing config
     */
    protected ActionConfig actionConfig;

    /**
     * the path portion of the form
     */
    protected StringDialogField path;

    /**
     * the type of the action
     */
    protected SelectionButtonDialogFieldGroup actionTyped;

    // Containers for the type specific controls
    private Composite typeStackComposite;

    private StackLayout stackLayout;

    private Composite typeComposite;

    private Composite forwardComposite;

    private Composite includeComposite;

    /**
     * group to indicate we are creating a new type or selecting an existing
     * type
     */
    protected SelectionButtonDialogFieldGroup newOrExistingType;

    /**
     * the action class
     */
    protected StringButtonDialogField type;

    /**
     * The superclass of this action (if subclassing)
     */
    protected ComboDialogField superType;

    /**
     * the place to which we forward the request
     */
    protected StringButtonDialogField forward;

    /**
     * the place to which we include the request
     */
    protected StringButtonDialogField include;

    /**
     * the form name to use
     */
    protected StringButtonDialogField name;

    /**
     * the validate form option
     */
    protected SelectionButtonDialogFieldGroup actionAtt;

    /**
     * the attribute name we use for the form
     */
    protected StringDialogField attribute;

    /**
     * the scope in which we should use for the form
     */
    protected ComboDialogField scope;

    /**
     * the action's parameter
     */
    protected StringDialogField parameter;

    /**
     * the action's methods to stub
     */
    protected SelectionButtonDialogFieldGroup methods;

    /**
     * the action's forwards
     */
    protected ListDialogField forwards;

    /**
     * the action's exceptions
     */
    protected ListDialogField exceptions;

    /**
     * should we overwrite the input as the path is changed
     */
    protected boolean isAutoFillInput;

    /**
     * should we overwrite the attribute as the form name changes
     */
    protected boolean isAutoFillAttribute;

    /**
     * do we have wildcards in the path
     */
    protected boolean pathHasWildcards;

    /**
     * Status of the extra fields
     */
    protected IStatus pathStatus, superTypeStatus, typeStatus, forwardStatus,
            includeStatus, nameStatus, attributeStatus, parameterStatus;

    /**
     * Used to maintain the super type on state changes
     */
    protected String formNameBak = "", superTypeBak = "";

    /**
     * True if we will be adding the next action after this action
     */
    private boolean actionIsNext;

    /**
     * Do we have a fully functioning page?
     */
    private boolean hasDisplayedControls;

    /**
     * the Struts 2 Cancellable Control for an action
     */
    protected SelectionButtonDialogFieldGroup cancellableControl;

    /**
     * the version of Struts we are editing for
     */
    private int m_strutsVersion;

    /**
     * Create a new page for an action
     * 
     * @param actionConfig
     *            information about the action
     * @param strutsVersion
     *            the version of struts this page should edit for
     */
    public NewActionMultipageWizardPage(ActionConfig actionConfig,
            int strutsVersion) {
        this(false, strutsVersion);
        this.actionConfig = actionConfig;
    }

    /**
     * Create a new page for an action
     * 
     * @param actionIsNext
     *            whether or not we will be adding the next action after this
     *            action
     * @param strutsVersion
     *            the version of struts to edit for
     */
    public NewActionMultipageWizardPage(boolean actionIsNext, int strutsVersion) {
        super(PAGE_NAME);
        m_strutsVersion = strutsVersion;
        this.actionIsNext = actionIsNext;

        projectModuleNameStatus = new StatusInfo();
        superTypeStatus = new StatusInfo();
        inputStatus = new StatusInfo();
        pathStatus = new StatusInfo();
        typeStatus = new StatusInfo();
        forwardStatus = new StatusInfo();
        includeStatus = new StatusInfo();
        nameStatus = new StatusInfo();
        attributeStatus = new StatusInfo();
        parameterStatus = new StatusInfo();

        path = new StringDialogField();
        path.setDialogFieldListener(adapter);
        path.setLabelText(Messages.common_label_path);

        actionTyped = new SelectionButtonDialogFieldGroup(
                SWT.RADIO,
                new String[] { Messages.common_radio_type,
                        Messages.common_radio_forward,
                        Messages.common_radio_include }, 3);
        actionTyped.setSelection(0, true);
        actionTyped.setDialogFieldListener(adapter);
        actionTyped.setLabelText(Messages.common_label_action_type);

        // config for the 2.x cancellable
        if (strutsVersion >= 2) {
            cancellableControl = new SelectionButtonDialogFieldGroup(SWT.CHECK,
                    new String[] { Messages.Cancellable_Control }, 1);
            cancellableControl.setDialogFieldListener(adapter);
        }

        newOrExistingType = new SelectionButtonDialogFieldGroup(
                SWT.RADIO,
                new String[] {
                        Messages.NewActionMultipageWizardPage_radio_create_new_action_class,
                        Messages.NewActionMultipageWizardPage_radio_use_existing_action_class },
                2);
        newOrExistingType
                .setLabelText(Messages.NewActionMultipageWizardPage_label_action_impl);
        newOrExistingType.setSelection(0, true);
        newOrExistingType.setDialogFieldListener(adapter);

        type = new StringButtonDialogField(adapter);
        type.setLabelText(Messages.common_label_type);
        type.setButtonLabel(Messages.common_button_browse);

        superType = new ComboDialogField(SWT.DROP_DOWN);
        superType
                .setLabelText(Messages.NewActionMultipageWizardPage_label_superclass);
        String[] superClasses = { "org.apache.struts.action.Action",
                "org.apache.struts.actions.DispatchAction",
                "org.apache.struts.actions.LookupDispatchAction",
                "org.apache.struts.actions.MappingDispatchAction" };
        superType.setItems(superClasses);
        superType.setTextWithoutUpdate(superClasses[0]);
        superType.setDialogFieldListener(adapter);

        forward = new StringButtonDialogField(adapter);
        forward.setDialogFieldListener(adapter);
        forward.setLabelText(Messages.common_label_forward_path + "       ");
        forward.setButtonLabel(Messages.common_button_browse);
        include = new StringButtonDialogField(adapter);
        include.setDialogFieldListener(adapter);
        include.setLabelText(Messages.common_label_include_path + "       ");
        include.setButtonLabel(Messages.common_button_browse);

        name = new StringButtonDialogField(adapter);
        name.setDialogFieldListener(adapter);
        name.setLabelText(Messages.common_label_name);
        name.setButtonLabel(Messages.common_button_browse);

        attribute = new StringDialogField();
        attribute.setDialogFieldListener(adapter);
        attribute.setLabelText(Messages.common_label_attribute);

        scope = new ComboDialogField(SWT.DROP_DOWN);
        scope.setLabelText(Messages.common_label_scope);
        scope.setItems(new String[] { "request", "session" });
        scope.setDialogFieldListener(adapter);

        actionAtt = new SelectionButtonDialogFieldGroup(SWT.CHECK,
                new String[] { Messages.common_check_validate_form }, 1);
        actionAtt.setDialogFieldListener(adapter);

        isAutoFillInput = true;
        isAutoFillAttribute = true;

        parameter = new StringDialogField();
        parameter.setDialogFieldListener(adapter);
        parameter.setLabelText(Messages.common_label_parameter);

        methods = new SelectionButtonDialogFieldGroup(SWT.CHECK,
                new String[] {
                        "public ActionForward "
                                + EasyStruts.getPref().getRequested(1)
                                + "(HttpServletRequest...)",
                        "public ActionForward "
                                + EasyStruts.getPref().getRequested(1)
                                + "(ServletRequest...)" }, 1);
        methods.setDialogFieldListener(adapter);
        methods
                .setLabelText(Messages.common_label_question_create_methods);

        forwards = new ListDialogField(adapter, addButtons,
                new StrutsListLabelProvider());
        forwards.setDialogFieldListener(adapter);
        forwards.setLabelText(Messages.common_label_forwards);
        forwards.setRemoveButtonIndex(2);
        forwards.enableButton(1, false);

        exceptions = new ListDialogField(adapter, addButtons,
                new StrutsListLabelProvider());
        exceptions.setDialogFieldListener(adapter);
        exceptions.setLabelText(Messages.common_label_exceptions);
        exceptions.setRemoveButtonIndex(2);
        exceptions.enableButton(1, false);
    }

    /**
     * Send the first failed stage to the status controller.
     */
    private void doStatusUpdate() {
        // The order of this array sets which error is reported first, so the module and input
        // errors come before the field errors.
        IStatus[] status = new IStatus[] { projectModuleNameStatus,
                inputStatus, superTypeStatus, pathStatus, typeStatus,
                forwardStatus, includeStatus, nameStatus, attributeStatus,
                parameterStatus };

        // first check for errors
        updateStatus(status);
    }

    /**
     * initialize the page form the editor
     * 
     * @param theActionConfig
     *            the action to edit
     */
    protected void initFromActionConfig(ActionConfig theActionConfig) {
        // The path and the type checks read getActionConfig(), while the other values come from
        // the parameter; the two are the same only when this is called with the page's own config,
        // as createControl does.
        if (!Util.isNullOrEmpty(getActionConfig().getPath()))
            path.setTextWithoutUpdate(getActionConfig().getPath().trim());

        // setup the cancellable control for 2.x
        if (m_strutsVersion == 3) {
            if (theActionConfig.isCancellable()) {
                cancellableControl.getSelectionButton(0)
                        .setSelection(true);
            }
        } else if (m_strutsVersion == 2) {
            SetPropertyConfig propertyConfig = theActionConfig
                    .findSetPropertyConfig("cancellable");
            if (propertyConfig != null) {
                String value = propertyConfig.getValue();
                if (new Boolean(value).booleanValue()) {
                    cancellableControl.getSelectionButton(0)
                            .setSelection(true);
                }
            }
        }

        // see what type of action it is
        if (!Util.isNullOrEmpty(getActionConfig().getType())) {
            // Type is set
            actionTyped.setSelection(0, true);

            actionTyped.getSelectionButton(1).setEnabled(false);

            actionTyped.getSelectionButton(2).setEnabled(false);

            // Existing Type
            newOrExistingType.setSelection(0, false);
            newOrExistingType.setSelection(1, true);
            type.setText(theActionConfig.getType().trim());

            // disable the supertype controls
            superType.setTextWithoutUpdate("");
            superType.setEnabled(false);

            setMethodsEnabled(false);

        } else if (!Util.isNullOrEmpty(getActionConfig().getForward())) {
            // This is a forward action
            actionTyped.setSelection(1, true);
            actionTyped.setSelection(0, false);
            actionTyped.setSelection(2, false);

            actionTyped.getSelectionButton(0).setEnabled(false);

            actionTyped.getSelectionButton(2).setEnabled(false);

            // fill in the forward
            forward.setText(theActionConfig.getForward().trim());
        } else if (!Util.isNullOrEmpty(getActionConfig().getInclude())) {
            // This is an include action
            actionTyped.setSelection(2, true);
            actionTyped.setSelection(0, false);
            actionTyped.setSelection(1, false);

            actionTyped.getSelectionButton(0).setEnabled(false);

            actionTyped.getSelectionButton(1).setEnabled(false);

            // fill in the include
            include.setText(theActionConfig.getInclude().trim());
        }

        // add the parameters if any
        if (!Util.isNullOrEmpty(theActionConfig.getParameter()))
            parameter.setText(theActionConfig.getParameter().trim());

        // add the name if any
        if (!Util.isNullOrEmpty(theActionConfig.getName()))
            name.setText(theActionConfig.getName().trim());

        // add the input if any
        if (!Util.isNullOrEmpty(theActionConfig.getInput()))
            input.setText(theActionConfig.getInput().trim());

        // add the scope if any
        if (!Util.isNullOrEmpty(theActionConfig.getScope()))
            scope.setText(theActionConfig.getScope().trim());

        // handle validate
        actionAtt.setSelection(0, theActionConfig.getValidate());

        // handle attribute if any
        if (!Util.isNullOrEmpty(theActionConfig.getAttribute()))
            attribute.setText(theActionConfig.getAttribute().trim());

        // add the forwards
        ForwardConfig[] forwardConfigs = theActionConfig.findForwardConfigs();
        // Each forward and exception is cast from the Apache config to the EasyStruts subclass; an
        // element of another class would throw ClassCastException.
        for (int i = 0; forwards != null && i < forwardConfigs.length; i++) {
            org.easystruts.struts.config.ForwardConfig forwardConfig = (org.easystruts.struts.config.ForwardConfig) forwardConfigs[i];
            forwards.addElement(forwardConfig);
        } // for all forwards

        // add the exceptions
        ExceptionConfig[] exceptionConfigs = theActionConfig
                .findExceptionConfigs();
        for (int i = 0; exceptions != null && i < exceptionConfigs.length; i++) {
            org.easystruts.struts.config.ExceptionConfig exception = (org.easystruts.struts.config.ExceptionConfig) exceptionConfigs[i];
            exceptions.addElement(exception);
        } // for all exceptions

    }

    /**
     * create the show only controls for the module name
     * 
     * @param composite
     *            where to put the dialog (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createEditModeModuleNameControls(Composite composite,
            int nColumns) {
        // current module
        // we will show only the current module to avoid confusion
        Label label = new Label(composite, SWT.NULL);
        label
                .setText(Messages.NewActionMultipageWizardPage_label_config_module);
        GridData gd = new GridData();
        label.setLayoutData(gd);

        label = new Label(composite, SWT.NULL);
        label.setText("<config>");
        gd = new GridData();
        label.setLayoutData(gd);

        // The label and the "<config>" placeholder take two columns, so the gap fills the rest of
        // the row; with 4 columns that is 2 cells.
        DialogField.createEmptySpace(composite, nColumns - 2);
    }

    /**
     * Create the controls for the action path
     * 
     * @param composite
     *            where to place the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionPathControls(Composite composite, int nColumns) {
        // One column is left free so the text field lines up with fields that have a browse
        // button.
        path.doFillIntoGrid(composite, nColumns - 1);
        DialogField.createEmptySpace(composite);

        LayoutUtil.setWidthHint(path.getTextControl(null), getMaxFieldWidth());
        path.setFocus();
    }

    /**
     * Get the name controls
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionNameControls(Composite composite, int nColumns) {
        name.doFillIntoGrid(composite, nColumns);

        LayoutUtil.setWidthHint(name.getTextControl(null), getMaxFieldWidth());

        LayoutUtil.setHorizontalGrabbing(name.getTextControl(null));
    }

    /**
     * Get the controls for the cancellable control
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    private void createCancellableControl(Composite composite, int nColumns) {
        // correctly create the cancellable control
        LayoutUtil.setHorizontalSpan(cancellableControl.getLabelControl(
                composite), 1);

        // The label takes 1 column, the buttons are placed at the start of the next cell, and the
        // empty space added below takes one more.
        Control control = cancellableControl.getSelectionButtonsGroup(composite);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        control.setLayoutData(gd);

        /*
         * we want the label and buttons to align so we need to create this
         * space to satisfy the column requirement;
         */
        DialogField.createEmptySpace(composite);

        // if we are creating, then make add the selection as checked
        if (!isEditor()) {
            cancellableControl.getSelectionButton(0)
                    .setSelection(true);
        }
    }

    /**
     * get the actionTyped controls
     * 
     * @param composite
     *            where to put the controls
     * @param nColumns
     *            total number of columns
     */
    protected void createActionTypedControls(Composite composite, int nColumns) {
        LayoutUtil.setHorizontalSpan(actionTyped.getLabelControl(composite), 1);

        Control control = actionTyped.getSelectionButtonsGroup(composite);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // Label (1) plus buttons (nColumns - 2) plus the trailing space (1) equals nColumns; with
        // 4 columns the buttons take 2.
        gd.horizontalSpan = nColumns - 2;
        control.setLayoutData(gd);

        /*
         * we want the label and buttons to align so we need to create this
         * space to satisfy the column requirement;
         */
        DialogField.createEmptySpace(composite);
    }

    /**
     * Create a stacked composite with the actions type specific controls
     * 
     * @param composite
     *            where to place the controls (parent)
     * @param nColumns
     *            the total columns available
     */
    protected void createActionTypeControls(Composite composite, int nColumns) {
        // The type, forward and include panels share one cell through a StackLayout;
        // typePageDialogFieldChanged chooses which one is shown.
        typeStackComposite = new Composite(composite, SWT.NONE);

        // Create composite for new or existing types
        stackLayout = new StackLayout();
        typeStackComposite.setLayout(stackLayout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        typeStackComposite.setLayoutData(gd);

        // Type
        typeComposite = new Composite(typeStackComposite, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        typeComposite.setLayout(layout);

        // Set top composite (toplevel)
        stackLayout.topControl = typeComposite;

        // new or existing type choice
        newOrExistingType.doFillIntoGrid(typeComposite, 3);

        // superclass combo
        superType.doFillIntoGrid(typeComposite, 2);
        LayoutUtil.setWidthHint(superType.getComboControl(null),
                getMaxFieldWidth());
        superType.refresh();
        DialogField.createEmptySpace(typeComposite, 1);

        type.setDialogFieldListener(adapter);
        type.doFillIntoGrid(typeComposite, 3);
        // The browse button is hidden at first because a new class is the default; it is shown
        // only when an existing class is chosen.
        type.getChangeControl(null).setVisible(false);

        LayoutUtil.setWidthHint(type.getTextControl(null), getMaxFieldWidth());
        toolTip("action", type, "type");

        // Forward
        forwardComposite = new Composite(typeStackComposite, SWT.NULL);
        layout = new GridLayout(nColumns, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        forwardComposite.setLayout(layout);
        forward.doFillIntoGrid(forwardComposite, nColumns);
        LayoutUtil.setWidthHint(forward.getTextControl(null),
                getMaxFieldWidth());
        toolTip("action", forward, "forward");

        includeComposite = new Composite(typeStackComposite, SWT.NULL);
        layout = new GridLayout(nColumns, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        includeComposite.setLayout(layout);
        include.doFillIntoGrid(includeComposite, nColumns);
        LayoutUtil.setWidthHint(include.getTextControl(null),
                getMaxFieldWidth());
        toolTip("action", include, "include");
    }

    /**
     * Get the form validate control
     * 
     * @param composite
     *            where to put the controls
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionAttControls(Composite composite, int nColumns) {
        LayoutUtil.setHorizontalSpan(actionAtt.getLabelControl(composite), 1);

        Control control = actionAtt.getSelectionButtonsGroup(composite);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = nColumns - 2;
        control.setLayoutData(gd);

        /*
         * we want the label and buttons to align so we need to create this
         * space to satisfy the column requirement;
         */
        DialogField.createEmptySpace(composite);

        // if creating, then add the selection as checked
        if (!isEditor()) {
            actionAtt.getSelectionButton(0).setSelection(true);
        }
    }

    /**
     * Get the controls for the scope
     * 
     * @param composite
     *            where to place the controls (parent)
     * @param nColumns
     *            the total columns available
     */
    protected void createActionScopeControls(Composite composite, int nColumns) {
        scope.doFillIntoGrid(composite, nColumns - 1);

        DialogField.createEmptySpace(composite);

        LayoutUtil.setWidthHint(scope.getComboControl(null),
                getMaxFieldWidth(20));
    }

    /**
     * get the form attribute control
     * 
     * @param composite
     *            where to put the controls
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionAttributeControls(Composite composite,
            int nColumns) {
        attribute.doFillIntoGrid(composite, nColumns - 1);
        DialogField.createEmptySpace(composite);

        LayoutUtil.setWidthHint(attribute.getTextControl(null),
                getMaxFieldWidth());
    }

    /**
     * The parameter controls
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionParameterControls(Composite composite,
            int nColumns) {
        parameter.doFillIntoGrid(composite, nColumns - 1);

        DialogField.createEmptySpace(composite);

        LayoutUtil.setWidthHint(parameter.getTextControl(null),
                getMaxFieldWidth());
    }

    /**
     * Get the selection to generate the method's stubs
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createActionMethodStubSelectionControls(Composite composite,
            int nColumns) {
        Control labelControl = methods.getLabelControl(composite);
        LayoutUtil.setHorizontalSpan(labelControl, nColumns);
        DialogField.createEmptySpace(composite);

        Control buttonGroup = methods.getSelectionButtonsGroup(composite);
        // The label takes the full row; the leading empty cell then indents the check boxes by one
        // column.
        LayoutUtil.setHorizontalSpan(buttonGroup, nColumns - 1);

        // default is to create the first method stub
        methods.getSelectionButton(0).setSelection(true);

    }

    /**
     * controls for the action's forwards
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createForwardsPropertiesControls(Composite composite,
            int nColumns) {
        // Add the forwards for the action
        forwards.doFillIntoGrid(composite, nColumns);
        GridData gd = (GridData) forwards.getListControl(null).getLayoutData();
        gd.heightHint = convertHeightInCharsToPixels(8);
        // A fixed height of 8 lines stops the list from stretching the tab.
        gd.grabExcessVerticalSpace = false; // does not grab
        gd.widthHint = getMaxFieldWidth();
    }

    /**
     * controls for the action's exceptions
     * 
     * @param composite
     *            where to put the controls (parent)
     * @param nColumns
     *            the total number of columns
     */
    protected void createExceptionsPropertiesControls(Composite composite,
            int nColumns) {
        // Add the exceptions for the action
        exceptions.doFillIntoGrid(composite, nColumns);
        GridData gd = (GridData) exceptions.getListControl(null)
                .getLayoutData();
        gd.heightHint = convertHeightInCharsToPixels(8);
        gd.grabExcessVerticalSpace = false; // does not grab
        gd.widthHint = getMaxFieldWidth();
    }

    /**
     * build and initialize the pages controls
     */
    @Override
    public void createControl(Composite parent) {
        // The version is turned into a string before formatting, so MessageFormat does not add
        // digit grouping.
        String strutsVersion = Integer.toString(getStrutsVersion());

        setTitle(MessageFormat
                .format(
                        Messages.NewActionMultipageWizardPage_dialog_title_struts_action_declaration,
                        strutsVersion));
        setDescription(MessageFormat
                .format(
                        Messages.NewActionMultipageWizardPage_dialog_description_create_edit_action,
                        isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit
                                : Messages.NewActionMultipageWizardPage_common_text_create,
                        strutsVersion));

        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        int nColumns = 4; // number of columns for the gridBagLayout

        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        composite.setLayout(layout);

        createProjectModuleNameControls(composite, nColumns);

        // add the use case and separator (only in create mode)
        if (!isEditor()) {
            createUseCaseControls(composite, nColumns);

            createSeparator(composite, nColumns);

            // if we are adding actions to more than one page then we can't set
            // the module and use case
            moduleName.setEnabled(!actionIsNext);
            useCase.setEnabled(!actionIsNext);
        }

        // Path label and text field
        createActionPathControls(composite, nColumns);

        // Action type controls
        createActionTypedControls(composite, nColumns);

        if (m_strutsVersion >= 2) {
            // add the 2.x cancellable control
            createCancellableControl(composite, nColumns);
        }

        // add a separator
        createSeparator(composite, nColumns);

        // add the dynamic types
        createActionTypeControls(composite, nColumns);

        // Separator line and label for optional details
        createSeparator(composite, nColumns);
        Label lbl = new Label(composite, SWT.NONE);
        lbl
                .setText(Messages.NewActionMultipageWizardPage_label_optional_details);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = nColumns;
        lbl.setLayoutData(gd);

        TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = nColumns;
        tabFolder.setLayoutData(gd);

        // Action Properties
        Composite tabComposite = new Composite(tabFolder, SWT.NONE);
        GridLayout tabLayout = new GridLayout();
        tabLayout.numColumns = nColumns;
        tabLayout.marginHeight = TAB_PAGE_MARGIN_HT;
        tabLayout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
        tabComposite.setLayout(tabLayout);

        createActionNameControls(tabComposite, nColumns);
        // With a Struts version of 0 or less, the attribute field, its tooltip and the exceptions
        // tab are not created at all.
        if (getStrutsVersion() > 0)
            createActionAttributeControls(tabComposite, nColumns);
        createActionScopeControls(tabComposite, nColumns);
        createActionAttControls(tabComposite, nColumns);
        createActionInputControls(tabComposite, nColumns);

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(Messages.NewActionMultipageWizardPage_common_tab_form);
        tabItem.setControl(tabComposite);

        // Parameters
        tabComposite = new Composite(tabFolder, SWT.NONE);
        tabLayout = new GridLayout();
        tabLayout.numColumns = nColumns;
        tabLayout.marginHeight = TAB_PAGE_MARGIN_HT;
        tabLayout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
        tabComposite.setLayout(tabLayout);

        createActionParameterControls(tabComposite, nColumns);

        tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem
                .setText(Messages.NewActionMultipageWizardPage_common_tab_parameter);
        tabItem.setControl(tabComposite);

        // Methods
        tabComposite = new Composite(tabFolder, SWT.NONE);
        tabLayout = new GridLayout();
        tabLayout.numColumns = nColumns;
        tabLayout.marginHeight = TAB_PAGE_MARGIN_HT;
        tabLayout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
        tabComposite.setLayout(tabLayout);

        createActionMethodStubSelectionControls(tabComposite, nColumns);

        tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(Messages.NewActionMultipageWizardPage_common_tab_methods);
        tabItem.setControl(tabComposite);

        // Forwards
        tabComposite = new Composite(tabFolder, SWT.NONE);
        tabLayout = new GridLayout();
        tabLayout.numColumns = nColumns;
        tabLayout.marginHeight = TAB_PAGE_MARGIN_HT;
        tabLayout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
        tabComposite.setLayout(tabLayout);

        createForwardsPropertiesControls(tabComposite, nColumns);

        tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem
                .setText(Messages.NewActionMultipageWizardPage_common_tab_forwards);
        tabItem.setControl(tabComposite);

        // Exceptions
        if (getStrutsVersion() > 0) {
            tabComposite = new Composite(tabFolder, SWT.NONE);
            tabLayout = new GridLayout();
            tabLayout.numColumns = nColumns;
            tabLayout.marginHeight = TAB_PAGE_MARGIN_HT;
            tabLayout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
            tabComposite.setLayout(tabLayout);

            createExceptionsPropertiesControls(tabComposite, nColumns);

            tabItem = new TabItem(tabFolder, SWT.NONE);
            tabItem
                    .setText(Messages.NewActionMultipageWizardPage_common_tab_exceptions);
            tabItem.setControl(tabComposite);
        }

        // Loading must wait until every control exists, because it sets selections and enablement
        // on them.
        if (isEditor()) {
            initFromActionConfig(getActionConfig());
            // we do the above after the ui has been created
            superTypeStatus = OK_STATUS;
        }

        // kick ourselves so we get the enable and disable right
        typePageDialogFieldChanged(actionTyped);

        // tooltips for fields on the dialog
        toolTip("action", path, "path");
        toolTip("action", name, "name");
        if (getStrutsVersion() > 0)
            toolTip("action", attribute, "attribute");
        toolTip("action", scope, "scope");
        toolTip("action", parameter, "parameter");
        toolTip("action", input, "input");
        toolTip("action", actionAtt.getSelectionButton(0), "validate");

        setControl(composite);
        // useCase is given focus with no isEditor check, unlike its creation, which happens only
        // in create mode.
        useCase.setFocus();
        // we default to an incomplete page
        setPageComplete(false);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
                "org.eclipse.jdt.ui.new_class_wizard_page_context");
        // canFlipToNextPage reports false until this is set, so it stays false if createControl
        // has not finished.
        hasDisplayedControls = true;
    }

    /**
     * Check to see if we are adding a new action or editting an existing one
     * 
     * @return <code>true</code> if we are editing an action declaration,
     *         <code>false</code> if we are adding a new action
     */
    @Override
    public boolean isEditor() {
        if (getActionConfig() != null)
            return true;
        else
            return false;
    }

    /**
     * Get the action config for this action
     * 
     * @return the action config, where changes are registered
     */
    public ActionConfig getActionConfig() {
        return actionConfig;
    }

    /**
     * Initialize the page status.
     */
    public void init(IStructuredSelection iStructuredSelection) {
        doStatusUpdate();
    }

    /**
     * We can flip to the next page only if we are on a valid struts action page
     * 
     * @return true if we can flip to the next page, false otherwise
     */
    @Override
    public boolean canFlipToNextPage() {
        // Moving on needs built controls, a positive Struts version, no error and a non-blank
        // path.
        return super.canFlipToNextPage() && hasDisplayedControls
                && getStrutsVersion() > 0 && getErrorMessage() == null
                && path.getText().trim().length() > 0;
    }

    /**
     * set the input path
     * 
     * @param thePath
     *            the path for the input controller
     */
    protected void inputPathChangedWithoutUpdate(String thePath) {
        // only overwrite the input if we think that it should be kept
        if (isAutoFillInput)
            input.setTextWithoutUpdate(thePath);
    }

    /**
     * the module name has changed, now change the method's stubs
     * 
     * @return the status for the module page
     */
    @Override
    protected IStatus projectModuleNameChanged() {
        IStatus status = super.projectModuleNameChanged();

        if (!status.isOK())
            return status;

        // The stub labels are rebuilt for the module's Struts version; the constructor used
        // version 1 as a placeholder.
        int ver = moduleRef.getStrutsVersion();

        Button btn = methods.getSelectionButton(0);
        btn.setText("public ActionForward "
                + EasyStruts.getPref().getRequested(ver)
                + "(HttpServletRequest...)");

        btn = methods.getSelectionButton(1);
        btn.setText("public ActionForward "
                + EasyStruts.getPref().getRequested(ver)
                + "(ServletRequest...)");

        return status;
    }

    private boolean validating = false;

    /**
     * a change occured on a component respond by enabling or disabling others
     * as well as cycling through the fields checking their state
     * 
     */
    @Override
    protected void typePageDialogFieldChanged(DialogField field) {
        /*
         * don't allow recursive validation
         */
        if (validating)
            return;

        // The guard above only returns early if the flag is already set, and the flag is cleared
        // here rather than set, so a nested call made while this one is running is not blocked by
        // it.
        validating = false;
        try {
            // update error status
            projectModuleNameStatus = projectModuleNameChanged();

            String normalizedModuleName = normalizeModuleName(moduleName
                    .getText());

            // if there is no file, then set the default fields
            if (!isEditor()) {
                // initial the defaults if we are adding a new action

                if (field == useCase) {
                    // User chose to add the new action.

                    /*
                     * Build the path and class pieces. The Path gets the
                     * instanceName and the type gets the typeName.
                     */

                    String actionPkg = EasyStruts.getPref().getActionPackage();

                    if (actionPkg != null) {
                        actionPkg = actionPkg.trim();
                        // A non-blank package gets a trailing dot, and null or blank becomes "",
                        // so makeFullTypeName gets an empty part rather than a stray dot.
                        actionPkg = (actionPkg.length() > 0) ? actionPkg + "."
                                : "";
                    } else {
                        actionPkg = "";
                    }

                    /*
                     * path setting
                     */

                    path.setText("/" + instanceName());

                    /*
                     * type setting
                     */

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(getStrutsProject(false).getBaseJavaPackage());
                    list.add(normalizedModuleName);
                    list.add(actionPkg);
                    list.add(typeName()
                            + EasyStruts.getPref().getActionSuffix());

                    type.setText(makeFullTypeName(list));

                    // On a use case change only the path and type are filled in, and control
                    // returns here; the setText calls above notify the listener again, so those
                    // calls, not this one, validate the new path and type.
                    return;
                } // if field == useCase
            } else {
                // make sure our status is added to the list
                projectModuleNameStatus = OK_STATUS;
            }

            // This test has an empty body, so the path is validated on every change whatever the
            // field or wildcard setting is.
            if ((path == field) && areWildCardsSupported()) {
            }
            pathStatus = pathChanged(path);

            if (pathStatus.isOK()) {
                // see if it is already in the dom
                StrutsConfigEditor editor = StrutsPlugin.getDefault()
                        .getStrutsConfigEditor(getModuleRef(), false);
                if (editor != null) {
                    String pathText = path.getText().trim();
                    StrutsModelElement actionElement = StrutsModelUtils
                            .findActionMapping(editor.getStrutsRootElement(),
                                    pathText);
                    if (actionElement != null) {
                        // ok, if we are editing, is this the current action
                        if (!isEditor()
                                || !(getActionConfig().getPath()
                                        .equals(pathText))) {
                            ((StatusInfo) pathStatus)
                                    .setError(MessageFormat
                                            .format(
                                                    Messages.NewActionMultipageWizardPage_error_action_with_path_exists,
                                                    pathText));
                        }
                    }
                }
            } // if is path is still OK

            /*
             * check the form name
             */
            if ((name == field) || areWildCardsSupported()) {

                // am I disabling the form?
                if (Util.isNullOrEmpty(name.getText())) {
                    nameStatus = new StatusInfo();
                    if (field == name) {
                        scope.setText("");
                        noForm(false);
                    }
                } else {
                    nameStatus = nameChanged(name);
                    if (nameStatus.isOK()) {
                        nameStatus = validatePattern(name.getText(),
                                name.getLabelControl(null).getText());
                        if (nameStatus.isOK())
                            nameStatus = formNameChanged(name.getText());
                    }

                    // A non-empty form name turns the form controls back on with a scope of
                    // "request".
                    if (field == name) {
                        scope.setText("request");
                        noForm(true);
                    }
                }

                // update the attribute if required
                if (isAutoFillAttribute && field == name
                        && getStrutsProject(false) != null
                        && getStrutsProject(false).getStrutsVersion() > 0) {
                    attribute.setTextWithoutUpdate(name.getText());
                }
            }

            /*
             * handle forward differently
             */

            if (field == actionTyped) {
                // The three radio buttons choose which stacked composite is on top; each branch
                // sets every type related status so that a status from a branch that is no longer
                // selected does not block the page.
                if (actionTyped.getSelectionButton(0).getSelection()) {
                    // show the type controls
                    stackLayout.topControl = typeComposite;
                    // Enabling and disabling
                    setFormEnabled(true);
                    setMethodsEnabled(true);
                    if (getStrutsVersion() > 0) {
                        setExceptionsEnabled(true);
                        setForwardsEnabled(true);
                    }
                    // Validations

                    superTypeStatus = superTypeNameChanged(superType.getText());

                    // still needed even if not visible!
                    typeStatus = typeNameChanged(type);

                    forwardStatus = OK_STATUS;

                    includeStatus = OK_STATUS;
                } else if (actionTyped.getSelectionButton(1).getSelection()) {
                    // Control changing
                    stackLayout.topControl = forwardComposite;
                    setFormEnabled(true);

                    // This value is replaced with OK_STATUS a few lines down, so the type status
                    // is always OK in forward mode.
                    typeStatus = pathChanged(type);

                    // Enabling and disabling
                    if (getStrutsVersion() > 0) {
                        setExceptionsEnabled(false);
                        setForwardsEnabled(false);
                        setMethodsEnabled(false);
                    }
                    // Validations
                    superTypeStatus = OK_STATUS;

                    typeStatus = OK_STATUS;

                    forwardStatus = pathChanged(forward);

                    includeStatus = OK_STATUS;

                } else if (actionTyped.getSelectionButton(2).getSelection()) {
                    // Control changing
                    stackLayout.topControl = includeComposite;
                    setFormEnabled(true);
                    typeStatus = pathChanged(type);

                    // Enabling and disabling
                    if (getStrutsVersion() > 0) {
                        setExceptionsEnabled(false);
                        setForwardsEnabled(false);
                        setMethodsEnabled(false);
                    }
                    // Validations
                    superTypeStatus = OK_STATUS;

                    typeStatus = OK_STATUS;

                    forwardStatus = OK_STATUS;

                    includeStatus = pathChanged(include);

                }
                // StackLayout only moves the new top control to the front after layout is called
                // again.
                typeStackComposite.layout();
            }

            /*
             * check for parameter field enable or disable
             */
            if ((parameter == field) || areWildCardsSupported()) {
                if (!Util.isNullOrEmpty(parameter.getText())) {
                    parameterStatus = nameChanged(parameter);
                    if (parameterStatus.isOK()) {
                        parameterStatus = validatePattern(parameter
                                .getText(), parameter.getLabelControl(null)
                                .getText());
                    }
                } else {
                    parameterStatus = new StatusInfo();
                }
            }

            /*
             * check for attribute field enable or disable
             */
            if ((attribute == field) || areWildCardsSupported()) {
                // After a direct edit of the attribute field, auto-fill stays on only if the field
                // is left blank, so clearing the attribute turns auto-fill back on.
                if (attribute == field && isAutoFillAttribute)
                    isAutoFillAttribute = attribute.getText().trim().length() == 0;

                if (!Util.isNullOrEmpty(attribute.getText())) {
                    attributeStatus = nameChanged(attribute);
                    if (attributeStatus.isOK()) {
                        attributeStatus = validatePattern(attribute
                                .getText(), attribute.getLabelControl(null)
                                .getText());
                    }
                } else {
                    attributeStatus = new StatusInfo();
                }
            }

            // see which of the automatic fields need to be filled
            if (input == field || areWildCardsSupported()) {
                // Auto-fill for the input is handled the same way as for the attribute: typing a
                // value stops the path from overwriting it, and clearing it turns auto-fill back
                // on.
                if (input == field && isAutoFillInput)
                    isAutoFillInput = input.getText().trim().length() == 0;

                // The input is optional: an empty one is OK, and the pattern check below runs on
                // that OK status.
                if (!Util.isNullOrEmpty(input.getText())) {
                    inputStatus = pathChanged(input);
                } else {
                    inputStatus = new StatusInfo();
                }

                if (inputStatus.isOK()) {
                    inputStatus = validatePattern(input.getText(),
                            input.getLabelControl(null).getText());
                }
            }

            // see if the type really has changed
            if (type == field || areWildCardsSupported()) {
                // The class is checked only in type mode; when "use existing" is selected it must
                // exist.
                if (actionTyped.getSelectionButton(0).getSelection()) {
                    typeStatus = typeNameChanged(type.getText(), true,
                            newOrExistingType.isSelected(1));
                }
            }

            // Handle the superType class
            if (superType == field) {
                // Disable the super class depending on what is selected
                if (newOrExistingType.isSelected(0)) {
                    // get the name of the superType
                    superTypeStatus = superTypeNameChanged(superType.getText());
                } else {
                    // Control->existing
                    superTypeStatus = OK_STATUS;
                }
                // The superclass is kept so that switching from an existing class back to a new
                // class can restore it.
                superTypeBak = superType.getText();
            }

            // handle new or existing changes
            if (newOrExistingType == field) {
                // change the type label depending on what will happen
                if (newOrExistingType.isSelected(0)) {
                    type
                            .setLabelText(Messages.NewActionMultipageWizardPage_label_new_type);
                    superType.setEnabled(true);
                    superType.setText(superTypeBak);
                    type.getChangeControl(null).setVisible(false);

                    setMethodsEnabled(true);

                } else {
                    // existing type
                    superType.setTextWithoutUpdate("");
                    superType.setEnabled(false);
                    superTypeStatus = OK_STATUS;
                    type
                            .setLabelText(Messages.NewActionMultipageWizardPage_label_existing_type);
                    type.getChangeControl(null).setVisible(true);

                    setMethodsEnabled(false);
                }
                // Setting the text to itself fires the listener, so the type is validated again
                // under the new/existing rule.
                type.setText(type.getText());
            }

            // see if the forward has changed
            if (forward == field || areWildCardsSupported()) {
                if (actionTyped.getSelectionButton(1).getSelection()) {
                    forwardStatus = pathChanged(forward);
                    if (forwardStatus.isOK()) {
                        forwardStatus = validatePattern(forward.getText(),
                                forward.getLabelControl(null).getText());
                    }
                }
            }

            if (include == field || areWildCardsSupported()) {

                if (actionTyped.getSelectionButton(2).getSelection()) {
                    // see if the include has changed
                    includeStatus = pathChanged(include);
                    if (includeStatus.isOK()) {
                        includeStatus = validatePattern(include.getText(),
                                include.getLabelControl(null).getText());
                    }
                }
            }

            // update our status
            doStatusUpdate();

        } finally {
            // Clearing the flag in finally means that even an exception thrown midway leaves the
            // page able to validate again on the next change.
            validating = false;
        }

    }

    /**
     * a form name has changed, verify its status
     * 
     * @param formName
     *            the form name to check
     * @return the status of the new name
     */
    private IStatus formNameChanged(String formName) {
        StatusInfo status = new StatusInfo();

        // no check when another action follows or the name has substitutions
        if (actionIsNext || hasVariableSubstitution(formName))
            return status;

        // see if this form is defined
        StrutsModelElement elem = StrutsModelUtils.findFormBean(StrutsPlugin
                .getActiveStrutsModel(), formName);
        if (elem == null)
            status.setWarning(Messages.warning_form_not_exist);

        return status;
    }

    /**
     * A disable the form fields as requested
     * 
     * @param enabled
     *            should the form controls be enabled?
     */
    protected void noForm(boolean enabled) {
        // The early return means the fields are changed only when the state actually differs; the
        // scope field's state is taken as the state of the whole group.
        if (scope.isEnabled() == enabled)
            return;

        scope.setEnabled(enabled);
        input.setEnabled(enabled);
        actionAtt.getSelectionButton(0).setEnabled(enabled);
        if (getStrutsVersion() > 0)
            attribute.setEnabled(enabled);
    }

    /**
     * Enable/disable the form field controls.
     * 
     * @param enabled
     *            should the form field controls be enabled or not?
     */
    protected void setFormEnabled(boolean enabled) {

        // Changing the enablement also clears name, scope, input and attribute, so the user's
        // values are lost when the group changes state.
        if (name.isEnabled() == enabled)
            return;

        // name
        name.setTextWithoutUpdate("");
        name.setEnabled(enabled);
        // scope
        scope.setTextWithoutUpdate("");
        scope.setEnabled(enabled);
        // input
        input.setTextWithoutUpdate("");
        input.setEnabled(enabled);
        // validate
        actionAtt.getSelectionButton(0).setEnabled(enabled);
        if (getStrutsVersion() > 0) {
            // attribute
            attribute.setTextWithoutUpdate("");
            attribute.setEnabled(enabled);
        }
    }

    /**
     * Enable/disable the methods controls.
     * 
     * @param enabled
     *            should the methods controls be enabled or not?
     */
    protected void setMethodsEnabled(boolean enabled) {
        methods.setEnabled(enabled);
    }

    /**
     * Enable/disable the forwards controls.
     * 
     * @param enabled
     *            should the forwards controls be enabled or not?
     */
    protected void setForwardsEnabled(boolean enabled) {
        forwards.setEnabled(enabled);
    }

    /**
     * Enable/disable the exceptions controls.
     * 
     * @param enabled
     *            should the exceptions controls be enabled or not?
     */
    protected void setExceptionsEnabled(boolean enabled) {
        exceptions.setEnabled(enabled);
    }

    /**
     * Handle the browse button for this page
     * 
     * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizardPage#typePageChangeControlPressed(DialogField)
     */
    @Override
    protected void typePageChangeControlPressed(DialogField field) {
        if (field == projectModuleName)
            chooseStrutsModuleRef(getStrutsVersion());

        if (field == type) {
            IType choosed = chooseType(
                    null,
                    Messages.NewActionMultipageWizardPage_dialog_title_class_selection,
                    NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);

            if (choosed != null)
                type.setText(choosed.getFullyQualifiedName());
        }

        if (field == name) {
            // choose the form bean for this action
            String modName = (getModuleRef() != null) ? getModuleRef().moduleName
                    : "";
            FormBeanSelectionDialog dialog = new FormBeanSelectionDialog(
                    getShell(), modName);
            dialog.open();
            if (dialog.getConfig() != null)
                name.setText(((FormBeanConfig) dialog.getConfig()).getName());
        }

        // The web page browser needs a Struts project; with none, the forward, include and input
        // browse buttons do nothing.
        if (getStrutsProject(false) != null
                && (field == forward || field == include || field == input)) {
            // choose a web page for the input, forward and include
            String chosen = EditorUtils.browseWebApp(getStrutsProject(false)
                    .getProject(), 0);
            if (chosen != null) {
                if (field == forward)
                    forward.setText(chosen);
                else if (field == include)
                    include.setText(chosen);
                else
                    input.setText(chosen);
            }
        }
    }

    /**
     * Handle the buttons for the forward button
     * 
     * @param field
     *            the field that generated the button push
     * @param index
     *            the index of the button
     */
    @Override
    protected void typePageCustomButtonPressed(DialogField field, int index) {
        boolean result = false;

        if (field == forwards)
            result = addForward(index);

        if (field == exceptions)
            result = addException(index);

        // The status is refreshed unless the dialog threw CancelPressedException; Cancel itself returns normally.
        if (result)
            doStatusUpdate();
    }

    /**
     * Handle the changes on the list of forwards
     * 
     * @see com.privavik.eclipse.struts.wizards.NewEasyStrutsWizardPage#listAdapterSelectionChanged(DialogField)
     */
    @Override
    protected void listAdapterSelectionChanged(DialogField field) {
        if (field == forwards) {
            // Edit works on exactly one element, so the Edit button (index 1) is enabled only for
            // a single selection.
            if (forwards.getSelectedElements().size() == 1)
                forwards.enableButton(1, true);
            else
                forwards.enableButton(1, false);

        }

        if (field == exceptions) {
            if (exceptions.getSelectedElements().size() == 1)
                exceptions.enableButton(1, true);
            else
                exceptions.enableButton(1, false);
        }

    }

    /**
     * add or edit a exception
     * 
     * @param index
     *            the button that was pushed (1 == edit)
     * @return a true/false return
     */
    private boolean addException(int index) {
        boolean result = true;
        // Index 1 is Edit and works on the first selected element; every other index creates a new
        // config. The Remove index (2) is set on the list, which handles removal itself.
        if (index == 1) {
            org.easystruts.struts.config.ExceptionConfig config = (org.easystruts.struts.config.ExceptionConfig) exceptions
                    .getSelectedElements().get(0);
            try {
                ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(),
                        config, false, exceptions, true);
                exceptions.refresh();
            } catch (CancelPressedException e) {
                result = false;
            }

        } else {
            org.easystruts.struts.config.ExceptionConfig config = new org.easystruts.struts.config.ExceptionConfig();
            try {
                ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(),
                        config, true, exceptions, false);
            } catch (CancelPressedException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * add or edit a forward
     * 
     * @param index
     *            the button that was pushed (1 == edit)
     * @return a true/false return
     */
    private boolean addForward(int index) {
        boolean result = true;
        if (index == 1) {
            org.easystruts.struts.config.ForwardConfig config = (org.easystruts.struts.config.ForwardConfig) forwards
                    .getSelectedElements().get(0);
            try {
                ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(),
                        config, false, forwards, true);
                forwards.refresh();
            } catch (CancelPressedException e) {
                result = false;
            }

        } else {
            org.easystruts.struts.config.ForwardConfig config = new org.easystruts.struts.config.ForwardConfig();
            try {
                ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(),
                        config, true, forwards, false);
            } catch (CancelPressedException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * @return true if the path has any wild cards
     */
    protected boolean pathHasWildCards() {
        if (path != null && hasWildcards(path.getText()))
            return true;
        else
            return false;
    }

    /**
     * is the string a valid pattern for this string. This will take into account
     * any wildcards in the path
     * 
     * @param theString
     *            the string to check
     * @param label
     *            the label for the string
     * @return the status of the check
     */
    @Override
    protected IStatus validatePattern(String theString, String label) {
        StatusInfo status = new StatusInfo();

        // if we have wildcards and are not supporting them, then get out
        // now
        if (pathHasWildCards() && !areWildCardsSupported()) {
            // The label's colon is replaced with a quote, so "Type:" becomes "'Type'" in the
            // message.
            status
                    .setError(MessageFormat
                            .format(
                                    Messages.error_path_invalid_wildcards_unsupported,
                                    "'" + label.replace(':', '\'')));
            return status;
        }

        // insure we have some matching wildcards
        if (hasVariableSubstitution(theString)) {
            // get out if we don't have wildcards
            if (!pathHasWildCards()) {
                status
                        .setError(MessageFormat
                                .format(
                                        Messages.error_path_invalid_undefined_substitution,
                                        "'" + label.replace(':', '\'')));
                return status;
            }

            // get out if the wildcards don't match
            if (!hasValidVariableSubstitution(theString)) {
                status
                        .setError(MessageFormat
                                .format(
                                        Messages.error_path_invalid_bad_substitution_syntax,
                                        "'" + label.replace(':', '\'')));
                return status;
            }
        } // is path OK

        // its all good
        return status;
    }

    /**
     * Check the items for the type. Return a warning if we have substitutions
     * 
     */
    @Override
    protected IStatus typeNameChanged(String typeName, boolean checkExist,
            boolean mustExist) {
        // check for empty type
        if (Util.isNullOrEmpty(typeName)) {
            StatusInfo status = new StatusInfo();
            status
                    .setError(NewWizardMessages.NewTypeWizardPage_error_EnterTypeName);
            return status;
        }

        // verify the value's pattern
        IStatus patternStatus = validatePattern(typeName,
                Messages.NewActionMultipageWizardPage_common_text_type);
        // Only an error from the pattern check stops here; a warning goes on to the checks that
        // follow.
        if (patternStatus.getSeverity() == IStatus.ERROR)
            return patternStatus;

        /*
         * and all others are warnings if there is a pattern
         */

        if (hasVariableSubstitution(typeName)) {
            StatusInfo status = new StatusInfo();
            status
                    .setWarning(Messages.NewActionMultipageWizardPage_warning_message_type_contains_variable_substitutions);
            return status;
        }

        return super.typeNameChanged(typeName, checkExist, mustExist);
    }

    /**
     * return whether or not we are going to create a new java class for this
     * action declaration
     * 
     * @return <code>true</code> or <code>false<code>
     */
    public boolean isNewAction() {
        // Button 0 means a new class will be created; button 1 means an existing class is used.
        return newOrExistingType.getSelectionButton(0).getSelection();
    }

}
