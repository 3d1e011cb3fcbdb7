package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.FileCreateUtil;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ActionForward;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.FormPropertyConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.easystruts.struts.config.PlugInConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base of the Struts create/edit wizards. Subclasses build their pages in setPages() and do the
 * work in perform(); this class holds the target web project, Struts project and version, the
 * element being edited (with its source offset and length), and reads the pages back into config
 * objects (the retrive* methods).
 * <p>
 * When no web project was given and no Struts project the wizard can work on exists, addPages()
 * shows an ErrorWizardPage instead of the subclass pages, so Finish stays disabled.
 */
public abstract class NewEasyStrutsWizard extends Wizard implements INewWizard {

	private static final String ERROR_PAGE_NAME = "error"; //$NON-NLS-1$

	// pages, created by the subclasses in setPages()
	protected NewActionMultipageWizardPage actionWizardPage;
	protected NewFormMultipageWizardPage formWizardPage;
	protected NewForwardWizardPage forwardWizardPage;
	protected NewExceptionWizardPage exceptionWizardPage;
	protected NewMessageResourcesWizardPage messageResourcesWizardPage;
	protected NewDatasourceWizardPage datasourceWizardPage;
	protected NewModuleWizardPage moduleWizardPage;
	protected NewPlugInWizardPage plugInWizardPage;

	/** code generator of the wizards that create Java classes and JSPs */
	protected VelocityStrutsGenerator strutsGenerator;

	protected IWebProject webProject;
	protected StrutsProject strutsProject;
	/** 0 = 1.0, 1 = 1.1, 2 = 1.2, 3 = 1.3 */
	protected int strutsVersion = 1;
	/**
	 * Put in front of the (project relative) web root path to locate generated resources; they are
	 * written relative to the target project, so it stays empty.
	 */
	protected String projectPath = ""; //$NON-NLS-1$

	private IStructuredSelection selection;
	private Object editData;
	private int srcOffset;
	private int srcLength;
	private Object result;

	public NewEasyStrutsWizard() {
		super();
	}

	/**
	 * Wizard working on the given web project (for instance one that has no Struts support yet).
	 */
	public NewEasyStrutsWizard(IWebProject theWebProject) {
		this();
		setWebProject(theWebProject);
	}

	/** Adds the wizard's pages. */
	public abstract void setPages();

	/** Does the wizard's work when Finish is pressed; false keeps the dialog open. */
	public abstract boolean perform();

	/**
	 * Whether the wizard's Struts version is fixed by the wizard class (then only projects of
	 * that version are offered) or any Struts project may be used.
	 */
	public boolean hasConfigurableVersion() {
		return false;
	}

	/** Whether the wizard can work on a Struts project of the given version. */
	public boolean isWizardSupported(int version) {
		return true;
	}

	/** Whether the wizard needs a Struts module (a config file) in the project. */
	public boolean isModuleRequired() {
		return true;
	}

	// ------------------------------------------------------------------ Wizard

	public void init(IWorkbench workbench, IStructuredSelection theSelection) {
		this.selection = theSelection;
		// A web project given to the constructor takes precedence over the selection. The
		// selection is still stored for getSelection().
		if (webProject != null || theSelection == null || theSelection.isEmpty())
			return;
		IProject project = toProject(theSelection.getFirstElement());
		if (project != null) {
			IWebProject wp = J2EECore.getDefault().getWebProject(project);
			// A selected project this wizard cannot use is ignored. webProject then stays null,
			// and addPages() or getStrutsProject(true) decide what comes next.
			if (wp != null && isUsable(wp))
				setWebProject(wp);
		}
	}

	public void addPages() {
		// The error page appears only when there is neither a given web project nor any usable
		// one. A given web project skips this check even if it has no Struts project yet.
		if (webProject == null && findUsableWebProjects().length == 0) {
			addPage(new ErrorWizardPage(ERROR_PAGE_NAME, getStrutsVersion()));
			return;
		}
		setPages();
	}

	public boolean performFinish() {
		// false here means no default is picked at Finish. The version check is repeated because a
		// page may have switched the target project after init.
		StrutsProject sp = getStrutsProject(false);
		if (sp != null && !isWizardSupported(sp.getStrutsVersion())) {
			MessageDialog.openError(getShell(),
					Messages.NewEasyStrutsWizard_dialog_error_title_incompatible_struts_project,
					MessageFormat.format(Messages.NewEasyStrutsWizard_dialog_error_message_incompatible_struts_project,
							sp.getProject().getName(), Integer.toString(sp.getStrutsVersion())));
			return false;
		}
		return perform();
	}

