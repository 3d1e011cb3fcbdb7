/*
 * Drives a wizard page that declares or edits a Struts form bean: the user names the bean, then
 * picks a new class (with a superclass and method stubs), an existing class, or a dynamic form
 * class, and maintains a list of form properties. The constructor builds only dialog-field
 * objects, createControl turns them into widgets, and in edit mode it then calls
 * initFromFormBeanConfig to copy the stored config into them. The listener adapter registered on
 * the fields routes changes into typePageDialogFieldChanged, which recomputes the IStatus fields
 * for whatever changed and hands all six to doStatusUpdate. Properties of an existing class are
 * read from its public getter/setter pairs by resetForTypeNamed, and when actionIsNext is set the
 * page also writes derived values into the wizard's "action" page.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.dialogs.CancelPressedException;
import com.privavik.eclipse.struts.dialogs.ConfigDialog;
import com.privavik.eclipse.struts.dialogs.FormPropertyDialogPage;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsProject;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.struts.config.FormPropertyConfig;
import org.easystruts.EasyStruts;
import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.struts.config.FormBeanConfig;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.codemanipulation.GetterSetterUtil;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/**
 * The stack composites and stackLayout stay null until createFormTypeControls runs, so
 * initFromFormBeanConfig and the radio-group branch of typePageDialogFieldChanged depend on
 * createControl having been called first.
 */
public class NewFormMultipageWizardPage extends NewEasyStrutsWizardPage {

    /**
     * Serves both as the wizard page name and as the key prefix passed to toolTip for the name and
     * type fields.
     */
    protected static String PAGE_NAME = "form-bean";

    /**
     * A form type counts as dynamic when it equals this name or has this class anywhere among its
     * supertypes; it is also the first entry of the dynamic-type combo.
     */
    protected final static String DYNAMIC_FORM_CLASS = "org.apache.struts.action.DynaActionForm";

    protected static final String NEW_TYPE_PREFIX = "New";

    protected static final String NEW_TYPE_SUFFIX = "";
    
	protected StringDialogField name;
	
	/**
	 * Radio index 0 means a new class, 1 an existing class, 2 a dynamic form; the isXxxSelected
	 * helpers at the bottom read exactly these indices.
	 */
	protected SelectionButtonDialogFieldGroup newOrExistingType;

    protected ComboDialogField superType;

    protected ComboDialogField dynamicType;

    /**
     * Class-name field whose browse button is hidden while a new class is chosen and shown for an
     * existing class.
     */
    protected StringButtonDialogField type;
    /**
     * Parent of typeComposite and dynamicTypeComposite; stackLayout.topControl picks which child
     * is visible, and layout() must be called on this composite after changing it or the old child
     * stays on screen.
     */
    private Composite typeStackComposite;
    private StackLayout stackLayout;
    private Composite typeComposite;
    private Composite dynamicTypeComposite;
    
    /**
     * Four check boxes in the order of their labels; only the first two (the HttpServletRequest
     * variants) start checked, and the group is disabled whenever the class is not generated by
     * this page.
     */
    protected SelectionButtonDialogFieldGroup stubs;

    protected SelectionButtonDialogField fPropertiesI18n;

    /**
     * Button 0 adds, 1 edits and 2 removes; edit is kept disabled unless exactly one row is
     * selected.
     */
    protected ListDialogField fProperties;

    /**
     * Each status below covers one part of the page; a branch of typePageDialogFieldChanged
     * overwrites only its own status and the others keep their last values until doStatusUpdate
     * combines them.
     */
    protected IStatus nameStatus;

    protected IStatus typeStatus;

    protected IStatus formPropertiesStatus;

    protected IStatus formJSPStatus;

    protected IStatus superTypeStatus;

    /**
     * While true, each use-case change overwrites the JSP path; it turns false once the user types
     * a non-empty path, and nothing on this page sets it back.
     */
    protected boolean isAutoFillJspPath;
    
    protected String typeBak;
    
    protected String superTypeBak;

    /**
     * When true, and NewFormCreationWizard.INPUT_ACTION_ENABLED also holds, name, type, path and
     * JSP input are mirrored into the page named "action".
     */
    private boolean actionIsNext;
    
