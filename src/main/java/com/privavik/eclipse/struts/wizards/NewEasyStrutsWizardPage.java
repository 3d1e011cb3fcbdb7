package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.dialogs.ProjectModuleSelectionDialog;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.easystruts.eclipse.project.Properties;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.jdom.DTDReader;
import org.easystruts.jdom.StrutsUtils;
import org.easystruts.util.FileUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Base class for all Struts wizard pages.
 * 
 */
public abstract class NewEasyStrutsWizardPage extends WizardPage
{
    private class TypeFieldsAdapter
       implements IStringButtonAdapter,
		          IDialogFieldListener,
		          IListAdapter
    {
        // -------- IStringButtonAdapter
        public void changeControlPressed(DialogField field) 
        {
            typePageChangeControlPressed(field);
        }

        public void customButtonPressed(DialogField field, int index) {
            typePageCustomButtonPressed(field, index);
        }

        public void selectionChanged(DialogField field) 
        {
        	listAdapterSelectionChanged(field);
        }

        // -------- IListAdapter
        public void customButtonPressed(ListDialogField field, int index) {
            typePageCustomButtonPressed(field, index);
        }

        public void selectionChanged(ListDialogField field) 
        {
        	listAdapterSelectionChanged(field);
        }
        
        public void doubleClicked(ListDialogField field) 
        {
        }	

        // -------- IDialogFieldListener
        public void dialogFieldChanged(DialogField field)
        {
            typePageDialogFieldChanged(field);
        }
    }
    
    public static final String DEFAULT_SUPERTYPE_TEXT =
        Messages.NewEasyStrutsWizardPage_text_default;
    /**
     * One shared, mutable OK status for all pages.
     */
    public static final StatusInfo OK_STATUS = new StatusInfo();

    // constants
    public static final int TAB_PAGE_MARGIN_HT = 15;
    public static final int TAB_PAGE_MARGIN_WIDTH = 15;
    
    // FIXME HACK (to keep track of most recent module ref)
    //   This needs to be from the previous edit
    protected static StrutsModuleRef defaultModuleRef = null;
    
    // the properties of the action being created
    protected Properties properties= new Properties();
    
    protected static Pattern VARSUB_PATTERN =
    	Pattern.compile("(([^{]*)([{][\\d]+[}])*)+");
    
    protected static Matcher VARSUB_MATCHER =
    	VARSUB_PATTERN.matcher("xxx");

    // button adapter
    protected TypeFieldsAdapter adapter = new TypeFieldsAdapter();

    // use case to be used in bean name, type name and default
    // form name
    protected StringDialogField useCase;
    
    // lets the user select the associated project module
    protected StringButtonDialogField projectModuleName;

    protected StrutsModuleRef moduleRef;
    
    // The struts project to target 
    protected ComboDialogField projectName;
    
    // Module name associated with the target project
    protected StringDialogField moduleName;

    // Option for creating new JSP form
    protected SelectionButtonDialogField newJspSelection;

    // New JSP (MVC base) name 
    protected StringDialogField newJspPath;
    
    // Field indicating the source to be used to obtain input
    // data for the action.  Actual use varies per action type
    // see specifc wizard pages for action types for details.
    protected StringButtonDialogField input;
        
    // The list of properties to be set on the bean
    // for a given action. This is action specific and
    // may not be used in every action
    // see specific wizard pages for action types for details.
    protected ListDialogField setProperties;

    protected String inputBak;

    // Part of abstract wizard page solution
    private IStatus fCurrStatus;

    // Part of abstract wizard page solution
    private boolean fPageVisible= false;

    private IPackageFragmentRoot packageFragmentRoot;
    
    public abstract boolean isEditor();
    
    protected IStatus projectModuleNameStatus;
    protected IStatus projectNameStatus;
    protected IStatus moduleNameStatus;
    protected IStatus inputStatus;


    /**
     * Class constructor
     * 
     * @param pageName
     */
    public NewEasyStrutsWizardPage(String pageName) 
    {
    	// since this is a new wizard page, we need to give it a name
        super(pageName);
        
        // Initialize the use case field (when composing
        // bean class names and form names)
        useCase = new StringDialogField();
        useCase.setDialogFieldListener(adapter);
        useCase.setLabelText(Messages.common_label_use_case);

        // Initialize the module field (lets the user
        // specify the module for which to create the new action)
        projectModuleName = new StringButtonDialogField(adapter);
        projectModuleName.setDialogFieldListener(adapter);
        projectModuleName.setLabelText(
            Messages.NewActionMultipageWizardPage_label_config_module);
        projectModuleName.setButtonLabel(Messages.common_button_browse);
        
        // Initialize the module field (allows the user to 
		// associate the newly created action with a struts
        // module within a sub or super-context)
        moduleName = new StringDialogField();
        moduleName.setDialogFieldListener(adapter);
        moduleName.setLabelText(Messages.label_module_name);

        // Initialize the project name field (lets the user
        // specify the project target and obtain a list of
        // struts projects to choose from to target)
        projectName = new ComboDialogField(SWT.READ_ONLY);
        projectName.setDialogFieldListener(adapter);
        projectName.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_struts_project);
        