	// ------------------------------------------------------------------ project and version

	/**
	 * Takes the web project of the active Struts config editor (else of the selected project) as
	 * target, if this wizard can work on it.
	 */
	protected void initWebProject() {
		IProject project = null;
		try {
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getActiveStrutsConfigEditor();
			if (editor != null)
				project = editor.getProject();
		} catch (RuntimeException e) {
			// no active workbench page
		}
		if (project == null)
			project = ProjectEclipseUtils.getSelectedProject();
		IWebProject wp = project != null ? J2EECore.getDefault().getWebProject(project) : null;
		// An unusable project clears the target instead of keeping an earlier one;
		// setWebProject(null) also clears strutsProject.
		setWebProject(wp != null && isUsable(wp) ? wp : null);
	}

	public IWebProject getWebProject() {
		return webProject;
	}

	public void setWebProject(IWebProject theWebProject) {
		webProject = theWebProject;
		// Every change of web project looks the Struts project up again, so the two never refer to
		// different projects.
		strutsProject = theWebProject != null
				? StrutsProjectRegistry.getSingleton().getStrutsProject(theWebProject) : null;
	}

	/**
	 * The Struts project of the target web project; with selectDefault and no target, the first
	 * Struts project this wizard can work on becomes the target.
	 */
	public StrutsProject getStrutsProject(boolean selectDefault) {
		// While no Struts project is known, each call asks the registry again, so one registered
		// later is still found.
		if (strutsProject == null && webProject != null)
			strutsProject = StrutsProjectRegistry.getSingleton().getStrutsProject(webProject);
		// A default is chosen only when there is no web project at all. A web project without a
		// Struts project is kept and null is returned.
		if (strutsProject == null && webProject == null && selectDefault) {
			IWebProject[] candidates = findUsableWebProjects();
			if (candidates.length > 0)
				setWebProject(candidates[0]);
		}
		return strutsProject;
	}

	/**
	 * Makes the given project the target (its web project becomes the wizard's web project) and
	 * resets projectPath: the paths of generated resources are relative to the target project.
	 */
	protected void updateProjectPath(IProject project) {
		projectPath = ""; //$NON-NLS-1$
		// The target switches only to a different project that has a web project. Otherwise the
		// current target stays.
		if (project != null && (webProject == null || !project.equals(webProject.getProject()))) {
			IWebProject wp = J2EECore.getDefault().getWebProject(project);
			if (wp != null)
				setWebProject(wp);
		}
	}

	public int getStrutsVersion() {
		return strutsVersion;
	}

	public void setStrutsVersion(int theStrutsVersion) {
		this.strutsVersion = theStrutsVersion;
	}

	// ------------------------------------------------------------------ edit mode

	/** Edit mode: the element to edit and the span of its text in the config source. */
	public void setEditData(Object theConfig, int theSrcOffset, int theSrcLength) {
		this.editData = theConfig;
		this.srcOffset = theSrcOffset;
		this.srcLength = theSrcLength;
	}

	public boolean isEditor() {
		return editData != null;
	}

	public int getSrcOffset() {
		return srcOffset;
	}

	public int getSrcLength() {
		return srcLength;
	}

	/**
	 * The config object of the given class the pages are read into: in edit mode the edited
	 * element itself (its values copied into a new object if it is of another class), else a new
	 * one.
	 */
	public Object getConfig(Class theClass) {
		// An edited element of the requested class, or of a subclass, is returned itself, so the
		// retrive* methods change it in place.
		if (editData != null && theClass.isInstance(editData))
			return editData;
		Object config;
		try {
			config = theClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			StrutsPlugin.getDefault().log(e);
			// If the class cannot be instantiated, the caller gets the edited element unchanged,
			// or null when not editing.
			return editData;
		}
		if (editData != null) {
			try {
				// A failed copy is only logged, so the new object may be partly filled.
				PropertyUtils.copyProperties(config, editData);
			} catch (Exception e) {
				StrutsPlugin.getDefault().log(e);
			}
			// The copy replaces the edited element. Later calls with the same class return this
			// same object, and isEditor() stays true.
			editData = config;
		}
		return config;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object theResult) {
		this.result = theResult;
	}