    /**
     * Returns true for DYNAMIC_FORM_CLASS itself, or for a type the project can resolve that has
     * it among its supertypes; an unresolvable name gives false. For a class com.x.MyForm
     * extending DynaActionForm the supertype loop matches and stops. A JavaModelException is
     * swallowed and the value found so far is returned.
     */
    public static boolean computeIsDynamicFormType(
    		IJavaProject theJavaProject, String theFullQualifiedJavaType) {
    	boolean isDynamic = DYNAMIC_FORM_CLASS.equals(theFullQualifiedJavaType);

    	if(isDynamic) return true;
    	
    	try {	            
    		IType classType = theJavaProject.findType(theFullQualifiedJavaType);
    		if(classType == null) return false;
    		
    		if(!isDynamic) {
    			IType[] superTypes = JavaModelUtil.getAllSuperTypes(classType, new NullProgressMonitor());
    			// The !isDynamic condition ends the scan at the first matching supertype.
    			for(int i = 0 ; i < superTypes.length && !isDynamic; i ++) {
    				IType superType = superTypes[i];
					String superTypeName = superType.getFullyQualifiedName();
	            	isDynamic = superTypeName.equals(DYNAMIC_FORM_CLASS);
    			}    			
    		}
		} catch (JavaModelException e) {
		}
		
		return isDynamic;
    }
    
    /**
     * Splits at the last dot, keeps the package with its trailing dot and wraps only the simple
     * name; createNewTypeName("com.x.LogonForm", "New", "") gives "com.x.NewLogonForm". A name
     * with no dot is wrapped whole and is not trimmed.
     */
    public static String createNewTypeName(String name, String prefix, String suffix) {
        String pkg = "", type = name;
        int index = name.lastIndexOf('.');
        if (index > 0) {
            pkg = name.substring(0, index + 1).trim();
            type = name.substring(index + 1).trim();
        }

        return pkg
				+ (Util.isNullOrEmpty(prefix) ? "" : prefix) + type
				+ (Util.isNullOrEmpty(suffix) ? "" : suffix);
    }
    
    /**
     * Edit-mode constructor: setting formBeanConfig makes isEditor() true, and actionIsNext is
     * always false here.
     */
    public NewFormMultipageWizardPage(FormBeanConfig theFormBeanConfig) {
    	this(false);
		this.formBeanConfig = theFormBeanConfig;
    }
    
    /**
     * Creates and configures all dialog fields and initial statuses; no SWT widget exists until
     * createControl runs.
     */
    public NewFormMultipageWizardPage(boolean actionIsNext) {
    	super(PAGE_NAME);

        this.actionIsNext = actionIsNext;
        
        name = new StringDialogField();
        name.setDialogFieldListener(adapter);
        name.setLabelText(Messages.common_label_name);
        
        newOrExistingType = new SelectionButtonDialogFieldGroup(
        		SWT.RADIO,
        		new String[] { 
        				Messages.NewFormMultipageWizardPage_radio_new_form_bean,
        				Messages.NewFormMultipageWizardPage_radio_existing_form_bean,
        				Messages.NewFormMultipageWizardPage_radio_dynamic_form_bean
        				}, 3);
        newOrExistingType
		.setLabelText(Messages.NewFormMultipageWizardPage_label_form_impl);
        // Starts in new-class mode, which matches the hidden browse button set in
        // createFormTypeControls.
        newOrExistingType.setSelection(0, true);
        newOrExistingType.setDialogFieldListener(adapter);
        
        superType = new ComboDialogField(SWT.DROP_DOWN);
        superType
                .setLabelText(Messages.NewFormMultipageWizardPage_label_superclass);
        String[] superClasses = new String[] { DEFAULT_SUPERTYPE_TEXT,
                "org.apache.struts.action.ActionForm",
                "org.apache.struts.validator.ValidatorForm",
                "org.apache.struts.validator.ValidatorActionForm" };
        superType.setItems(superClasses);
        superType.setTextWithoutUpdate(superClasses[0]);
        superType.setDialogFieldListener(adapter);

        type = new StringButtonDialogField(adapter);
        type.setLabelText(Messages.label_form_type);
        type.setButtonLabel(Messages.common_button_browse);
        type.setDialogFieldListener(adapter);

        dynamicType = new ComboDialogField(SWT.DROP_DOWN);
        dynamicType
                .setLabelText(Messages.NewFormMultipageWizardPage_label_dynaimic_type);
        String[] dynamicTypeClasses = new String[] { DYNAMIC_FORM_CLASS,
                "org.apache.struts.validator.DynaValidatorForm",
                "org.apache.struts.validator.DynaValidatorActionForm" };
        dynamicType.setItems(dynamicTypeClasses);
        // Takes the first superclass entry as initial text; choosing the dynamic radio later
        // replaces it with the first dynamic class.
        dynamicType.setTextWithoutUpdate(superClasses[0]);
        dynamicType.setDialogFieldListener(adapter);

        stubs = new SelectionButtonDialogFieldGroup(SWT.CHECK, new String[]{
        		"public ActionErrors validate(HttpServletRequest...)", 
        		"public void reset(HttpServletRequest...)",
        		"public ActionErrors validate(ServletRequest...)", 
        		"public void reset(ServletRequest...)",
        		}, 1);
        stubs.setDialogFieldListener(adapter);
        stubs
                .setLabelText(Messages.common_label_question_create_methods);

        String[] addButtons = new String[] { Messages.common_button_add, Messages.common_button_edit, Messages.common_button_remove };
        isAutoFillJspPath = true;

        fProperties = new ListDialogField(
                adapter,
                addButtons,
                new StrutsListLabelProvider());
        fProperties.setDialogFieldListener(adapter);
        fProperties.setLabelText(Messages.common_label_properties);
        // Lets the list field treat button 2 as removal of the selected rows.
        fProperties.setRemoveButtonIndex(2);
        fProperties.enableButton(1, false);
        // Every status starts as an OK StatusInfo, so doStatusUpdate never receives a null entry
        // before the user has touched a field.
        projectModuleNameStatus = new StatusInfo();
        nameStatus = new StatusInfo();
	    typeStatus = new StatusInfo();
	    superTypeStatus = new StatusInfo();
	    formPropertiesStatus = new StatusInfo();
	    formJSPStatus = new StatusInfo();
    }