        // Initialize the new JSP selection control
        newJspSelection = new SelectionButtonDialogField(SWT.CHECK);
        newJspSelection.setDialogFieldListener(adapter);
        newJspSelection.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_create_jsp_form);
        
        // Initialize the new JSP path
        newJspPath = new StringDialogField();
        newJspPath.setDialogFieldListener(adapter);
        newJspPath.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_new_jsp_path);
        
        // Initialize the action input field
        input = new StringButtonDialogField(adapter);
        input.setDialogFieldListener(adapter);
        input.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_input);
        input.setButtonLabel(Messages.common_button_browse);
		
        // Initialize the set properties text box
        // (allows the user the enter key/value pairs)
        String[] buttonLabels = new String[] {
            Messages.common_button_add,
            Messages.common_button_edit,
            Messages.common_button_remove
        };
        setProperties = new ListDialogField(adapter, buttonLabels, 
            new StrutsListLabelProvider());
        setProperties.setDialogFieldListener(adapter);
        setProperties.setLabelText(
            Messages.common_label_set_properties);
        // Index 2 is the Remove button in buttonLabels.
        setProperties.setRemoveButtonIndex(2);
        // Edit, index 1, starts disabled.
        setProperties.enableButton(1, false);
        
        // Records the first source root of the workspace-selected Java project, for
        // resourceExists. No selected Java project, or a JavaModelException, leaves it null.
        try{
        	IJavaProject selectedJavaProject = ProjectEclipseUtils.getSelectedJavaProject();
        	IPackageFragmentRoot[] packages = selectedJavaProject == null ? new IPackageFragmentRoot[0]
    	    : selectedJavaProject.getPackageFragmentRoots();
    	    for (int i = 0; i < packages.length; i++) {
    		if (packages[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
    		    packageFragmentRoot = packages[i];
    		    break;
    		}
    	    }
        }catch(JavaModelException e){}
        fCurrStatus= new StatusInfo();
        
    }

	/**
	 * Common code for all Struts pages, which creates a
	 * horizontal separator line.
	 * 
	 * @param composite
	 * @param nColumns
	 */
	protected void createSeparator(Composite composite, int nColumns) 
	{
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL)
				.doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}

    /**
     * <p>
     * Common code for all Struts pages, which creates a
     * combo box containing the names of all the struts
     * projects in the workspace.
     * </p>
     */
    protected void createStrutsProjectsControls(Composite composite, int nColumns)
    {
        // A version of -1 is passed through to StrutsPlugin.getStrutsEnabledWebProjectNames.
        createStrutsProjectsControls(-1, composite, nColumns);
    }

    /**
     * <p>
     * Common code for all Struts pages, which creates a
     * combo box containing the names of all the struts
     * projects in the workspace.
     * </p>
     */
    protected void createStrutsProjectsControls(int version,
        Composite composite, int nColumns)
    {
        // fill the columns in the layout
        projectName.doFillIntoGrid(composite, nColumns - 1);
        DialogField.createEmptySpace(composite);
        LayoutUtil.setWidthHint(
            projectName.getComboControl(null), getMaxFieldWidth());
        LayoutUtil.setHorizontalGrabbing(
            projectName.getComboControl(null));

        try
        {
            // determine the appropiate project instance
            String[] projectNames =
                StrutsPlugin.getStrutsEnabledWebProjectNames(version);
            projectName.setItems(projectNames);
            
            // FIXME: what about the active module ref
            // (a) does it change after this point and (b)
            // should it not instead override the active project
            // an active module ref has extra info (index)
            IProject project = null;
            if (hasWebProject())
            {
            	project = getWebProject().getProject();
            }
            // Falls back to the plug-in's active Struts project when the wizard has no web
            // project, or its project lacks the EasyStruts nature.
            if (project == null || !ProjectEclipseUtils.hasEasyStrutsNature(project))
            {
                // FIXME: calling into plug-in via accessor: is this necessary?
                // FIXME: what's the difference between ActiveProject and 
                //   ActiveModule?
                StrutsProject strutsProject = 
                    StrutsPlugin.getDefault().getActiveStrutsProject();
                project = strutsProject == null ? null : strutsProject.getProject();
            }
            
            // FIXME: why not use passed-in field?
            StrutsProject strutsProject = 
                StrutsProjectRegistry.getSingleton().getStrutsProject(project);
            // With no registered Struts project, or a version of 0 or less, the combo keeps its
            // items but nothing is selected.
            if (strutsProject == null || strutsProject.getStrutsVersion() <= 0)
            {
                return;
            }
            
            String projectName = project.getName();
            // Selects the entry whose name matches exactly; if none matches, the combo stays
            // unselected.
            for (int i = 0;i < projectNames.length; ++i)
            {
                if (projectName.equals(projectNames[i]))
                {
                    this.projectName.selectItem(i);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure leaves the combo text empty. projectChanged treats that as no project
            // selected.
            this.projectName.setText(""); //$NON-NLS-1$
        }          
    }

    /**
     * <p>
     * Return the current struts version to use for this wizard
     * page.  This is used to filter struts configurations that
     * might otherwise participate in this processing.  There are
     * cases (such as the Struts 1 config creation wizard where
     * mixing of struts versions is not permitted).
     * </p>
     * @return int value representing the current struts version
     * to use for this wizard page.
     */
    public int getStrutsVersion()
    {
        // call into the containing wizard to get the 
        //   current struts for all pages (choice made
        //   upfront at wizard time)
        return ((NewEasyStrutsWizard)getWizard()).getStrutsVersion();
    }

    /**
     * Fills the first row in the type page layout.
     * 
     * @param composite
     * @param nColumns
     */
    protected void createProjectModuleNameControls(Composite composite,
        int nColumns) 
    {
        // Fallback order for the initial module: the plug-in's active module, then the default
        // module of the wizard's web project, then the first module of that project.
        StrutsModuleRef mr = StrutsPlugin.getDefault().getActiveStrutsModuleRef();
        
        if (mr == null)
        {
        	mr = StrutsProjectRegistry.getSingleton()
        	    .getModuleRef(getWebProject(), StrutsProjectRegistry.DEFAULT_MODULE_NAME);
        }

        // FIXME: why not use active project?
        if (mr == null) 
        {
        	StrutsModuleRef[] modRefs = StrutsProjectRegistry.getSingleton()
        	    .getModuleRefs(getWebProject());
        	
        	if (modRefs != null && modRefs.length > 0)
        	{
        		mr = modRefs[0];
        	}
        }
        
        this.moduleRef = mr;
        // FIXME: use symbolic project names instead
        // FIXME: do I nee to do this here?  Can I wait until
        // project module name change happens
        if (moduleRef != null)
        {
        	// Set without an update so the change listener does not fire while the page controls
        	// are still being built.
        	projectModuleName.setTextWithoutUpdate(
        		makeStrutsModuleRefName(moduleRef));
            // Keeps the wizard's web project in step with the preselected module.
            getStrutsWizard().setWebProject(moduleRef.webProject);
        }
        else
        {
        	projectModuleName.setTextWithoutUpdate(""); //$NON-NLS-1$
        }

        // fill the columns
        projectModuleName.doFillIntoGrid(composite, nColumns);
        LayoutUtil.setWidthHint(projectModuleName.getTextControl(null), 
        	getMaxFieldWidth(50));
        LayoutUtil.setHorizontalGrabbing(projectModuleName.getTextControl(null));
        
        // force the browse button to not be visible and enabled
        if (isEditor())
        {
            projectModuleName.setEnabled(false);
            projectModuleName.getChangeControl(null).setVisible(false);
        }
    }

    /**
     * Fills the first row in the type page layout.
     * 
     * @param composite
     * @param nColumns
     */
    protected void createModuleNameControls(Composite composite,
        int nColumns) 
    {
        Label lblModuleName = new Label(composite, SWT.NONE);
        lblModuleName.setLayoutData(new GridData());
        lblModuleName.setText(Messages.label_module_name);
        
        String activeModuleName = 
        	StrutsPlugin.getDefault().getActiveStrutsModuleName();
        if (activeModuleName != null)
        {
            moduleName.setTextWithoutUpdate(activeModuleName);
        }
        
        lblModuleName = new Label(composite, SWT.NONE);
        lblModuleName.setText(moduleName.getText());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = nColumns - 1;
        lblModuleName.setLayoutData(gd);
    }

    /**
     * Allows subclasses to create more controls
     * 
     * @param composite
     * @param nColumns
     */
    protected void createModuleNameControls1(Composite composite, int nColumns) {
    	/* no op */
    }

    /**
     * Fills the first row in the type page layout.
     * 
     * @param composite
     * @param nColumns
     */
    protected void createUseCaseControls(Composite composite,
        int nColumns) 
    {
        // FIXME internationalize
        // set the label properties
        useCase.doFillIntoGrid(composite, nColumns - 1);
        DialogField.createEmptySpace(composite);
        LayoutUtil.setWidthHint(
            useCase.getTextControl(null), getMaxFieldWidth());
    }

    /**
     * Common code for Struts pages that need to display
     * a user control for selecting the input source
     * to be used
     * 
     * @param composite
     * @param nColumns
     */
    protected void createActionInputControls(Composite composite,
        int nColumns) 
    {
        // fill the columns in the layout
        input.doFillIntoGrid(composite, nColumns);
        input.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_input_source);
        input.enableButton(true);
        LayoutUtil.setWidthHint(
            input.getTextControl(null), getMaxFieldWidth(50));
        LayoutUtil.setHorizontalGrabbing(
            input.getTextControl(null));
        
        // set the button label and dimensions
        Button btn = input.getChangeControl(composite);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.heightHint = SWTUtil.getButtonHeightHint(btn);
        gd.widthHint = SWTUtil.getButtonWidthHint(btn);
        btn.setLayoutData(gd);
    }
    
    /**
     * Set the JSP name used for the form associated
     * with the Action being created (if there is one)
     * 
     * @param composite
     * @param nColumns
     */
    protected void createFormJSPControls(
        Composite composite, int nColumns) 
    {
        // fill the columns in the layout
        newJspSelection.doFillIntoGrid(composite, nColumns);
        newJspSelection.setSelection(false);
        
        // Set the default path to the JSP
        newJspPath.doFillIntoGrid(composite, nColumns - 1);
        newJspPath.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_new_jsp_path);
        newJspPath.setEnabled(false);
        LayoutUtil.setWidthHint(
            newJspPath.getTextControl(null), getMaxFieldWidth());
        DialogField.createEmptySpace(composite);
    }

    /**
     * Set the JSP name used for the form associated
     * with the Action being created (if there is one)
     * 
     * @param theFolder
     */
    protected void createFormJSPControls(TabFolder theFolder)
    {
        Composite topLevelComposite = new Composite(theFolder, SWT.NONE);
        
        // Four columns: the checkbox spans all of them, and the path field takes three plus one
        // empty cell.
        int nColumns = 4;

        // Create the page layout
        GridLayout layout = new GridLayout();
        layout.numColumns = nColumns;
        layout.marginHeight = TAB_PAGE_MARGIN_HT;
        layout.marginWidth = TAB_PAGE_MARGIN_WIDTH;
        topLevelComposite.setLayout(layout);

        // fill the columns in the layout
        newJspSelection.doFillIntoGrid(topLevelComposite, nColumns);
        newJspSelection.setSelection(false);
        
        // Set the default path to the JSP
        newJspPath.doFillIntoGrid(topLevelComposite, nColumns - 1);
        newJspPath.setLabelText(
            Messages.NewEasyStrutsWizardPage_label_new_jsp_path);
        newJspPath.setEnabled(false);
        LayoutUtil.setWidthHint(
            newJspPath.getTextControl(null), getMaxFieldWidth());
        DialogField.createEmptySpace(topLevelComposite);
        
        TabItem item = new TabItem(theFolder, SWT.NONE);
        item.setText("JSP");
        item.setControl(topLevelComposite);

    }
    
    /**
     * Common code for Struts pages that need to display
     * a control allowing the user to set comma delimited
     * key/value pairs
     * @param composite
     * @param nColumns
     */
    protected void createSetPropertiesControls(Composite composite, int nColumns)
    {
    	setProperties.doFillIntoGrid(composite, nColumns);
        GridData gd = 
            (GridData) setProperties.getListControl(null).getLayoutData();
        // Fixed to about eight text lines. The list does not grow vertically with the dialog.
        gd.heightHint = convertHeightInCharsToPixels(8);
        gd.grabExcessVerticalSpace = false;
        gd.widthHint = getMaxFieldWidth();
    }
        
    /**
     * Provides access to the wizard container.
     * 
     * @return the wizard container
     */
    protected NewEasyStrutsWizard getStrutsWizard() 
    {
        return (NewEasyStrutsWizard)getWizard();
    }

    /**
     * <p>
     * Determine if the current action native project has
     * been set.  The current action native project is
     * the project instance the current action is created
     * for.
     * </p>
     * @return boolean, true if the current action
     * native project has been set or false if it 
     * has not.
     */
    protected boolean hasWebProject()
    {
        if (getWebProject() != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Provides access to the active web project.
     * 
     * @return the web project associated with the
     * action
     */
    protected IWebProject getWebProject()
    {
        NewEasyStrutsWizard wizard = getStrutsWizard();
        return wizard != null ? wizard.getWebProject() : null;
    }

    /**
     * Provides access to the associated Struts 
     * Project for targeting this action.
     * 
     * @return the project used for the action
     */
    protected StrutsProject getStrutsProject(boolean selectDefault)
    {
        NewEasyStrutsWizard wizard = getStrutsWizard();
        return wizard != null ?
            wizard.getStrutsProject(selectDefault) : null;
    }

    /**
     * Returns the max width of the various 
     * fields.
     * 
     * @return The max width of various fields.
     */
    protected int getMaxFieldWidth() 
    {
        return convertWidthInCharsToPixels(60);
    }
    
    /**
     * Overloaded version of above that accepts the field 
     * width
     * 
     * @param maxFieldWidth
     * @return The specified field width.
     */
    protected int getMaxFieldWidth(int maxFieldWidth) 
    {
        return convertWidthInCharsToPixels(maxFieldWidth);
    }

    /**
     * Provides access to the current module selection
     * 
     * @return a struts module reference instance for
     * the current selection
     */
    protected StrutsModuleRef getModuleRef() 
    {
    	return moduleRef;
    }
    
    protected StrutsModuleRef chooseStrutsModuleRef(int strutsVersion)
    {
        ProjectModuleSelectionDialog dialog = 
    	            new ProjectModuleSelectionDialog(null, strutsVersion);
        dialog.setInput(
            StrutsPlugin.getStrutsEnabledWebProjects(strutsVersion));
        int res = dialog.open();
        // Only CANCEL is treated as no choice; any other return code reads the dialog result.
        if (res == Window.CANCEL)
        {
            return null;
        }
        // The dialog's first result becomes the current module ref. setText then fires the field
        // listener, so the page revalidates.
        this.moduleRef = (StrutsModuleRef) dialog.getFirstResult();
        projectModuleName.setText(makeStrutsModuleRefName(moduleRef));
        return moduleRef;
    }

    /**
     * Asks the user to select a type (typically used for the
     * superclass)
     * 
     * @return the selected type, or null if the dialog was cancelled.
     */
    protected IType chooseType() 
    {
    	return chooseType(null,
    		NewWizardMessages.NewTypeWizardPage_SuperClassDialog_title,
    		NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);
    }
    
    /**
     * Asks the user to select a type (typically used for the
     * superclass)
     * 
     * @return the selected type, or null if the dialog was cancelled.
     */
    protected IType chooseType(ISelectionStatusValidator validator,
    	String title, String dialogMsg)
    {
    	if (hasWebProject())
    	{
    		getWebProject().getProject();
    	}
    	
    	IJavaProject javaPrj = null;
    	if (hasWebProject())
    	{
    		javaPrj = getWebProject().getJavaProject();
    	}
    	
    	// Falls back to the workspace-selected Java project when the wizard has no web project or
    	// that project has no Java project.
    	if (javaPrj == null)
    	{
            javaPrj = ProjectEclipseUtils.getSelectedJavaProject();
    	}
    	
        if (javaPrj == null)
        {
	        MessageDialog.openError(null,    
	        	Messages.NewEasyStrutsWizardPage_dialog_error_title_system_error,
	        	Messages.NewEasyStrutsWizardPage_dialog_error_message_search_failed_internal_error);
	        return null;
        }

        // Build the Java search scope from just a single project
        IJavaElement[] elements = new IJavaElement[] { javaPrj };
        // Limits the type search to this one project.
        IJavaSearchScope scope = SearchEngine.createJavaSearchScope(elements);
        
        try
        {
            SelectionDialog dialog = JavaUI.createTypeDialog(
            	getShell(),     
            	getWizard().getContainer(), 
            	scope,     
            	IJavaElementSearchConstants.CONSIDER_CLASSES,     
            	false);			
            	
            dialog.setTitle(title);
            dialog.setMessage(dialogMsg);
            if (validator != null)
                ((FilteredTypesSelectionDialog) dialog).setValidator(validator);
            if (dialog.open() == Window.OK)		
            {
                Object[] results = dialog.getResult();
                // Only the first selected type is returned. An OK with no selection, or a search
                // failure, yields null.
                if (results != null && results.length > 0)
                {
                    return (IType)results[0]; 
                }
            } else
            {
                return null;
            }
        } catch (JavaModelException jmE)
        {
            // FIXME: do I want to let the exception propagate?
            jmE.printStackTrace();
        }
        
        return null;
    }
    
    protected IPackageFragment choosePackage() 
    {
    	IPackageFragmentRoot froot = getPackageFragmentRoot();
    	
    	IJavaElement[] packages= null;
    	try {
    		if (froot != null) {
    			packages= froot.getChildren();
    		}
    	} catch (JavaModelException e) {
    		JavaPlugin.log(e);
    	}
    	// A missing source root or a read error gives an empty list, so the dialog shows its
    	// empty-list message instead of failing.
    	if (packages == null) {
    		packages= new IJavaElement[0];
    	}
    	
    	ElementListSelectionDialog dialog= new ElementListSelectionDialog(getShell(), 
    			new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT));
    	// Package names are filtered case-sensitively.
    	dialog.setIgnoreCase(false);
    	dialog.setTitle(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_title);
    	dialog.setMessage(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_description);		
    	dialog.setEmptyListMessage(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_empty);
    	dialog.setElements(packages);

    	if (dialog.open() == Window.OK) {
    		return (IPackageFragment) dialog.getFirstResult();
    	}
    	return null;
    }
    
    private IPackageFragmentRoot getPackageFragmentRoot() 
    {
    	IPackageFragmentRoot root = null;
    	try 
    	{
    		IJavaProject javaPrj = null;
    		
    		if (hasWebProject())
    		{
    			javaPrj = getWebProject().getJavaProject();
    		}
    		
    		if (javaPrj == null)
    		{
    	        javaPrj = ProjectEclipseUtils.getSelectedJavaProject();
    		}
    		
    	    if (javaPrj == null)
    		{
    	    	return null;
    		}
    		
    	    IPackageFragmentRoot[] packageFragRootArray = 
    	    	javaPrj.getPackageFragmentRoots();
    	    // Only the first source root is used; later source folders are ignored.
    	    for (int i = 0; i < packageFragRootArray.length; i++) 
    	    {
    	    	if (packageFragRootArray[i].getKind() == IPackageFragmentRoot.K_SOURCE) 
    	    	{
    	    		root = packageFragRootArray[i];
    	    		break;
    	    	}
    	    }
    	}
    	catch (JavaModelException jmE)
    	{
    		StrutsPlugin.getDefault().log(jmE);
    	}
    	return root;
    }

    /**
     * Sets the tool tip of the field's text control from the
     * struts config DTD comment, or the message itself if there is none.
     * 
     * @param PAGE_NAME
     * @param field
     * @param message
     */
    protected void toolTip(String PAGE_NAME, 
        StringDialogField field, String message)
    { 
    	// The struts-config DTD comment for this element is preferred; the message is used only
    	// when no comment is found.
    	if (DTDReader.getStrutsConfigComment(PAGE_NAME, message)!= null)
    		field.getTextControl(null).setToolTipText(
                DTDReader.getStrutsConfigComment(PAGE_NAME, message));
    	else
    		field.getTextControl(null).setToolTipText(message);
    }

    /**
     * 
     * @param PAGE_NAME
     * @param field
     * @param message
     */
    protected void toolTip(String PAGE_NAME, 
        Control field, String message)
    { 
    	if (DTDReader.getStrutsConfigComment(PAGE_NAME, message)!= null)
    		field.setToolTipText(DTDReader.getStrutsConfigComment(PAGE_NAME, message));
    	else
    		field.setToolTipText(message);
    }

    /**
     * 
     * @param PAGE_NAME
     * @param field
     * @param message
     */
    protected void toolTip(String PAGE_NAME, 
        ComboDialogField field, String message)
    {
    	if (DTDReader.getStrutsConfigComment(PAGE_NAME, message)!= null)
    		field.getComboControl(null).setToolTipText(DTDReader.getStrutsConfigComment(
    				PAGE_NAME, message));
    	else
    		field.getComboControl(null).setToolTipText(message);
    }

    /**
     * 
     * @param PAGE_NAME
     * @param field
     * @param messages
     */
    protected void toolTip(String PAGE_NAME, 
        SelectionButtonDialogFieldGroup field, String[] messages)
    {
        // messages must have at least one entry per button in the group, or indexing fails.
        for (int i = 0 ; i < field.getNumberOfControls(); i++)
        {
        	if (DTDReader.getStrutsConfigComment(PAGE_NAME, messages[i])!= null)
        		field.getSelectionButton(i).setToolTipText(
        			DTDReader.getStrutsConfigComment(PAGE_NAME, messages[i]));
        	else
        		field.getSelectionButton(i).setToolTipText(messages[i]);
        }
    }

    /**
     * @return instance name
     */
    protected String instanceName() 
    {
        try
        {
            String instanceName = useCaseToName();
            // Lower-cases the first letter, e.g. "ListAllUsers" gives "listAllUsers". An empty
            // name makes substring throw, which yields "".
            return new StringBuilder(
                instanceName.substring(0,1).toLowerCase()).
                append(instanceName.substring(1, instanceName.length())).toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * @return type name
     */
    protected String typeName() 
    {
        try
        {
            String typeName = useCaseToName();
            // Strips '*' and '\' characters before capitalising, e.g. "edit*" gives "Edit".
            typeName = typeName.replaceAll("[*\\\\]", "");
            return new StringBuilder(
                    typeName.substring(0, 1).toUpperCase()).append(
                            typeName.substring(
                                1, typeName.length())).toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }
    
    /**
     * @return use case name
     */
    private String useCaseToName() 
    {
        StringBuffer name = new StringBuffer("");
        // Words are split on spaces only and each is capitalised, e.g. "list all users" gives
        // "ListAllUsers". An empty use case gives "".
        StringTokenizer token = new StringTokenizer(useCase.getText(), " ");
        while (token.hasMoreElements()) 
        {
            String word = token.nextToken();
            name.append(new StringBuilder(
                word.substring(0, 1).toUpperCase()).append(
                    word.substring(1, word.length())).toString());
        }
        return name.toString();
    }

    /**
     * Common code for Struts pages.  This method updates the 
     * status line displayed by the wizard dialog.
     * 
     * @param status
     */
    protected void updateStatus(IStatus[] status)
    {
        updateStatus(StatusUtil.getMostSevere(status));
    }

    /**
     * Common code for Struts pages.  This method updates the 
     * status line displayed by the wizard dialog.
     * 
     * @param status
     */
    protected void updateStatus(IStatus status) 
    {
        // The status is kept even while the page is hidden. Page completion follows it at once:
        // only an ERROR status blocks completion.
        fCurrStatus= status;
        boolean complete= !status.matches(IStatus.ERROR);
        setPageComplete(complete);
        // The status line is written only while the page is shown. setVisible keeps this flag up
        // to date.
        if (fPageVisible) {
            StatusUtil.applyToStatusLine(this, status);
        }
    }
    
    /**
     * Common code for Struts pages.  This method is called when
     * the wizard dialog becomes visible
     */    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Set after the superclass call so that status updates made while the page is becoming
        // visible do not reach the status line yet.
        fPageVisible= visible;
    }

    // Event handlers
    
    /** 
     * Subclasses can use this method to monitor the 
     * state changes when the superclass button is 
     * pressed. 
     * 
     * @param field
     */
    protected abstract void typePageChangeControlPressed(DialogField field);
    
    /**
     * Event handler used to monitor custom button pressed
     * on a UI control. 
     * 
     * @param field
     * @param index
     */
    protected abstract void typePageCustomButtonPressed(DialogField field, int index);
    
    /**
     * Event handler used to monitor changes of a dialog field. 
     * 
     * @param field
     */
    protected abstract void typePageDialogFieldChanged(DialogField field);
    
    /**
     * Event handler used to monitor selection changes of 
     * list box controls. 
     * 
     * @param field
     */
    protected abstract void listAdapterSelectionChanged(DialogField field);
    
    /**
     * Common code for Struts pages.
     * 
     * @param field
     * @return The current status
     */
    protected IStatus typeNameChanged(StringDialogField field) 
    {
        // obtain the type name from the input field
    	// (that has been validated previously as not empty)
        return typeNameChanged(field.getText(), false, false);
    }
    
    /**
     * Common code for Struts pages. 
     * 
     * @param field
     * @return The current status
     */
    protected IStatus typeNameChanged(StringDialogField field,
    	boolean shouldNotExist) 
    {
        // obtain the type name from the input field
    	// (that has been validated previously as not empty)
        return typeNameChanged(field.getText(), true, !shouldNotExist);
    }
    
    /**
     * Formats the pattern with the given argument.
     * 
     * @param aPattern
     * @param aObject
     * @return the formatted message
     */
    private static String format(String aPattern, String aObject) {
	// The argument fills the {0} placeholder of the message pattern.
	return MessageFormat.format(aPattern, new String[] { aObject });
    }

    
    /**
     * The error messages above could be improved by i.e. providing a infopop
     * paragraph about the problems.
     * 
     * @param typeName
     * @return The current status
     */
    protected IStatus typeNameChanged(final String typeName,
    	boolean checkTypeExists, boolean requireExistence) 
    {
        final StatusInfo status = new StatusInfo();
        try
        {
            // do NOT ACCESS UI Objects in this thread
            if (Util.isNullOrEmpty(typeName)) 
            {
                status.setError(format(NewWizardMessages.NewTypeWizardPage_error_EnterTypeName, typeName));
                return status;
            }

            IStatus val = JavaConventions.validateJavaTypeName(typeName);
            if (val.getSeverity() == IStatus.ERROR) 
            {
                status.setError(format(NewWizardMessages.NewTypeWizardPage_error_InvalidTypeName, typeName));
                return status;
            } 
            else if (val.getSeverity() == IStatus.WARNING) 
            {
                // A warning does not return, so the existence check below can still raise it to an
                // error.
                status.setWarning(format(NewWizardMessages.NewTypeWizardPage_warning_TypeNameDiscouraged, typeName));
    		// Continue to look for duplicates
            }
            // Existence is checked only when asked. Either a class on the classpath or a .java
            // file under the first source root counts as existing.
            if (checkTypeExists)
            {
                // we validate both .java class and compiled
                // .class class existence
                boolean classExists = FileUtils.classExist(null, typeName);
                // A non-short-circuit OR, so resourceExists always runs, even when the class was
                // already found.
                classExists = classExists | resourceExists(typeName);
                // Without requireExistence an existing type is an error (the name must be new).
                // With it, a missing type is an error. Either error replaces a discouraged-name
                // warning set above.
                if (classExists && !requireExistence) 
                {
                    status.setError(format(NewWizardMessages.NewTypeWizardPage_error_TypeNameExists, typeName));
                }
                if (!classExists && requireExistence)
                {
                    // FIXME: we should specialize the message here 
                    status.setError(Messages.NewEasyStrutsWizardPage_error_type_not_exist);
                }
            }
        } catch (Exception anyExc)
        {
            // ok to swallow
        }

        return status;
    }
    
    private boolean resourceExists(String type) {
	// Null when the constructor found no source root, or lookup failed; no resource can be checked
	// then.
	if (packageFragmentRoot == null)
	    return false;
	
	String fileName = null;
	String packageName = "";
	try {
	    // "a.b.Foo" gives file Foo.java in package "a.b". With no dot, fileName is still set to
	    // "Foo.java". The package substring then throws, so packageName stays "" and the default
	    // package is used.
	    fileName = type.substring(type.lastIndexOf(".") + 1) + ".java";
	    packageName = type.substring(0, type.lastIndexOf(".")); 
	} catch (Exception ignore) {
		// intentionally left empty
	}
	IPackageFragment pack = 
	    packageFragmentRoot.getPackageFragment(packageName);
	if (pack == null) {
	    return false;
	}
	IContainer folder = (IContainer) pack.getResource();
	IFile javaFile = folder.getFile(new Path(fileName));
	// Checks the file on disk through its filesystem location, not through the workspace resource
	// tree.
	return new File(javaFile.getLocation().toOSString()).exists();
    }

    /**
     * Common code for Struts pages. 
     * 
     * @param typeName
     * @return The current status
     */
    protected IStatus superTypeNameChanged(final String typeName) 
    {
        // obtain the type name from the input field
        final StatusInfo status = new StatusInfo();
        try {
            // do NOT ACCESS UI Objects in this thread
            if (Util.isNullOrEmpty(typeName)) 
            {
                // we allow null superclass since some page does not allow superclass
                return status;
            }
            
            // The default placeholder text is accepted as a supertype without validation.
            if (DEFAULT_SUPERTYPE_TEXT.equals(typeName))
            {
                // default value is allowed
                return status;
            }
            
            // Names that contain '{' skip all type-name and existence checks.
            if (hasVariableSubstitution(typeName))
            {
                // we allow variable substitutions and assume that the 
                // user knows what they're doing in this case
                return status;
            }

            IStatus val= JavaConventions.validateJavaTypeName(typeName);
            if (val.getSeverity() == IStatus.ERROR) 
            {
                status.setError(NewWizardMessages.NewTypeWizardPage_error_InvalidSuperClassName);
                return status;
            } 
            else if (val.getSeverity() == IStatus.WARNING) 
            {
                status.setWarning(MessageFormat.format(Messages.NewEasyStrutsWizardPage_warning_type_name_discouraged,val.getMessage()));
        // Continue to look for duplicates
            }
            
            boolean classExists = FileUtils.classExist(null, typeName);
            if (!classExists)
            {
                status.setError("Warning: Superclass does not exist.");
            }
        } catch (Exception aE) 
        {
            // ok to swallow
        }

        return status;
    }
    
    /**
     * Common code for Struts pages.   This implementation tests for the 
     * existence of danger in the name.
     * 
     * @param nameField
     * @return The current status
     */
    protected IStatus nameChanged(StringDialogField nameField) 
    {
        StatusInfo status = new StatusInfo();
        try {
            // The label text is reused in the message, with ':' turned into a closing quote, e.g.
            // "Name:" gives "'Name'".
            if (nameField.getText().trim().length() == 0) 
            {
                status.setError(MessageFormat.
                    format(Messages.error_required,
                        new StringBuilder("'").append(
                            nameField.getLabelControl(
                                null).getText().replace(':', '\'')).toString()));
                return status;
    		} 
            else if (!StrutsUtils.validateName(nameField.getText().trim())) 
            {
                status.setError(MessageFormat.format(Messages.error_invalid, 
                    new StringBuilder("'").append(
                        nameField.getLabelControl(null).getText().replace(':', '\'')).toString()));
                return status;
            }
        } catch (Exception e) {/* ignored */}
        return status;
    }

    /**
     * Common code for Struts pages.   This implementation tests for the 
     * existence of danger in the name.
     * 
     * @param pathField
     * @return The current status
     */
    protected IStatus pathChanged(final StringDialogField pathField) 
    {
        return pathChanged(
            pathField.getText(),
            pathField.getLabelControl(null).getText());
    }

    /**
     * Common code for Struts pages.   This implementation tests for the 
     * existence of danger in the path.
     * 
     * @param pathField
     * @return The current status
     */
    protected IStatus pathChanged(final ComboDialogField pathField) 
    {
        return pathChanged(
            pathField.getText(),
            pathField.getLabelControl(null).getText());
    }
    
    /**
     * Common code for Struts pages.   This implementation tests for the 
     * existence of danger in the name.
     * 
     * @param newPath
     * @param fieldLabel
     * @return The current status
     */
    protected IStatus pathChanged(String newPath, String fieldLabel) 
    {
        StatusInfo status = new StatusInfo();
        try 
        {
            if (Util.isNullOrEmpty(newPath)) 
            {
                // this should have been covered by validation code
                // but just in case I put a test here as well
                status.setError(MessageFormat.format(
                    Messages.error_required,
                    new StringBuilder("'").append( 
                        fieldLabel.replace(':', '\'')).toString()));
                return status;
    		}
            
            // validate the path pattern
            IStatus patternStatus =
                validatePattern(newPath, fieldLabel);
            if (patternStatus.getSeverity() == IStatus.ERROR)
            {
                // always return early on error
                status.setError(MessageFormat.format(
                    Messages.error_required,
                    new StringBuilder("'").append( 
                        fieldLabel.replace(':', '\'')).toString()));
                // On a pattern error the status from validatePattern is returned, not the one just
                // built. The local error message is dropped.
                return patternStatus;
            }

            // validate the object itself
            if (!StrutsUtils.validateConfigPath(newPath))
            {
                status.setError(MessageFormat.format(
                    Messages.error_path_invalid,
                    new StringBuilder("'").append( 
                        fieldLabel.replace(':', '\'')).toString()));
                return status;
            }
        } catch (Exception aE) 
        {/* ignored */}

        return status;
    }
    
    protected IStatus projectModuleNameChanged()
    {
    	StatusInfo status = new StatusInfo();
    	
    	IWebProject webPrj = null;
    	String modulePath = projectModuleName.getText().trim();

    	if (modulePath != null && !Util.isNullOrEmpty(modulePath))
    	{
    		// Before doing the editor check, first quickly check to see if
    		// the path has changed at all
    		if (moduleRef != null)
    		{
    			// If the path still matches the current module ref, it is accepted without looking
    			// it up again. This keeps moduleRef and the wizard's web project as they were.
    			String moduleRefPath = moduleRef.configPath.toString();
    			if (moduleRefPath.equals(modulePath))
    			{
    				status.setOK();
    				return status;
    			}
    		}

    		// FIXME - I have a problem with this check - the value is valid if it can
    		// be associated with a struts configuration in the workspace - this seems
    		// to suggest that it should not require the associated configuration to
    		// already be present in the user's mind
    		if (Util.getWorkspace().getRoot().exists(new Path(modulePath)))
    		{
    			// Now check to see if this is one of the struts configs
    			// defined in the current struts project
		        moduleRef = StrutsProjectRegistry.getSingleton().getModuleRef(modulePath);
		        try
		        {
		            if (moduleRef == null)
		            {
		                status.setError(
		                    Messages.NewEasyStrutsWizardPage_error_project_module_invalid);
		            }
		            else
		            {
		                webPrj = moduleRef.webProject;
		                status.setOK();
		            }
		        } catch (Exception aE)
		        { /* no-op */ }
	            // The wizard's web project follows the module: it is set to null when no ref was
	            // found.
	            if (getStrutsWizard() != null)
	            {
	                getStrutsWizard().setWebProject(webPrj);
	            }
    		}
    		else
    		{
    			// A path missing from the workspace gives an error but leaves moduleRef and the
    			// web project unchanged.
    			status.setError(Messages.NewEasyStrutsWizardPage_error_module_file_not_exist);  			
    		}
    		
    	}
    	else
    	{
    		status.setError(
    		    Messages.NewEasyStrutsWizardPage_error_project_module_unspecified);
    	}
    	
        return status;
    }

    /**
     * Common code for Struts pages.   This implementation tests that
     * a module has been selected.
     * 
     * @return The current status
     */
    protected IStatus moduleChanged() 
    {
        StatusInfo status = new StatusInfo();
        try {
            // Only an exactly empty module name is rejected; blanks are not trimmed here.
            if ("".equals(moduleName.getText()))
            {
                status.setError(Messages.NewEasyStrutsWizardPage_error_no_module_selected);
                return status;
    		}
        } catch (Exception e) {/* ignored */}

        return status;
    }

    /**
     * Common code for Struts pages.   This implementation tests that
     * a project has been selected.
     * 
     * @return The current status
     */
    protected IStatus projectChanged() 
    {
        StatusInfo status = new StatusInfo();
        String prjName = projectName.getText().trim();
        IWebProject newWebPrj = null;
        
        try 
        {
            if ("".equals(prjName))
            {
                status.setError(Messages.NewEasyStrutsWizardPage_error_no_project_selected);
    		} else
    		{
    		    newWebPrj = J2EECore.getDefault().getWebProject(prjName);
    		}
        } catch (Exception e) 
        {/* ignored */}

        // Inform the wizard container of the selected project
        getStrutsWizard().setWebProject(newWebPrj);

        return status;
    }

    /**
     * Defaults validation test for the action path name.  Note that this
     * is not an implied 'required' test.  For that there are separate
     * methods available.
     * 
     * @param actionPath
     * @return The current status
     */
    protected IStatus actionPathChanged(final String actionPath) 
    {
        StatusInfo status = new StatusInfo();
        try 
        {
            // Any failure while searching the active model is swallowed and the path is accepted.
            // Only a lookup that returns null gives an error.
            StrutsModelElement smeActionMapping;
            
            // check for the existence of the selected action
            smeActionMapping = StrutsModelUtils.findActionMapping(
            	StrutsPlugin.getActiveStrutsModel(),
            	actionPath);
            if (smeActionMapping == null)
            {
                status.setError(Messages.error_action_not_found);
                return status;
            }
        } catch (Exception aE) 
        {/* ignored */}
        return status;
    }

    /**
     * Utility to get rid of null and 
     * make all RootModule names the same
     * @param theModuleName
     * @return normalizedModuleName
     */
    protected String normalizeModuleName( String theModuleName) 
    {
        String normalizedModuleName = null;
        normalizedModuleName = 
            theModuleName == null ? "" : theModuleName.trim();
        if (normalizedModuleName.equals("<default>"))
        {
        	normalizedModuleName = "";
        }
        return normalizedModuleName;
    }
    
    /**
     * Utility to get the display name of a struts module reference
     * @param theModuleRef
     * @return moduleRefName
     */
    protected String makeStrutsModuleRefName(StrutsModuleRef theModuleRef)
    {
    	String moduleRefName = null;
    	
    	if (theModuleRef == null)
    	{
    		moduleRefName = "";
    	}
    	else
    	{
    		moduleRefName = theModuleRef.configPath.toString();
    	}
    	
    	return moduleRefName;
    }
    
    /**
     * Composes a fully qualified type name from a list of qualified name segments.
     * 
     * @param segments
     */
    protected String makeFullTypeName(List segments) 
    {
        StringBuffer buf =  new StringBuffer();
        for (Iterator iter= segments.iterator(); iter.hasNext(); ) 
        {
            String segment = (String)iter.next();
            segment = segment.trim();
            // Blank segments are skipped entirely, so they add no extra dots.
            if (segment.length() == 0)
        	    continue; // filter out empty segments
            // Every segment except the last has '/' turned into '.' and ends with a dot. For
            // example, ["com/acme ", "Foo"] gives "com.acme.Foo".
            if (iter.hasNext()) 
            {
        	    segment = segment.replace('/', '.');
                if (!segment.endsWith("."))
                	segment += ".";
            }
            buf.append(segment);
        }
        return buf.toString();
    }

    /**
     * Close the wizard
     */
    protected void closeWizard()
    {
        // The shell is closed before the wizard is disposed.
        getWizard().getContainer().getShell().close();
        getWizard().dispose();
    }
    
    /**
     * Is the URL with wildcards 
     * 
     * @param pathString
     * @return boolean which indicates whether or not the URL
     * contains wildcards
     */
    protected boolean hasWildcards(String pathString)
    {
        if (! Util.isNullOrEmpty(pathString) && pathString.indexOf('*') > -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Is the URL with variables
     * 
     * @param pathString 
     * @return false by default unless some bracket character is found
     * 
     */
    protected boolean hasVariableSubstitution(String pathString)
    {
        return hasVariableSubstitution(pathString, false);
    }

    /**
     * Is the URL with variables
     * 
     * @param pathString
     * @param checkValidity when if set to true a more thorough check
     * is done on the variable substitution
     * @return boolean which indicates whether or not the URL
     * contains variables
     * 
     */
    protected boolean hasVariableSubstitution(String pathString, boolean checkValidity)
    {
        // if not found, skip
        if (Util.isNullOrEmpty(pathString) || pathString.indexOf('{') <= -1)
        {
            return false;
        }
        
        // check for more accurate checking
        if (checkValidity && ! hasValidVariableSubstitution(pathString))
        {
            return false;
        }

        // return with positive result
        return true;
    }
    
    /**
     * Does a more thorough check to ensure that the variable
     * substitution is valid or not
     * 
     * @param pathString to be validated
     * @return true if the pathString contains a valid variable
     * substitution
     */
    protected boolean hasValidVariableSubstitution(String pathString)
    {
        // Scans for substitution markers of the form '{' digits '}'. Examples: "a{1}b" and
        // "{0}/{12}" are valid; "{", "{}", "{x}" and "{1{2}" are not. A string with no braces at
        // all also counts as valid here, so callers first check for '{'.
        if (Util.isNullOrEmpty(pathString))
        {
            return false;
        }

        // scan the string for variable substitution patterns of the
        // form '{' {digit+} '}':
        //   1.  skip all chars outside of brackets
        //   2.  allow digit chars inside brackets
        //   3.  fail if see two opening brackets
        //   4.  fail if zero digits inside brackets
        //   5.  fail if non-digit inside brackets
        
        boolean opened = false;
        boolean hasPatternRef = false;
        char ch;
        for (int i = 0; i < pathString.length(); ++i)
        {
            ch = pathString.charAt(i);
            if (ch == '{')
            {
                // if we see two opening brackets, the string
                // is invalid
                if (opened)
                {
                    // A second '{' before a '}' ends the scan with opened still true, so the
                    // result is false.
                    break;
                }
                
                // record that we have found opening bracket
                // and are looking for value pattern
                opened = true;
            }
            else if (ch == '}')
            {
                // this is ok if we are opened and have
                // at least one digit in the brackets
                //  ex:
                //     '{' <digit>+ '}'
                if (opened && hasPatternRef)
                {
                    // Reset both flags so the next bracket group is checked on its own.
                    opened = false;
                    hasPatternRef= false;
                }
                else
                {
                    // this is an invalid pattern
                    break;
                }
            }
            else
            {
                // skip all chars except for digit
                // when scanning pattern -- we pick up
                // invalid combinations here as well
                if (opened)
                {
                    // here we allow only numbers
                    if (!Character.isDigit(ch))
                    {
                        // here is where fail
                        break;
                    }
                    else 
                    {
                        // have a digit inside the brackets
                        hasPatternRef = true;
                    }
                }
            }
        }
        
        // an unclosed or broken bracket expression makes the
        // string invalid
        // ex:
        //   { 1, { 2} or simply {
        if (opened || hasPatternRef)
        {
            // If the scan stopped early, or the string ended inside a bracket group, opened is
            // still set and the string is rejected.
            return false;
        }
        
        // otherwise return the positive result
        return true;
    }

    /**
     * Check if wildcards are supported 
     * 
     */
    protected boolean areWildCardsSupported()
    {
        // Wildcards are allowed only for Struts versions above 1.
        if (getStrutsVersion() > 1)
        {
            return true;
        }
        return false;
    }
    
    protected IStatus validatePattern(String thePattern, String fieldLabel)
    {
        // Every pattern is accepted here; pages that need pattern checks override this method.
        return Util.getOKStatus();
    }

}
