/*
 * Builds a wizard page that creates or edits a Struts forward, either global or local to one
 * action, and validates its fields. The constructor makes the dialog fields and gives each an OK
 * status. createControl lays the fields out in a three-column grid and presets the scope from a
 * given action config or from the editor's active action; in edit mode it ends by filling the
 * fields from the forward config. typePageDialogFieldChanged recomputes each status, asks the
 * active config editor whether the name is already taken, and passes all statuses to
 * doStatusUpdate.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.dialogs.ActionSelectionDialog;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.text.MessageFormat;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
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

public class NewForwardWizardPage extends NewEasyStrutsWizardPage
{
	/**
	 * Serves both as the wizard page name and as the key prefix for the tooltips set in
	 * createControl.
	 */
	protected static String PAGE_NAME = "forward"; //$NON-NLS-1$
	
	/**
	 * Holds the action path of a local forward; its Browse button opens an action selection dialog
	 * in typePageChangeControlPressed.
	 */
	protected StringButtonDialogField scope = new StringButtonDialogField(adapter);
	protected StringDialogField name;
	protected StringButtonDialogField path;
	protected ComboDialogField module;
	/**
	 * att holds the redirect box and, above version 0, a context-relative box; scopeSelect holds
	 * the global radio (index 0) and the local-action radio (index 1). Both are built in
	 * createControl, so they are null until it runs.
	 */
	protected SelectionButtonDialogFieldGroup att,scopeSelect;
    /**
     * Set only when an existing forward is edited; isEditor depends on nothing else.
     */
    protected ForwardConfig forwardConfig;
    protected ActionConfig actionConfig;
    protected boolean isModelerContext;
    /**
     * When non-empty, createPathControls fills the path field with this value and disables it.
     */
    protected String fixedPath;
    
    /**
     * Opens the page in edit mode for the given forward; the fields are filled from it at the end
     * of createControl.
     */
    public NewForwardWizardPage( ForwardConfig theForwardConfig, boolean isModelerContextFlag )
    {
        this();
        this.forwardConfig = theForwardConfig;
    }
	/**
	 * Presets the owning action, so createControl selects local scope with that action's path; a
	 * non-empty theFixedPath also locks the path field.
	 */
	public NewForwardWizardPage( ActionConfig theActionConfig, String theFixedPath, boolean isModelerContextFlag )
	{
		this();
                this.actionConfig = theActionConfig;
                this.fixedPath = theFixedPath;
	}
	public NewForwardWizardPage()
	{
		super( PAGE_NAME );
		scope.setDialogFieldListener( adapter );
		scope.setLabelText(Messages.NewForwardWizardPage_label_action_path);
		scope.setButtonLabel(Messages.common_button_browse);
		name = new StringDialogField();
		name.setDialogFieldListener( adapter );
		name.setLabelText(Messages.common_label_name);
		path = new StringButtonDialogField(adapter);
		path.setDialogFieldListener( adapter );
		path.setLabelText(Messages.common_label_path);
		path.setButtonLabel(Messages.common_button_browse);
		module = new ComboDialogField( SWT.NONE );
		module.setDialogFieldListener( adapter );
		module.setLabelText("Module:");
        

		// Every status starts as an OK StatusInfo, so doStatusUpdate has an entry for each field
		// before any change event arrives.
		projectModuleNameStatus=new StatusInfo();
        scopeStatus=new StatusInfo();
        nameStatus=new StatusInfo();
        pathStatus=new StatusInfo();
        moduleStatus=new StatusInfo();
	}
    /**
     * Copies the edited forward into the fields, so it must run after createControl has built att
     * and scopeSelect. A non-null parent marks a local forward and becomes the action config. Both
     * scope radios are disabled so the scope cannot change while editing. Example: a forward under
     * action /login selects radio 1 and shows /login in the scope field.
     */
    protected void initFromForwardConfig( ForwardConfig theForwardConfig )
    {
        Object parent = theForwardConfig.getParent();
        if (parent != null)
        {
            this.actionConfig = (ActionConfig) parent;
        }
        name.setTextWithoutUpdate( theForwardConfig.getName() );
        path.setTextWithoutUpdate( Util.trimString(theForwardConfig.getPath()) );
        path.setEnabled( !isModelerContext() );
        module.setTextWithoutUpdate( Util.trimString(theForwardConfig.getModule()) );
        att.setSelection( 0, theForwardConfig.getRedirect() );
        att.setSelection( 1, theForwardConfig.getContextRelative() );
    	scopeSelect.setSelection(0, parent==null);
    	scopeSelect.setSelection(1, parent!=null);
        scopeSelect.enableSelectionButton( 0, false );
        scopeSelect.enableSelectionButton( 1, false );
        scope.setEnabled( parent!=null && !isModelerContext() );
        // An action with a null or empty path, or no action at all, leaves an empty scope field
        // rather than null.
        String actionPath = hasActionConfig() ? getActionConfig().getPath() : null;
        if( Util.isNullOrEmpty( actionPath ) ) actionPath = "";
    	scope.setTextWithoutUpdate( actionPath );
    }


    protected IStatus scopeStatus;
	protected IStatus nameStatus;
	protected IStatus pathStatus;
    protected IStatus moduleStatus;
	
	/**
	 * Called once at the end of each change event, after all five statuses have been recomputed.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status= new IStatus[] {
			projectModuleNameStatus,scopeStatus,pathStatus,nameStatus,moduleStatus
		};
		// the most severe status will be displayed and the OK button enabled/disabled.
        updateStatus(status);
	}
    

    /**
     * The scope row puts the label in one column and the radio group centred across two, then the
     * action path field across all columns. Global is selected and the path field disabled until
     * createControl decides otherwise.
     */
    protected void createScopeControls( Composite composite, int nColumns )
    {
        String[] buttonNames=new String[2];
        buttonNames[0]=Messages.NewForwardWizardPage_button_global_forward;
    	buttonNames[1]=Messages.NewForwardWizardPage_button_local_action_forward;
    	scopeSelect=new SelectionButtonDialogFieldGroup(SWT.RADIO,buttonNames,3);
    	scopeSelect.setDialogFieldListener( adapter );
    	scopeSelect.setLabelText(Messages.NewForwardWizardPage_label_forward_scope);
        scopeSelect.setSelection( 0, true );
        LayoutUtil.setHorizontalSpan(scopeSelect.getLabelControl(composite),1);
    	Control control=scopeSelect.getSelectionButtonsGroup(composite);
    	GridData gd=new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    	gd.horizontalSpan=2;
    	control.setLayoutData(gd);
    	
    	scope.doFillIntoGrid(composite,nColumns);
        LayoutUtil.setWidthHint( scope.getTextControl(null), getMaxFieldWidth(30) );
        LayoutUtil.setHorizontalGrabbing(scope.getTextControl(null));
        scope.setEnabled(false);
    }
    
	protected void createNameControls(Composite composite, int nColumns) {
		// The text takes nColumns-1 columns and an empty cell fills the last one, since a plain
		// string field has no button.
		name.doFillIntoGrid(composite,nColumns-1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint( name.getTextControl( null), getMaxFieldWidth() );
	}

	protected void createPathControls(Composite composite, int nColumns) {
        // Editable unless a fixed path comes with modeler context; any fixed path then fills the
        // field and disables it anyway.
        path.setEnabled( !hasFixedPath() || !isModelerContext());
		path.doFillIntoGrid(composite,nColumns);
		LayoutUtil.setWidthHint( path.getTextControl( null), getMaxFieldWidth() );
		if (hasFixedPath())
		{
			path.setTextWithoutUpdate(getFixedPath());
			path.setEnabled(false);
		}
	}
    /**
     * Only built above Struts version 1. The combo lists each module of the web project except the
     * default one, prefixed with a slash: refs default, admin and shop give /admin and /shop.
     */
    protected void createModuleControls( Composite composite, int nColumns )
    {
        module.setEnabled( !hasFixedPath() || !isModelerContext() );
        module.doFillIntoGrid( composite, nColumns-1 );
        LayoutUtil.setWidthHint( module.getComboControl( null), getMaxFieldWidth() );
        DialogField.createEmptySpace( composite );
        StrutsModuleRef[] moduleRefs = StrutsProjectRegistry.getSingleton().getModuleRefs( getWebProject(), true );
        // Sized for every ref but one, the default module that the loop skips; j counts only the
        // entries written.
        String moduleItems[] = new String[moduleRefs.length-1];
        for (int i = 0, j=0; i < moduleRefs.length; i++)
        {
            String moduleRefName = moduleRefs[i].moduleName;
            if (!StrutsProjectRegistry.DEFAULT_MODULE_NAME.equals( moduleRefName ))
            {
                moduleItems[j++] = "/"+moduleRefName; //$NON-NLS-1$
            }
        }
        // With the default module alone the array is empty and the combo gets no items.
        if( moduleItems.length > 0 )
        {
            module.setItems( moduleItems );
        }        
    }
	/**
	 * Version 0 gets only the redirect box. Later versions add context-relative, whose label takes
	 * the deprecated marker above version 1 and an empty string otherwise. With two boxes the
	 * group spans nColumns-1 columns (2 of 3), with one box nColumns-2 (1).
	 */
	protected void createAttControls(Composite composite, int nColumns) {
		String[] buttonNames=new String[getStrutsVersion()>0 ? 2 : 1];
		buttonNames[0]=Messages.button_redirect;
		if(getStrutsVersion()>0) buttonNames[1]=MessageFormat.format(Messages.button_context_relative,new Object[]{getStrutsVersion()>1 ? Messages.button_deprecated : ""}); //$NON-NLS-1$
    	att=new SelectionButtonDialogFieldGroup(SWT.CHECK,buttonNames,3);
    	att.setDialogFieldListener( adapter );
    	att.setLabelText("");
    	LayoutUtil.setHorizontalSpan(att.getLabelControl(composite),1);
    	Control control=att.getSelectionButtonsGroup(composite);
    	GridData gd=new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    	gd.horizontalSpan=getStrutsVersion()>0 ? nColumns-1 : nColumns-2;
    	control.setLayoutData(gd);
	}

	/**
	 * Build order matters: att must exist before its tooltips are set, and initFromForwardConfig
	 * comes last so the edited values overwrite the defaults set here.
	 */
	public void createControl(Composite parent) {
        String strutsVersion=Integer.toString(getStrutsVersion());
		setTitle(MessageFormat.format(Messages.NewForwardWizardPage_dialog_title_struts_forward_declaration,new Object[]{strutsVersion}));
		setDescription(MessageFormat.format(Messages.NewForwardWizardPage_dialog_description_create_edit_forward,new Object[]{isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit : Messages.NewActionMultipageWizardPage_common_text_create,strutsVersion}));
		
		initializeDialogUnits(parent);

		Composite composite= new Composite(parent, SWT.NONE);
		int nColumns= 3;
		
		GridLayout layout= new GridLayout();
		layout.numColumns= nColumns;
		composite.setLayout(layout);

        createProjectModuleNameControls( composite, nColumns );
    	// The project/module chooser is locked when the target is already known: editing, a preset
    	// action, or modeler context.
    	if(isEditor() || hasActionConfig() || isModelerContext()) 
    	{
    	    projectModuleName.setEnabled(false);
            projectModuleName.getChangeControl( null ).setVisible( false );
    	}
        
        createScopeControls( composite, nColumns );
        
		createSeparator(composite, nColumns);
        
		createNameControls(composite, nColumns);
		createPathControls(composite, nColumns);
        if (getStrutsVersion()>1)
        {
        	createModuleControls(composite, nColumns);
        }
		createAttControls(composite, nColumns);
        
		setControl(composite);
		
        // A preset action's path comes first; outside modeler context the path attribute of the
        // editor's active action is used instead. Any non-empty path selects local scope; none
        // selects global.
        String pathValue=null;
        StrutsModelElement actionElement=null;
        if( hasActionConfig() )
        {
        	pathValue=getActionConfig().getPath();
        }
        else if( !isModelerContext() )
        {
	        actionElement= StrutsPlugin.getDefault().getActiveAction();
	        StrutsModelElement pathAttr = actionElement!=null ? actionElement.getPathAttr() : null;
	        // A missing active action or path attribute yields an empty string, which selects
	        // global scope.
	        pathValue= pathAttr!=null ? pathAttr.getValue().trim() : ""; //$NON-NLS-1$
        }       
        boolean hasPath=!Util.isNullOrEmpty( pathValue );
    	scopeSelect.setSelection( 0, !hasPath );
    	// The radios can be switched only while creating outside modeler context.
    	scopeSelect.enableSelectionButton( 0, !isModelerContext() && !isEditor() );
    	scopeSelect.setSelection( 1, hasPath );
    	scopeSelect.enableSelectionButton( 1, !isModelerContext() && !isEditor() );
	    scope.setTextWithoutUpdate( hasPath ? pathValue.trim() : ""); //$NON-NLS-1$
		// The action path field stays disabled until the user picks local scope, which enables it
		// in typePageDialogFieldChanged.
		scope.setEnabled( false );
		
		toolTip( PAGE_NAME, name, "name" ); //$NON-NLS-1$
		toolTip( PAGE_NAME, path, "path" ); //$NON-NLS-1$
		toolTip( PAGE_NAME, att.getSelectionButton( 0 ), "redirect" ); //$NON-NLS-1$
		if( getStrutsVersion() > 0 )
        {
            toolTip( PAGE_NAME, att.getSelectionButton( 1 ), "contextRelative" ); //$NON-NLS-1$
        }

        name.setFocus();
      	// The page starts incomplete; the status update after a field change decides when it can
      	// finish.
      	setPageComplete(false);
		PlatformUI.getWorkbench().getHelpSystem().setHelp( composite, "org.eclipse.jdt.ui.new_class_wizard_page_context" ); //$NON-NLS-1$
		
		if (isEditor()) 
		{
            initFromForwardConfig( getForwardConfig() );
		}
	}
    /**
     * Edit mode disables the scope radios and keeps the forward's own name from counting as a
     * duplicate.
     */
    public boolean isEditor()
    {
        if( getForwardConfig() != null )
        {
            return true;
        }
        return false;
    }

    public ForwardConfig getForwardConfig()
    {
        return this.forwardConfig;
    }
	public void init(IStructuredSelection iStructuredSelection) {
	}

	/**
	 * Every status is recomputed on each change, whichever field fired it.
	 */
	protected void typePageDialogFieldChanged( DialogField field )
    {
        projectModuleNameStatus=projectModuleNameChanged();

    	boolean isGlobalFwd = scopeSelect.isSelected(0);
    	if( field==scopeSelect )
        {
    		// Switching to global clears the action path and resets its status; switching to local
    		// enables the path field only while creating outside modeler context.
    		scope.setEnabled( !isGlobalFwd && !isModelerContext() && !isEditor() );
    		if (isGlobalFwd)
    		{
    			scopeStatus = new StatusInfo();
    			scope.setText( "" ); //$NON-NLS-1$
    		}
        }
    	if (!isGlobalFwd)
    	{
	        // Local scope with no action path is an error; otherwise actionPathChanged validates
	        // the path.
	        scopeStatus=Util.isNullOrEmpty( scope.getText() ) ? new StatusInfo(IStatus.ERROR,Messages.NewForwardWizardPage_error_action_path_undefined) : actionPathChanged(scope.getText() );
    	}
    	else {
    		((StatusInfo) scopeStatus).setOK();
    	}

        // The previous name status is kept so a duplicate error can outlive changes to other
        // fields.
        IStatus oldNameStatus = nameStatus;
        nameStatus=nameChanged( name );
        // The lookup runs when the name changes while name and scope are both valid, or when the
        // scope changes, since a name free in one scope may be taken in another.
        if( ((field==name && nameStatus.isOK() && scopeStatus.isOK() ) || field==scopeSelect || field==scope))
        {
            boolean fwdFound = false;
            StrutsConfigEditor activeStrutsConfigEditor = StrutsPlugin.getDefault().getActiveStrutsConfigEditor();
            if (isGlobalForwardSelected()) 
            {
            	fwdFound = activeStrutsConfigEditor.hasGlobalForward( name.getText() );
            } 
            else 
            {
            	// Local lookups trim both the action path and the name; the global lookup uses the
            	// name as typed.
            	fwdFound = activeStrutsConfigEditor.hasActionForward( scope.getText().trim(), name.getText().trim() );
            }
            if (fwdFound && isEditor())
            {
                // When editing, finding the forward's own unchanged name is not a clash: a forward
                // named success still named success clears the flag.
                fwdFound = !getForwardConfig().getName().equals( name.getText().trim() );
            }
            if (fwdFound)
            {
                ((StatusInfo) nameStatus).setError( MessageFormat.format(Messages.NewForwardWizardPage_error_forward_already_exists,new Object[]{(isGlobalForwardSelected() ? Messages.NewForwardWizardPage_message_global:Messages.NewForwardWizardPage_message_action),name.getText()}));
    		}
        } 
        else 
        {
        	// For other fields a fresh nameChanged result would drop a duplicate error, so the
        	// older status wins when it is more severe; an earlier ERROR is kept over a new OK.
        	if( oldNameStatus != null && oldNameStatus.getSeverity() > nameStatus.getSeverity() ) 
        	{
        		nameStatus = oldNameStatus;
        	}
        }
        pathStatus=pathChanged(path);
        
        doStatusUpdate();
    }


	/**
	 * Handles the Browse buttons; each branch updates its field only when the dialog returns a
	 * choice, so cancelling leaves the field as it was.
	 */
	protected void typePageChangeControlPressed(DialogField field) {
        if( field == projectModuleName )
        {
            chooseStrutsModuleRef( getStrutsVersion() );
        }
		if( field==scope ){
			// The dialog lists the actions of the module named in moduleName; the chosen element's
			// path attribute becomes the scope text and fires a field change.
			ActionSelectionDialog dialog=new ActionSelectionDialog(getShell(),moduleName.getText(),ActionSelectionDialog.TYPED);
			dialog.open();
			if( dialog.getConfig()!=null ){
				scope.setText(((StrutsModelElement)dialog.getConfig()).getPathAttr().getValue());
			}
		}
		if( field==path ){
            // The chosen web-app path replaces the path text, which then runs the usual validation
            // through the change listener.
            String choosed = EditorUtils.browseWebApp( moduleRef.webProject.getProject(), 0 );
            if( choosed!= null ) 
            {
                path.setText( choosed );
            }
		}		
	}

    protected void listAdapterSelectionChanged( DialogField field )
    {
        
    }
    protected void typePageCustomButtonPressed( DialogField field, int index )
    {
    }

	/**
	 * Reads the radio directly, so it reflects the current choice rather than the state when the
	 * page opened.
	 */
	public boolean isGlobalForwardSelected()
	{
		return scopeSelect.isSelected(0);
	}
    public boolean isModelerContext()
    {
        return this.isModelerContext;
    }
    public ActionConfig getActionConfig()
    {
        return this.actionConfig;
    }
    public boolean hasActionConfig()
    {
        if( getActionConfig() != null )
        {
            return true;
        }
        return false;
    }
    public String getFixedPath()
    {
        return this.fixedPath;
    }
    /**
     * A null or empty fixed path counts as none.
     */
    public boolean hasFixedPath()
    {
        return !Util.isNullOrEmpty( getFixedPath() );
    }
}