    private void doStatusUpdate() {
        // status of all used components
        IStatus[] status = new IStatus[]{projectModuleNameStatus, nameStatus, typeStatus, 
                superTypeStatus, formPropertiesStatus, formJSPStatus};

        // the mode severe status will be displayed and the OK button enabled/disabled.
        updateStatus(status);
    }
    
    /**
     * Returns whether an existing form bean is being edited.
     */
    @Override
    public boolean isEditor() {
    	if(getFormBeanConfig() != null)
    		return true;
    	else
    		return false;
    }
    
	/**
	 * Null in create mode; the FormBeanConfig constructor is the only place in this page that sets
	 * it, which is what isEditor tests.
	 */
	protected FormBeanConfig formBeanConfig;
	
	public FormBeanConfig getFormBeanConfig() {
		return formBeanConfig;
	}

	/**
	 * Copies a stored form bean into the controls after they exist. A non-OK status from
	 * typeNameChanged leads to new-class mode; an OK status leads to dynamic mode or
	 * existing-class mode depending on computeIsDynamicFormType. With an empty type and the
	 * dynamic flag set, the type becomes DYNAMIC_FORM_CLASS and the method calls itself once; the
	 * second call sees a non-empty type, so the recursion ends there. With an empty type and no
	 * dynamic flag, only the name is filled.
	 */
	protected void initFromFormBeanConfig(FormBeanConfig theFormBeanConfig) {
        if(!Util.isNullOrEmpty(theFormBeanConfig.getName())) {
            name.setTextWithoutUpdate(theFormBeanConfig.getName().trim());
        }
        // type
        //
        // the first line of type UI is visible
        type.getChangeControl(null).setVisible(true);

        String typeName = theFormBeanConfig.getType();
    	if(!Util.isNullOrEmpty(typeName)) {
            IStatus status = typeNameChanged(typeName, true, true);
            if (status.isOK()) {
            	// Runs the general change handler for the type field so every status, including
            	// project and name, is recomputed before the radio buttons are switched below.
            	typePageDialogFieldChanged(type);

                boolean isDynamic = computeIsDynamicFormType(getWebProject().getJavaProject(), typeName);

                if (isDynamic) {
                    stackLayout.topControl = dynamicTypeComposite;
                    dynamicType.setTextWithoutUpdate(typeName);
                    // Dynamic type
                    newOrExistingType.setSelection(0, false);
                    newOrExistingType.setSelection(1, false);
                    newOrExistingType.setSelection(2, true);
                    setMethodEnabled(false);
                    // hide the browse button of the type line
                    type.getChangeControl(null).setVisible(false);
                    // add form properties
                    FormPropertyConfig[] propConfigs = theFormBeanConfig.findFormPropertyConfigs();
                    // The cast requires each stored property config to be the easystruts subclass
                    // the list works with.
                    for(int i = 0; i < propConfigs.length; i ++) 
                        fProperties
                            .addElement((org.easystruts.struts.config.FormPropertyConfig) propConfigs[i]);

                    fProperties.enableButton(0, true);
                    fProperties.enableButton(1, fProperties.getSelectedElements().size() > 0);
                    fProperties.enableButton(2, true);
                    // The type was already confirmed dynamic above, so no further check is made.
                    typeStatus = OK_STATUS;
                } else {
                    //
                    // Existing type
                    newOrExistingType.setSelection(0, false);
                    newOrExistingType.setSelection(1, true);
                    newOrExistingType.setSelection(2, false);
                    setMethodEnabled(false);
                    
                    stackLayout.topControl = typeComposite;
                    // the element is visible
                    type.getChangeControl(null).setVisible(true);
                    type.enableButton(true);

                    type.setTextWithoutUpdate(typeName);
                    // An existing class already has its superclass, so the combo is blanked and
                    // disabled.
                    superType.setTextWithoutUpdate("");
                    superType.setEnabled(false);
                    stackLayout.topControl = typeComposite;
                    typeStackComposite.layout();

                    try {
                        // when set type but dynamic is false
                        // it means edit existed java type
                    	resetForTypeNamed(typeName, true);
                    } catch (CoreException e) {
                        StrutsPlugin.getDefault().log(e);
                        MessageDialog.openError(null, Messages.StrutsPlugin_common_error_title, 
                                MessageFormat.format(
                                		Messages.NewFormMultipageWizardPage_dialog_error_message_error_initializing_wizard, 
                                		new Object[] { typeName }));
                    }
                    // Add and remove are disabled because the properties now come from the class
                    // itself.
                    fProperties.enableButton(0, false);
                    fProperties.enableButton(1, fProperties.getSelectedElements().size() > 0);
                    fProperties.enableButton(2, false);
                    
                    typeStatus = typeNameChanged(type.getText(), true, true);
				}
                typeStackComposite.layout();
            } else {
                // the type does not exist yet: treat it as a new form bean type

                // New type
                newOrExistingType.setSelection(0, true);
                newOrExistingType.setSelection(1, false);
                newOrExistingType.setSelection(2, false);
                setMethodEnabled(true);

                type.setTextWithoutUpdate(typeName);
                type.enableButton(false);

                superType.setTextWithoutUpdate(superType.getItems()[0]);
                superType.setEnabled(true);

                stackLayout.topControl = typeComposite;
                typeStackComposite.layout();

                fProperties.enableButton(0, true);
                fProperties.enableButton(1, fProperties.getSelectedElements().size() > 0);
                fProperties.enableButton(2, true);
                // Validated with false as the third argument, the same as the new-class branch of
                // typePageDialogFieldChanged.
                typeStatus = typeNameChanged(type.getText(), true, false);
            }
        } else if (theFormBeanConfig.getDynamic()) {
        	// Setting the type makes the recursive call below take the non-empty-type path.
        	theFormBeanConfig.setType(DYNAMIC_FORM_CLASS);
        	theFormBeanConfig.setDynamic(true);
        	initFromFormBeanConfig(theFormBeanConfig);
        }
    }