	/**
	 * The selection the wizard was started with (init), else the workbench window's selection.
	 */
	public IStructuredSelection getSelection() {
		if (selection == null) {
			// EMPTY is set before the lookup, so the lookup runs only once even when it fails.
			selection = StructuredSelection.EMPTY;
			try {
				IWorkbenchWindow window = StrutsPlugin.getActiveWorkbenchWindow();
				ISelection sel = window != null ? window.getSelectionService().getSelection() : null;
				if (sel instanceof IStructuredSelection)
					selection = (IStructuredSelection) sel;
			} catch (RuntimeException e) {
				// no workbench window
			}
		}
		return selection;
	}

	protected ImageDescriptor create(String imageKey) {
		return StrutsPlugin.getDefault().getImageDescriptor(imageKey);
	}

	/**
	 * The superclass chosen on the page for the new class of an action (ActionConfig) or a form
	 * bean (FormBeanConfig); null when the page offers none or the default is chosen.
	 */
	public String getNewClassSuperclass(Object config) {
		String superclass = null;
		if (config instanceof ActionConfig && actionWizardPage != null)
			superclass = emptyIsNull(actionWizardPage.superType.getText());
		else if (config instanceof FormBeanConfig && formWizardPage != null)
			superclass = emptyIsNull(formWizardPage.superType.getText());
		// The page's default supertype entry means "no explicit superclass", so it maps to null.
		return NewEasyStrutsWizardPage.DEFAULT_SUPERTYPE_TEXT.equals(superclass) ? null : superclass;
	}

	// ------------------------------------------------------------------ reading the pages

	protected ActionConfig retriveActionConfig(ActionConfig theConfig) {
		ActionConfig config = theConfig != null ? theConfig : new ActionConfig();
		NewActionMultipageWizardPage page = actionWizardPage;
		config.setPath(emptyIsNull(page.path.getText()));
		// All three are cleared first so that only the chosen kind (type, forward or include)
		// survives. This matters when an edited action switches kind.
		config.setType(null);
		config.setForward(null);
		config.setInclude(null);
		if (page.actionTyped.isSelected(0))
			config.setType(emptyIsNull(page.type.getText()));
		else if (page.actionTyped.isSelected(1))
			config.setForward(emptyIsNull(page.forward.getText()));
		else
			config.setInclude(emptyIsNull(page.include.getText()));
		config.setName(emptyIsNull(page.name.getText()));
		// Version 0 (1.0) has no attribute, so an edited element keeps its value.
		if (getStrutsVersion() > 0)
			config.setAttribute(emptyIsNull(page.attribute.getText()));
		config.setScope(emptyIsNull(page.scope.getText()));
		config.setInput(emptyIsNull(page.input.getText()));
		// Without a form bean, validate is left as it was.
		if (config.getName() != null)
			config.setValidate(page.actionAtt.isSelected(0)); // validation needs a form bean
		config.setParameter(emptyIsNull(page.parameter.getText()));
		if (page.cancellableControl != null) {
			boolean cancellable = page.cancellableControl.isSelected(0);
			config.setCancellable(cancellable);
			// Below 1.3 the flag is also written as a set-property. The old one is removed first
			// so it is never duplicated, and it disappears when the action is not cancellable.
			if (getStrutsVersion() < 3) {
				// 1.2 keeps the flag in a set-property
				SetPropertyConfig prop = config.findSetPropertyConfig("cancellable"); //$NON-NLS-1$
				if (prop != null)
					config.removeSetPropertyConfig(prop);
				if (cancellable) {
					prop = new SetPropertyConfig();
					prop.setProperty("cancellable"); //$NON-NLS-1$
					prop.setValue("true"); //$NON-NLS-1$
					config.addSetPropertyConfig(prop);
				}
			}
		}
		// Forwards are replaced as a whole by the page's list, including removals made on the
		// page.
		org.apache.struts.config.ForwardConfig[] oldForwards = config.findForwardConfigs();
		for (int i = 0; i < oldForwards.length; i++)
			config.removeForwardConfig(oldForwards[i]);
		List forwards = page.forwards.getElements();
		for (int i = 0; i < forwards.size(); i++) {
			ForwardConfig forward = (ForwardConfig) forwards.get(i);
			config.addForwardConfig(forward);
			// The parent is set after adding, so each page forward points back to this action.
			forward.setParent(config);
		}
		// For 1.0 the exceptions of an edited action are left untouched.
		if (getStrutsVersion() > 0) {
			org.apache.struts.config.ExceptionConfig[] oldExceptions = config.findExceptionConfigs();
			for (int i = 0; i < oldExceptions.length; i++)
				config.removeExceptionConfig(oldExceptions[i]);
			List exceptions = page.exceptions.getElements();
			for (int i = 0; i < exceptions.size(); i++)
				config.addExceptionConfig((ExceptionConfig) exceptions.get(i));
		}
		return config;
	}