	/**
	 * Callers on this page pass true for shouldResetProps. A type the project cannot resolve just
	 * empties the list, a dynamic type leaves the list untouched, and any other class has its list
	 * rebuilt from scratch.
	 */
	protected void resetForTypeNamed(String theFullQualifiedJavaType, boolean shouldResetProps) throws CoreException {
    	IJavaProject javaPrj = getWebProject().getJavaProject();
		IType classType = javaPrj.findType(theFullQualifiedJavaType);
		if(classType == null && shouldResetProps) {
			fProperties.removeAllElements();
			return;
		}
		
		boolean isDynamic = computeIsDynamicFormType(javaPrj, theFullQualifiedJavaType);

		if (!isDynamic) {
			fProperties.removeAllElements();
			// put all public properties as candidates
			IField[] fields = classType.getFields();
			for (int i = 0; i < fields.length; i++) {
				IField field = fields[i];
				IMethod getter = GetterSetterUtil.getGetter(field);
				IMethod setter = GetterSetterUtil.getSetter(field);
				// A field qualifies only when both its getter and setter exist and are public; for
				// a field String user with public getUser and setUser this adds property user of
				// type java.lang.String.
				if (getter != null
						&& Flags.isPublic(getter.getFlags())
						&& setter != null
						&& Flags.isPublic(setter.getFlags())) {
					org.easystruts.struts.config.FormPropertyConfig formProp = new org.easystruts.struts.config.FormPropertyConfig();
					formProp.setName(field.getElementName());
					// Resolves the field's type signature against its declaring type to a fully
					// qualified name.
					formProp.setType(JavaModelUtil.getResolvedTypeName(
							field.getTypeSignature(), field
									.getDeclaringType()));
					fProperties.addElement(formProp);
				}
			}
		}
	}

    /**
     * The name field takes nColumns - 1 cells and an empty cell fills the rest of the row.
     */
    protected void createFormNameControls(Composite composite, int nColumns) {
		// e.g. logon
		name.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(name.getTextControl(null),
				getMaxFieldWidth());
	}
    
    /**
     * Lays out the radio row, then one stacked area spanning the full row: a three-column page
     * with the superclass combo plus a spacer cell and the type field with its browse button, and
     * a two-column page with the dynamic-type combo.
     */
    protected void createFormTypeControls(Composite composite, int nColumns) {
        newOrExistingType.doFillIntoGrid(composite, nColumns);
        
        this.typeStackComposite = new Composite(composite, SWT.NONE);
        stackLayout = new StackLayout();
        typeStackComposite.setLayout(stackLayout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns;
        typeStackComposite.setLayoutData(gd);
        
        typeComposite = new Composite(typeStackComposite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(3, false);
        typeComposite.setLayout(gridLayout);

		// e.g. org.apache.struts.action.ActionForm
		superType.doFillIntoGrid(typeComposite, 2);
		LayoutUtil.setWidthHint(superType
				.getComboControl(null), getMaxFieldWidth());
		DialogField.createEmptySpace(typeComposite, 1);
		
		type.setDialogFieldListener(adapter);
		// e.g. com.example.struts.LogonForm
		type.doFillIntoGrid(typeComposite, 3);
		// Hidden at first because new-class mode is the default selection.
		type.getChangeControl(null).setVisible(false);
		LayoutUtil.setWidthHint(type.getTextControl(null),
				getMaxFieldWidth());
		toolTip(PAGE_NAME, type, "type");
		
        // The class page is shown first, again matching the default radio.
        stackLayout.topControl = typeComposite;
        
        this.dynamicTypeComposite = new Composite(typeStackComposite, SWT.NONE);
        gridLayout = new GridLayout(2, false);
        dynamicTypeComposite.setLayout(gridLayout);
        dynamicType.doFillIntoGrid(dynamicTypeComposite, 2);
		LayoutUtil.setWidthHint(dynamicType.getComboControl(null),
				getMaxFieldWidth());
	}

    /**
     * Builds the properties tab; the list is about eight text rows high and does not grab extra
     * vertical space.
     */
    protected void createFormPropertiesControls(TabFolder theFolder) {
		Composite composite = new Composite(theFolder, SWT.NONE);
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		layout.marginHeight = TAB_PAGE_MARGIN_HT;
		layout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
		composite.setLayout(layout);

		fProperties.doFillIntoGrid(composite, nColumns);
		GridData gd = (GridData) fProperties.getListControl(null)
				.getLayoutData();
		gd.heightHint = convertHeightInCharsToPixels(8);
		gd.grabExcessVerticalSpace = false;
		gd.widthHint = getMaxFieldWidth();

		TabItem tabItem = new TabItem(theFolder, SWT.NONE);
		tabItem.setText(Messages.NewFormMultipageWizardPage_tab_form_properties);
		tabItem.setControl(composite);
	}
    
	/**
	 * Builds the method-stubs tab: the label spans the whole row, and the buttons sit in the
	 * remaining three columns after an empty cell.
	 */
	protected void createFormMethodStubSelectionControls(
			TabFolder theFolder) {
		Composite composite = new Composite(theFolder, SWT.NONE);
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		layout.marginHeight = TAB_PAGE_MARGIN_HT;
		layout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
		composite.setLayout(layout);

		Control labelControl = stubs.getLabelControl(composite);
		LayoutUtil.setHorizontalSpan(labelControl, nColumns);

		DialogField.createEmptySpace(composite);
		Control buttonGroup = stubs
				.getSelectionButtonsGroup(composite);
		LayoutUtil.setHorizontalSpan(buttonGroup, nColumns - 1);
		// Pre-checking is done here because the selection buttons exist only after
		// getSelectionButtonsGroup has created them.
		stubs.getSelectionButton(0).setSelection(true);
		stubs.getSelectionButton(1).setSelection(true);

		TabItem tabItem = new TabItem(theFolder, SWT.NONE);
		tabItem.setText(Messages.NewFormMultipageWizardPage_tab_methods);
		tabItem.setControl(composite);
	}

	/*
	 * @see org.eclipse.jface.dialogs.DialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		 // The Struts version number is inserted into both the title and the description, and the
		 // description also says whether the bean is being edited or created.
		 String strutsVersion = Integer.toString(getStrutsVersion());
        setTitle(MessageFormat.format(
        	Messages.NewFormMultipageWizardPage_dialog_title_struts_form_declaration, 
        	strutsVersion));
	    setDescription(MessageFormat.format(
	    	Messages.NewFormMultipageWizardPage_dialog_message_create_edit_form_bean, 
	    	isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit
	    	           : Messages.NewActionMultipageWizardPage_common_text_create, 
	    	strutsVersion));
	    
	    initializeDialogUnits(parent);
	
	    Composite composite = new Composite(parent, SWT.NONE);
	    int nColumns = 4;
	    
	    GridLayout layout = new GridLayout();
	    layout.numColumns = nColumns;
	    composite.setLayout(layout);
	    
	    createProjectModuleNameControls(composite, nColumns);
	    // Use-case controls are built only when creating, since in edit mode the name and type
	    // come from the stored config.
	    if (!isEditor()) {
		    createUseCaseControls(composite, nColumns);
	    }
	    createSeparator(composite, nColumns);
	    
	    createFormNameControls(composite, nColumns);
	    createSeparator(composite, nColumns);
	    createFormTypeControls(composite, nColumns);

	    createSeparator(composite, nColumns);
	    Label lbl = new Label(composite, SWT.NONE);
	    lbl.setText(Messages.NewFormMultipageWizardPage_label_optional_details);
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.horizontalSpan = nColumns;
	    lbl.setLayoutData(gd);
	    
	    TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
	    gd = new GridData(GridData.FILL_BOTH);
	    gd.horizontalSpan = nColumns;
	    tabFolder.setLayoutData(gd);
	    
	    // The properties tab is built only for a positive Struts version;
	    // typePageDialogFieldChanged applies the same test before enabling the list.
	    if(getStrutsVersion() > 0)		    
	        createFormPropertiesControls(tabFolder);
	    createFormMethodStubSelectionControls(tabFolder);
	    createFormJSPControls(tabFolder);
	
	    setControl(composite);
	    
	    // Runs last, after all controls exist, because the copy touches the stack composites and
	    // the properties list.
	    if(isEditor()) initFromFormBeanConfig(getFormBeanConfig());
	    
	    toolTip(PAGE_NAME, name, "name");
	    toolTip(PAGE_NAME, type, "type");
	    setPageComplete(false);
	
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "org.eclipse.jdt.ui.new_class_wizard_page_context");
        useCase.setFocus();
	}

    public void init(IStructuredSelection iStructuredSelection) {
        setPageComplete(false);
    }

    /**
     * Central change handler: it always recomputes the project/module and name statuses, then runs
     * the branch for the field that changed, and ends with doStatusUpdate.
     */
    @Override
    protected void typePageDialogFieldChanged(DialogField field) {
    	StrutsProject strutsProject = getStrutsProject(false);

    	projectModuleNameStatus = projectModuleNameChanged();

    	int version = getStrutsVersion();
    	if(version > 0) {
    		fProperties.getLabelControl(null).setEnabled(true);
    		fProperties.getListControl(null).setEnabled(true);
    	}
    	
        if (field == useCase) {
        	// A use-case change derives the form name, the class name from base package, form
        	// package and type name, and the JSP path while auto-fill is on; if instanceName()
        	// returned "logon" and the form suffix were "Form", the name becomes "logonForm".
        	name.setText(instanceName() + EasyStruts.getPref().getFormSuffix());
	        String moduleNameText = moduleName.getText().trim();
	        // The default module maps to an empty string so the action class name gets no module
	        // segment.
	        if("<default>".equals(moduleNameText)) {
	        	moduleNameText = "";
	        }

	        ArrayList<String> list = new ArrayList<String>(); 
            list.add(strutsProject.getBaseJavaPackage());
            list.add(EasyStruts.getPref().getFormPackage().trim());
            list.add(typeName() + EasyStruts.getPref().getFormSuffix());
            type.setText(makeFullTypeName(list));

            if (isAutoFillJspPath) {
                newJspPath.setTextWithoutUpdate(EasyStruts.getPref().getJspDirectory() + "/"
				        + instanceName() + ".jsp");
                jspPathChanged(newJspPath);
            }

            if (actionIsNext && NewFormCreationWizard.INPUT_ACTION_ENABLED) {
                NewActionMultipageWizardPage actionPage = 
				((NewActionMultipageWizardPage) getWizard()
						.getPage("action"));
				actionPage.name
				        .setText(instanceName() + EasyStruts.getPref().getFormSuffix());
                actionPage.name.setEnabled(false);

                if (isAutoFillJspPath) {
                    actionPage
                            .inputPathChangedWithoutUpdate(newJspPath.getText().trim());
                }
                
                // With base package "com.x", module "/admin", action package "action", type name
                // "Logon" and suffix "Action" this yields "com.x.admin.action.LogonAction"; an
                // empty module gives "com.x.action.LogonAction".
                actionPage.type
				        .setText(strutsProject.getBaseJavaPackage()
						        + moduleNameText.replace('/', '.') + "."
						        + EasyStruts.getPref().getActionPackage() + "."
						        + typeName() + EasyStruts.getPref().getActionSuffix());
                actionPage.actionTyped.setEnabled(false);
                actionPage.path.setText("/" + instanceName());
                actionPage.useCase.setText(useCase.getText());
            }
        }
            
        // A name is rejected when the config editor returned for the module already holds a form
        // bean with that name, unless we are editing and the name is the bean's own; if no editor
        // is returned, no duplicate check runs.
        nameStatus = nameChanged(name);
        if(nameStatus.isOK()) {
	        StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor(getModuleRef(), false);
	        if(editor != null) {
				String nameText = name.getText().trim();
				StrutsModelElement formElement = StrutsModelUtils.findFormBean( 
	        			editor.getStrutsRootElement(),
	        			nameText);
	        	if(formElement != null) {
	        		// compare to ensure the referred form is not itself
	        		if(!isEditor() || !getFormBeanConfig().getName().equals(nameText)) {
	        			((StatusInfo) nameStatus).setError(MessageFormat.format(
	        				Messages.NewFormMultipageWizardPage_error_form_bean_exists, new Object[]{nameText}));
	        		}
	        	}
	        }        	
        }
        
        // The superclass is validated only for a new class; otherwise its status is forced to OK.
        if (this.superType == field) {
        	 if (isNewFormBeanSelected())
        		 this.superTypeStatus = superTypeNameChanged(this.superType.getText());
        	 else
        		 this.superTypeStatus = OK_STATUS;
        	this.superTypeBak = this.superType.getText();
        }
        
        if (this.type == field) {
        	String typeName = this.type.getText().trim();
        	// In dynamic mode the type field is ignored, since the dynamic combo carries the type.
        	if(!isDynamicFormBeanSelected()) {
        		boolean shouldResetProps = false;
        		if(newOrExistingType.isSelected(0)) {
        			typeStatus = typeNameChanged(typeName, true, false);
        		} else {
        			typeStatus = typeNameChanged(typeName, true, true);
        			shouldResetProps = true;
        		}
		        // Codes below ERROR skip only an error result, so properties are also reloaded while
		        // the type carries a warning or info status.
		        if(shouldResetProps && typeStatus.getCode() < IStatus.ERROR) {
        			try {
						resetForTypeNamed(typeName, shouldResetProps);
					} catch (CoreException ex) {
						StrutsPlugin.getDefault().log(ex);
					}
        		}
        	}
        }
        
        if (this.dynamicType == field) {
        	String dynaTypeName = this.dynamicType.getText().trim();
        	// Besides passing typeNameChanged, a dynamic type must pass computeIsDynamicFormType,
        	// or an error replaces the status.
        	typeStatus = typeNameChanged(dynaTypeName, true, true);
        	if(typeStatus.getCode() < IStatus.ERROR) {
			    if(!computeIsDynamicFormType(getWebProject().getJavaProject(), dynaTypeName)) {
			        typeStatus = new StatusInfo(
			                IStatus.ERROR,
								Messages.NewFormMultipageWizardPage_error_type_not_subclass_of_dynaactionform);
			    }
        	}
        }

        // Switching radios swaps the visible stack page, resets the related fields and recomputes
        // typeStatus for the new mode; in dynamic mode the status is set to OK without checking,
        // and only a later combo change validates it.
        if (this.newOrExistingType == field) {
            if (isNewFormBeanSelected()) {
            	stackLayout.topControl = typeComposite;
                superType.setEnabled(true);
                superType.setTextWithoutUpdate(superType.getItems()[0]);
                type.getChangeControl(null).setVisible(false);
                type.enableButton(false);
                setMethodEnabled(true);
                fProperties.enableButton(0, true);
                fProperties.enableButton(2, true);
                typeStatus = typeNameChanged(type.getText(), true, false);
            } else if (isUseExistingFormBeanSelected()) {
                stackLayout.topControl = typeComposite;
                // Unlike edit-mode initialization, the blanked superclass combo stays enabled
                // here.
                superType.setTextWithoutUpdate("");
                superType.setEnabled(true);
                fProperties.enableButton(0, true);
                fProperties.enableButton(2, true);
                type.getChangeControl(null).setVisible(true);
                type.enableButton(true);
                setMethodEnabled(true);
                typeStackComposite.layout();
                typeStatus = typeNameChanged(type.getText(), true, true);
            } else {
                stackLayout.topControl = dynamicTypeComposite;
                dynamicType.setTextWithoutUpdate(dynamicType.getItems()[0]);
                setMethodEnabled(false);
                fProperties.enableButton(0, true);
                fProperties.enableButton(2, true);
                type.getChangeControl(null).setVisible(false);
                type.enableButton(false);
                typeStatus = OK_STATUS;
            }
            // Needed for the topControl change above to appear on screen.
            typeStackComposite.layout();
        }
        
        if (field == this.newJspSelection) {
            this.newJspPath.setEnabled(this.newJspSelection.isSelected());
            if (this.newJspSelection.isSelected()) {
                jspPathChanged(this.newJspPath);

                if (actionIsNext && NewFormCreationWizard.INPUT_ACTION_ENABLED) {
                    NewActionMultipageWizardPage actionPage = ((NewActionMultipageWizardPage) getWizard()
                            .getPage("action"));
                    actionPage.inputPathChangedWithoutUpdate(this.newJspPath.getText().trim());
                }
            } else {
                // Unchecking the JSP option resets its status to OK, so an invalid path no longer
                // blocks the page.
                this.formJSPStatus = new StatusInfo();
            }
        }
        
        if (field == this.newJspPath) {
            String path = this.newJspPath.getText().trim();
            // The first non-empty path typed stops use-case changes from overwriting it.
            if (this.isAutoFillJspPath && path.length() > 0) {
                this.isAutoFillJspPath = false;
	        }
            jspPathChanged(field);

            if (actionIsNext && NewFormCreationWizard.INPUT_ACTION_ENABLED) {
                NewActionMultipageWizardPage actionPage = ((NewActionMultipageWizardPage) getWizard()
                        .getPage("action"));
                actionPage.inputPathChangedWithoutUpdate(this.newJspPath.getText().trim());
            }
        }
        
        doStatusUpdate();
    }

    /**
     * An empty path, a path that IPath rejects, or one ending in a separator gives an error;
     * "pages/logon.jsp" passes and "pages/" fails.
     */
    protected void jspPathChanged(DialogField field) {
        String path = newJspPath.getText().trim();
        if (path.length() > 0) {
            IPath ipath = new Path(path);
            if (!ipath.isValidPath(path) || ipath.hasTrailingSeparator()) {
                formJSPStatus = new StatusInfo(IStatus.ERROR,
						Messages.NewFormMultipageWizardPage_error_invalid_path_new_jsp);
            } else {
                formJSPStatus = new StatusInfo();
            }
        } else {
            formJSPStatus = new StatusInfo(IStatus.ERROR,
					Messages.NewFormMultipageWizardPage_error_no_path_new_jsp);
        }
    }
    
    @Override
    protected void listAdapterSelectionChanged(DialogField field) {
        // Edit works on a single row, so it is enabled for exactly one selected element.
        if (field == fProperties) {
            if (fProperties.getSelectedElements().size() == 1)
                fProperties.enableButton(1, true);
            else
                fProperties.enableButton(1, false);
        }
    }
    
	/**
	 * Index 1 edits the first selected property in a dialog; any other index opens a dialog for a
	 * new property. A cancel raises CancelPressedException, which is ignored, and in the edit
	 * branch the list is refreshed anyway.
	 */
	private void addFormProperty(int index) {
    	org.easystruts.struts.config.FormPropertyConfig config;

    	if(index == 1) {
            config = (org.easystruts.struts.config.FormPropertyConfig) fProperties.getSelectedElements().get(0);
            try {
                FormPropertyDialogPage dlgPage = (FormPropertyDialogPage) ConfigDialog.newPageInstance(config, fProperties, true);
                dlgPage.setEditMode(isEditor());
                ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(), dlgPage, false, null);
                fProperties.refresh();
            } catch (CancelPressedException e) {
            }
            fProperties.refresh();
    	} else {
			config = new org.easystruts.struts.config.FormPropertyConfig();
			try {
				ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(), config, true, fProperties, false);
				fProperties.refresh();
			} catch (CancelPressedException e) {
			}
		}
	}