	protected FormBeanConfig retriveFormBean(FormBeanConfig theConfig) {
		FormBeanConfig config = theConfig != null ? theConfig : new FormBeanConfig();
		NewFormMultipageWizardPage page = formWizardPage;
		config.setName(emptyIsNull(page.name.getText()));
		boolean dynamic = page.isDynamicFormBeanSelected();
		// The type is taken from the dynamic field or the plain field, depending on the form kind
		// selected on the page.
		config.setType(emptyIsNull(dynamic ? page.dynamicType.getText() : page.type.getText()));
		config.setDynamic(dynamic);
		config.removeFormPropertyConfigs();
		List props = page.fProperties.getElements();
		for (int i = 0; i < props.size(); i++)
			config.addFormPropertyConfig((FormPropertyConfig) props.get(i));
		return config;
	}

	protected ForwardConfig retriveForward(ActionForward theConfig) {
		ForwardConfig config = theConfig != null ? theConfig : new ActionForward();
		NewForwardWizardPage page = forwardWizardPage;
		config.setName(emptyIsNull(page.name.getText()));
		config.setPath(emptyIsNull(page.path.getText()));
		config.setRedirect(page.att.isSelected(0));
		// contextRelative is written from 1.1 on, and module from 1.2 on. Older versions keep the
		// element's values.
		if (getStrutsVersion() > 0)
			config.setContextRelative(page.att.isSelected(1));
		if (getStrutsVersion() > 1)
			config.setModule(emptyIsNull(page.module.getText()));
		return config;
	}

	protected ExceptionConfig retriveExceptionConfig(ExceptionConfig theConfig) {
		ExceptionConfig config = theConfig != null ? theConfig : new ExceptionConfig();
		NewExceptionWizardPage page = exceptionWizardPage;
		config.setKey(emptyIsNull(page.key.getText()));
		config.setType(emptyIsNull(page.type.getText()));
		config.setPath(emptyIsNull(page.path.getText()));
		config.setScope(emptyIsNull(page.scope.getText()));
		config.setHandler(emptyIsNull(page.handler.getText()));
		config.setBundle(emptyIsNull(page.bundle.getText()));
		return config;
	}

	protected MessageResourcesConfig retriveMessageResources(MessageResourcesConfig theConfig) {
		MessageResourcesConfig config = theConfig != null ? theConfig : new MessageResourcesConfig();
		NewMessageResourcesWizardPage page = messageResourcesWizardPage;
		config.setKey(emptyIsNull(page.key.getText()));
		config.setParameter(emptyIsNull(page.parameter.getText()));
		config.setNull(page.att.isSelected(0));
		return config;
	}

	protected DataSourceConfig retriveDatasourceConfig(DataSourceConfig theConfig) {
		DataSourceConfig config = theConfig != null ? theConfig : new DataSourceConfig();
		NewDatasourceWizardPage page = datasourceWizardPage;
		config.setKey(emptyIsNull(page.key.getText()));
		config.setType(emptyIsNull(page.type.getText()));
		setProperty(config, "description", page.description.getText()); //$NON-NLS-1$
		setProperty(config, "driverClass", page.driverClass.getText()); //$NON-NLS-1$
		setProperty(config, "loginTimeout", page.loginTimeout.getText()); //$NON-NLS-1$
		setProperty(config, "maxCount", page.maxCount.getText()); //$NON-NLS-1$
		setProperty(config, "minCount", page.minCount.getText()); //$NON-NLS-1$
		setProperty(config, "password", page.password.getText()); //$NON-NLS-1$
		setProperty(config, "url", page.url.getText()); //$NON-NLS-1$
		setProperty(config, "user", page.user.getText()); //$NON-NLS-1$
		// Booleans become "true" or "false", never empty, so these two properties are always
		// present.
		setProperty(config, "autoCommit", String.valueOf(page.datasourceAtt.isSelected(0))); //$NON-NLS-1$
		setProperty(config, "readOnly", String.valueOf(page.datasourceAtt.isSelected(1))); //$NON-NLS-1$
		return config;
	}