    /**
     * Handles the browse buttons: module choice, web-app input path, and class selection for the
     * type field; a cancelled chooser leaves the text unchanged.
     */
    @Override
    protected void typePageChangeControlPressed(DialogField field) {
    	StrutsProject strutsProject = getStrutsProject(false);
        if (field == projectModuleName) {
        	chooseStrutsModuleRef(getStrutsVersion());
        }
        
        if (field == input) {
    		String choosed = EditorUtils.browseWebApp(strutsProject.getProject(), 0);
    		if(choosed != null) {
    			input.setText(choosed);
    		}
    	}

        if (field == type) {
            IType choosed = chooseType(null,
			        Messages.NewFormMultipageWizardPage_dialog_title_class_selection,
					NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);
            if (choosed != null) {
                type.setText(choosed.getFullyQualifiedName());
            }
        }
        
    }

	@Override
	protected void typePageCustomButtonPressed(DialogField field, int index) {
		if (field == fProperties) {
			addFormProperty(index);
		}
	}

	@Override
	public void setPageComplete(boolean complete) {
		super.setPageComplete(complete);
	}
    
    /**
     * Opens the inherited type chooser without naming a field.
     */
    public void browseAndSelectFormType() {
        chooseType();
    }
    
    public void setMethodEnabled(boolean enabled) {
        this.stubs.setEnabled(enabled);
    }
    
    /**
     * Radio index 0, set by default in the constructor.
     */
    public boolean isNewFormBeanSelected() {
        return this.newOrExistingType.isSelected(0);
    }
    
    public boolean isUseExistingFormBeanSelected() {
        return this.newOrExistingType.isSelected(1);
    }
    
    public boolean isDynamicFormBeanSelected() {
        return this.newOrExistingType.isSelected(2);
    }
    
}