	protected PlugInConfig retrivePlugInConfig(PlugInConfig theConfig) {
		PlugInConfig config = theConfig != null ? theConfig : new PlugInConfig();
		NewPlugInWizardPage page = plugInWizardPage;
		config.setClassName(emptyIsNull(page.className.getText()));
		config.removeSetPropertyConfigs();
		List props = page.setProperties.getElements();
		for (int i = 0; i < props.size(); i++)
			config.addSetPropertyConfig((SetPropertyConfig) props.get(i));
		return config;
	}

	/** Replaces the data source's set-property of that name; an empty value removes it. */
	private void setProperty(DataSourceConfig config, String property, String value) {
		// Removing before adding keeps at most one set-property per name, even when the new value
		// is empty.
		SetPropertyConfig prop = config.findSetPropertyConfig(property);
		if (prop != null)
			config.removeSetPropertyConfig(prop);
		value = emptyIsNull(value);
		if (value == null)
			return;
		prop = new SetPropertyConfig();
		prop.setProperty(property);
		prop.setValue(value);
		config.addSetPropertyConfig(prop);
	}

	/** The trimmed text, or null when it is empty. */
	protected String emptyIsNull(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		return text.trim();
	}

	/** prefix + the trimmed text, or emptyValue when the text is empty. */
	protected String emptyIsNull(String text, String prefix, String emptyValue) {
		String value = emptyIsNull(text);
		if (value == null)
			return emptyValue;
		// Example: emptyIsNull(" a ", "/", "") gives "/a", and emptyIsNull("  ", "/", "") gives
		// "". A null prefix returns the trimmed text alone.
		return prefix == null ? value : prefix + value;
	}

	// ------------------------------------------------------------------ resources

	/**
	 * Creates the properties file of a message resources bundle (parameter "com.x.Resources" gives
	 * com/x/Resources.properties) in the first source folder of the Struts project, if missing.
	 */
	protected void createResources(StrutsProject theStrutsProject, String parameter) {
		if (theStrutsProject == null || parameter == null || parameter.trim().length() == 0)
			return;
		try {
			IJavaProject javaProject = theStrutsProject.getWebProject().getJavaProject();
			IContainer root = null;
			IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
			// The first source folder in classpath order wins. Without one, the project root is
			// used.
			for (int i = 0; i < roots.length && root == null; i++) {
				if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE)
					root = (IContainer) roots[i].getCorrespondingResource();
			}
			if (root == null)
				root = javaProject.getProject();
			IFile file = root.getFile(new Path(parameter.trim().replace('.', '/') + ".properties")); //$NON-NLS-1$
			if (file.exists())
				return;
			FileCreateUtil.createFolders(file.getParent());
			// The file is created empty. An existing file is never overwritten (see the check
			// above).
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		} catch (CoreException e) {
			StrutsPlugin.getDefault().log(e);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Whether this wizard can target the given web project. */
	private boolean isUsable(IWebProject wp) {
		StrutsProject sp = StrutsProjectRegistry.getSingleton().getStrutsProject(wp);
		if (sp == null)
			return false;
		int version = sp.getStrutsVersion();
		// With hasConfigurableVersion(), only projects of exactly the wizard's version qualify.
		if (!isWizardSupported(version) || (hasConfigurableVersion() && version != getStrutsVersion()))
			return false;
		if (isModuleRequired()) {
			StrutsModuleRef[] refs = StrutsProjectRegistry.getSingleton().getModuleRefs(wp);
			// A null or empty module list makes the project unusable.
			return refs != null && refs.length > 0;
		}
		return true;
	}

	private IWebProject[] findUsableWebProjects() {
		IWebProject[] all = StrutsPlugin.getStrutsEnabledWebProjects();
		java.util.ArrayList<IWebProject> list = new java.util.ArrayList<IWebProject>();
		for (int i = 0; i < all.length; i++) {
			if (isUsable(all[i]))
				list.add(all[i]);
		}
		return list.toArray(new IWebProject[list.size()]);
	}

	private static IProject toProject(Object element) {
		if (element instanceof IResource)
			return ((IResource) element).getProject();
		if (element instanceof IAdaptable) {
			IResource res = ((IAdaptable) element).getAdapter(IResource.class);
			if (res != null)
				return res.getProject();
		}
		return null;
	}
}
