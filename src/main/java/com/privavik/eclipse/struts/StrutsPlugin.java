/*
 * Eclipse plug-in activator for the Struts tooling, kept as a static singleton that the
 * constructor sets and that also registers itself with ProjectEclipseUtils as the edit-context
 * finder. start brings up the StrutsSelectionManager after the superclass starts, and stop shuts
 * it down before the superclass stops. Between those calls the class answers workbench queries:
 * the active Struts config editor, its module, project, root model element and selected action,
 * plus lists of Struts-enabled web projects filtered by version. It fills the image registry with
 * bundle icons and looks them up by lowercased key. createConfig ties these together by selecting
 * a model element's XML in the active editor and parsing that text into a ConfigHolder.
 */
package com.privavik.eclipse.struts;

import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProject;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.eclipse.utils.IStrutsEditContextFinder;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.osgi.framework.BundleContext;

public class StrutsPlugin extends PrivavikPlugin implements
		IStrutsEditContextFinder {
	/**
	 * Compile-time constant, so any code guarded by it is dropped when it is false.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Image keys into the registry filled by initializeImageRegistry; getImage and
	 * getImageDescriptor lowercase the requested key before lookup, so these values must stay
	 * lowercase to resolve.
	 */
	public static String EDITOR_TREE_IMAGE = "editor_treeico"; //$NON-NLS-1$

	public static String DATASOURCE_WIZ_IMAGE = "datasource_wizban"; //$NON-NLS-1$

	public static String FORMBEAN_WIZ_IMAGE = "frombean_wizban"; //$NON-NLS-1$

	public static String EXCEPTION_WIZ_IMAGE = "exception_wizban"; //$NON-NLS-1$

	public static String FORWARD_WIZ_IMAGE = "forward_wizban"; //$NON-NLS-1$

	public static String ACTION_WIZ_IMAGE = "action_wizban"; //$NON-NLS-1$

	public static String MSGRESOURCES_WIZ_IMAGE = "msgresources_wizban"; //$NON-NLS-1$

	public static String PLUGIN_WIZ_IMAGE = "plugin_wizban"; //$NON-NLS-1$

	public static String MODULE_WIZ_IMAGE = "module_wizban"; //$NON-NLS-1$

	public static String STRUTS_ENABLE_WIZ_IMAGE = "struts_enable_wizban"; //$NON-NLS-1$

	public static String FLOW_JSP_IMAGE = "flow_jsp"; //$NON-NLS-1$

	public static String FLOW_HTML_IMAGE = "flow_html"; //$NON-NLS-1$

	public static String FLOW_XML_IMAGE = "flow_xml"; //$NON-NLS-1$

	public static String FLOW_ACTION_IMAGE = "flow_action"; //$NON-NLS-1$

	public static String FLOW_ACTION_FORWARD_IMAGE = "flow_action_forward"; //$NON-NLS-1$

	public static String FLOW_FORWARD_IMAGE = "flow_forward"; //$NON-NLS-1$

	public static String FLOW_START_IMAGE = "flow_start"; //$NON-NLS-1$

	public static String FLOW_WEB_IMAGE = "flow_web"; //$NON-NLS-1$

	public static String FLOW_ERROR_IMAGE = "flow_error"; //$NON-NLS-1$

	public static String FLOW_REFRESH_IMAGE = "flow_refresh"; //$NON-NLS-1$

	public static String FLOW_EXPORT_IMAGE = "flow_export"; //$NON-NLS-1$

	public static String PALETTE_ACTION_IMAGE16 = "palette_action16"; //$NON-NLS-1$

	public static String PALETTE_ACTIONFORWARD_IMAGE16 = "palette_actionforward16"; //$NON-NLS-1$

	public static String PALETTE_WEBPAGE_IMAGE16 = "palette_web16"; //$NON-NLS-1$

	public static String PALETTE_GLOBAL_FORWARD_IMAGE16 = "palette_global_forward16"; //$NON-NLS-1$

	public static String PALETTE_CONNECTION_IMAGE16 = "palette_connection16"; //$NON-NLS-1$

	public static String PALETTE_FORWARD_IMAGE16 = "palette_forward16"; //$NON-NLS-1$

	public static String PALETTE_JSP_IMAGE16 = "palette_jsp16"; //$NON-NLS-1$

	public static String PALETTE_XML_IMAGE16 = "palette_xml16"; //$NON-NLS-1$

	public static String PALETTE_HTML_IMAGE16 = "palette_html16"; //$NON-NLS-1$

	public static String PALETTE_APPLET_IMAGE16 = "palette_applet16"; //$NON-NLS-1$

	public static String PALETTE_ACTION_IMAGE24 = "palette_action24"; //$NON-NLS-1$

	public static String PALETTE_WEBPAGE_IMAGE24 = "palette_web24"; //$NON-NLS-1$

	public static String PALETTE_GLOBAL_FORWARD_IMAGE24 = "palette_global_forward24"; //$NON-NLS-1$

	public static String PALETTE_CONNECTION_IMAGE24 = "palette_connection24"; //$NON-NLS-1$

	public static String PALETTE_FORWARD_IMAGE24 = "palette_forward24"; //$NON-NLS-1$

	public static String PALETTE_JSP_IMAGE24 = "palette_jsp24"; //$NON-NLS-1$

	public static String PALETTE_XML_IMAGE24 = "palette_xml24"; //$NON-NLS-1$

	public static String PALETTE_HTML_IMAGE24 = "palette_html24"; //$NON-NLS-1$

	public static String PALETTE_APPLET_IMAGE24 = "palette_applet24"; //$NON-NLS-1$

	/**
	 * Uppercase keys are registered next to the lowercase extension keys with the same descriptor;
	 * because getImage lowercases, getImage(HTML_IMAGE16) resolves through the "html" entry.
	 */
	public static final String HTML_IMAGE16 = "HTML"; //$NON-NLS-1$

	public static final String JSP_IMAGE16 = "JSP"; //$NON-NLS-1$

	public static final String XML_IMAGE16 = "XML"; //$NON-NLS-1$

	public static final String FILE_IMAGE16 = "FILE"; //$NON-NLS-1$

	public static String MODULE_TREE_IMAGE = "module"; //$NON-NLS-1$

	/**
	 * Same literal is written out again as the plugin id in error(), so the two must change
	 * together.
	 */
	public static final String PLUGIN_ID = "com.privavik.eclipse.struts"; //$NON-NLS-1$

	/**
	 * Marker type id used for problem markers on Struts config files.
	 */
	public static final String STRUTS_CONFIG_PROBMARKER_ID = "com.privavik.eclipse.struts.StrutsConfigError"; //$NON-NLS-1$

	public static final String STRUTSCONFIG_EDITOR_ID = "com.privavik.eclipse.struts.strutsconfigeditor"; //$NON-NLS-1$

	public static final String OUTLINE_VIEW_ID = "com.privavik.eclipse.struts.outline"; //$NON-NLS-1$

	/**
	 * Display name for a module with no explicit name.
	 */
	public static final String DEFAULT_MODULE_NAME = "<default>"; //$NON-NLS-1$

	public static final String ROOT_PREF_PAGE_ID = "org.easystruts.eclipse.preferences.capabilities.strutsPreferencePage"; //$NON-NLS-1$

	/**
	 * Preference key, given here without a NON-NLS tag.
	 */
	public static final String STRUTS_PREF_RC2_UPGRADED = "me.rc2.upgraded";

	/**
	 * Set by the constructor when the framework instantiates the activator; getDefault returns
	 * null before that.
	 */
	private static StrutsPlugin plugin;

	/**
	 * Null when the bundle lookup in the constructor fails, so callers of getResourceBundle must
	 * handle null.
	 */
	private ResourceBundle resourceBundle;

	/**
	 * Runs once, when the framework creates the activator, and before start.
	 */
	public StrutsPlugin() {
		plugin = this;
		try {
			// A MissingResourceException is caught and leaves the bundle null, so construction
			// never fails because of it.
			resourceBundle = ResourceBundle
					.getBundle("zzz.zzzPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		// Registers the finder at construction, before start runs, so lookups through
		// ProjectEclipseUtils can reach this instance as soon as it exists.
		ProjectEclipseUtils.setStrutsEditContextFinder(this);
	}

	public static StrutsPlugin getDefault() {
		return plugin;
	}

	public static String getId() {
		return PLUGIN_ID;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Superclass start runs first, so the plugin is fully started before the selection manager
	 * starts listening.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		StrutsSelectionManager.getSingleton().startup();
	}

	/**
	 * Reverse of start: the selection manager shuts down while the plugin is still active, and the
	 * superclass stops last.
	 */
	public void stop(BundleContext context) throws Exception {
		StrutsSelectionManager.getSingleton().shutdown();
		super.stop(context);
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Finds an open editor for the module's config file, opening one if none is open and
	 * shouldLaunch is set. Returns null when the module has no config path, when no editor is open
	 * and none is launched, when opening fails, or when the editor found is not a
	 * StrutsConfigEditor. A missing file is only logged, and opening is still attempted.
	 */
	public StrutsConfigEditor getStrutsConfigEditor(StrutsModuleRef theModuleRef,
			boolean shouldLaunch) {
		IPath path = theModuleRef.configPath;
		if (path == null)
			return null;
		// getFile only builds a workspace handle and does not check that the file exists, hence
		// the exists test that follows.
		IFile configFile = ResourcesPlugin.getWorkspace().getRoot().getFile(
				path);
		if (!configFile.exists())
			getDefault().log("no configfile found: " + path); //$NON-NLS-1$

		FileEditorInput fileEditorInput = new FileEditorInput(configFile);
		// findEditor matches open editors by their input, so an editor already open on this file
		// is reused and no second one is opened.
		IEditorPart editor = EasyStrutsPlugin.getActiveWorkbenchWindow()
				.getActivePage().findEditor(fileEditorInput);
		if (editor == null && shouldLaunch)
			try {
				// The editor id passed here must match the id the editor is registered under; a
				// PartInitException turns into a null result.
				editor = EasyStrutsPlugin.getActiveWorkbenchWindow()
						.getActivePage().openEditor(fileEditorInput,
								"com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor"); //$NON-NLS-1$
			} catch (PartInitException e) {
				editor = null;
			}
		// instanceof is false for null, so one test covers "no editor" and "editor of another
		// type".
		return (editor instanceof StrutsConfigEditor) ? (StrutsConfigEditor) editor
				: null;
	}

	/**
	 * Null when no editor is active or when the active editor is not a Struts config editor.
	 */
	public StrutsConfigEditor getActiveStrutsConfigEditor() {
		IEditorPart editor = getActiveEditor();
		return (editor instanceof StrutsConfigEditor) ? (StrutsConfigEditor) editor
				: null;
	}

	/**
	 * Needs both an active Struts config editor and a selected project, with matching names. For
	 * example, an editor on project "web" with "shop" selected gives null, and only "web" selected
	 * gives the editor's module.
	 */
	public StrutsModuleRef getActiveStrutsModuleRef() {
		StrutsConfigEditor editor = getActiveStrutsConfigEditor();
		IProject prj = ProjectEclipseUtils.getSelectedProject();
		if (editor == null || prj == null)
			return null;
		if (!editor.getProject().getName().equals(prj.getName())) {
			return null;
		}
		return editor.getModuleRef();
	}

	public String getActiveStrutsModuleName() {
		StrutsModuleRef moduleRef = getActiveStrutsModuleRef();
		// Yields just the module name of the matched module, or null when there is no match.
		return (moduleRef != null) ? moduleRef.moduleName : null;
	}

	public StrutsProject getActiveStrutsProject() {
		StrutsModuleRef moduleRef = getActiveStrutsModuleRef();
		// Builds a new StrutsProject around the module's web project on each call rather than
		// looking one up in StrutsProjectRegistry.
		return (moduleRef != null) ? new StrutsProject(
				moduleRef.webProject) : null;
	}

	/**
	 * Returns the selected element only when exactly one item is selected and it is a model
	 * element of type ACTION; any other selection yields null.
	 */
	public StrutsModelElement getActiveAction() {
		StrutsModelElement result = null;
		ISelection selection = getActiveWorkbenchWindow().getSelectionService()
				.getSelection();
		// A non-structured or null selection skips this block and leaves result null.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structSelection = ((IStructuredSelection) selection);
			if (structSelection.size() != 1)
				return null;
			Object selectObj = structSelection.getFirstElement();
			if (selectObj instanceof StrutsModelElement) {
				StrutsModelElement element = (StrutsModelElement) selectObj;
				// Type is compared by identity against the ACTION constant, so forwards, form
				// beans and other element types are rejected.
				if (element.getType() == StrutsModelElement.ACTION)
					result = element;
			}
		}
		return result;
	}

	/**
	 * Static counterpart of getActiveStrutsConfigEditor that returns the editor's root model
	 * element instead of the editor.
	 */
	public static StrutsModelElement getActiveStrutsModel() {
		IEditorPart editor = getActiveEditor();
		if (editor != null && editor instanceof StrutsConfigEditor) {
			return ((StrutsConfigEditor) editor).getStrutsRootElement();
		}
		return null;
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow can be null when no window is active, for example off the UI
		// thread, and the shell is then null too.
		if (window != null)
			return window.getShell();
		return null;
	}

	public static IEditorPart getActiveEditor() {
		// The window and page are dereferenced without checks, so a null active window or page
		// raises a NullPointerException here.
		return getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	public static IWebProject[] getStrutsEnabledWebProjects() {
		// -1 makes the version filter accept every Struts project.
		return getStrutsEnabledWebProjects(-1);
	}

	/**
	 * Keeps web projects that have a StrutsProject in the registry and, when theVersionNum is zero
	 * or more, whose Struts version equals it. For example, 1 keeps only version-1 projects, and a
	 * negative value keeps all registered ones. Order follows the J2EECore collection.
	 */
	public static IWebProject[] getStrutsEnabledWebProjects(int theVersionNum) {
		Collection<IWebProject> list = J2EECore.getDefault().getWebProjects();
		// Returns a fresh empty array, so callers never get null.
		if (list.isEmpty())
			return new IWebProject[0];
		int sz = list.size();
		// Sized to the full project count, an upper bound on how many pass the filter.
		ArrayList<IWebProject> strutsList = new ArrayList<IWebProject>(sz);
		for (IWebProject webProject : list) {
			StrutsProject strutsProject = StrutsProjectRegistry.getSingleton()
					.getStrutsProject(webProject);
			if (strutsProject != null
					&& (theVersionNum < 0 || theVersionNum == strutsProject
							.getStrutsVersion()))
				strutsList.add(webProject);
		}
		return strutsList.toArray(new IWebProject[strutsList
				.size()]);
	}

	public static String[] getStrutsEnabledWebProjectNames() {
		return getStrutsEnabledWebProjectNames(-1);
	}

	/**
	 * Same filter as getStrutsEnabledWebProjects, reduced to names and sorted; for example,
	 * projects "shop" and "admin" come back as ["admin", "shop"].
	 */
	public static String[] getStrutsEnabledWebProjectNames(int theVersionNum) {
		IWebProject[] webProjects = getStrutsEnabledWebProjects(theVersionNum);
		if (webProjects.length == 0)
			return new String[0];
		ArrayList<String> nameList = new ArrayList<String>(webProjects.length);
		for (int i = 0; i < webProjects.length; i++) {
			nameList.add(webProjects[i].getName());
		}
		String[] names = nameList.toArray(new String[nameList.size()]);
		// Natural String order, which is case-sensitive, so uppercase names sort before lowercase
		// ones.
		Arrays.sort(names);
		return names;
	}

	/**
	 * Logs at ERROR severity with the error constant also used as the status code; String.valueOf
	 * turns a null message into the text "null", so Status never gets a null message.
	 */
	public static void error(String message, Throwable t) {
		getDefault().getLog().log(
				new Status(IStatus.ERROR, "com.privavik.eclipse.struts", //$NON-NLS-1$
						IStatus.ERROR, String.valueOf(message), t));
	}

	public Image getImage(String theKey) {
		// Lowercases the key, so lookups are case-insensitive as long as the registered keys are
		// lowercase; a null key raises a NullPointerException.
		return getImageRegistry().get(theKey.toLowerCase());
	}

	public ImageDescriptor getImageDescriptor(String theKey) {
		return getImageRegistry().getDescriptor(theKey.toLowerCase());
	}

	/**
	 * Called by the UI plugin base class to fill the registry when it is first requested. Each
	 * entry resolves a bundle-relative icon path to a URL and registers its descriptor under one
	 * or more keys.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		ImageDescriptor descriptor = null;
		URL url = null;

		// model element images, keyed by element type number
		url = findImage("icons/datasources.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("2", descriptor); //$NON-NLS-1$
		url = findImage("icons/datasource.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("3", descriptor); //$NON-NLS-1$
		url = findImage("icons/formbeans.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("4", descriptor); //$NON-NLS-1$
		url = findImage("icons/formbean.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("5", descriptor); //$NON-NLS-1$
		url = findImage("icons/global_exceptions.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("6", descriptor); //$NON-NLS-1$
		url = findImage("icons/exception.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("7", descriptor); //$NON-NLS-1$
		url = findImage("icons/global_forwards.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("8", descriptor); //$NON-NLS-1$
		url = findImage("icons/forward.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("9", descriptor); //$NON-NLS-1$
		url = findImage("icons/action_mappings.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("10", descriptor); //$NON-NLS-1$
		url = findImage("icons/action.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("12", descriptor); //$NON-NLS-1$
		// Extension-style key "do" shares the action icon, so resources ending in .do show as
		// actions.
		reg.put("do", descriptor); //$NON-NLS-1$
		url = findImage("icons/controller.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("13", descriptor); //$NON-NLS-1$
		url = findImage("icons/message_resources.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("15", descriptor); //$NON-NLS-1$
		url = findImage("icons/plugin.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("17", descriptor); //$NON-NLS-1$
		url = findImage("icons/file.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("file", descriptor); //$NON-NLS-1$
		// The same file descriptor is reachable through "file" and through FILE_IMAGE16, which
		// lowercases to "file".
		reg.put(FILE_IMAGE16, descriptor);
		url = findImage("icons/java-small.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("java", descriptor); //$NON-NLS-1$
		url = findImage("icons/jsp-small.png"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("jsp", descriptor); //$NON-NLS-1$
		// JSP, JSP fragment and "jsf" extensions all map to the one JSP icon.
		reg.put("jspf", descriptor); //$NON-NLS-1$
		reg.put("jsf", descriptor); //$NON-NLS-1$
		reg.put(JSP_IMAGE16, descriptor);
		url = findImage("icons/html-small.png"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		// Both HTML extensions share one descriptor.
		reg.put("htm", descriptor); //$NON-NLS-1$
		reg.put("html", descriptor); //$NON-NLS-1$
		reg.put(HTML_IMAGE16, descriptor);
		url = findImage("icons/xml-small.png"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("xml", descriptor); //$NON-NLS-1$
		reg.put(XML_IMAGE16, descriptor);
		url = findImage("icons/key1.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("key", descriptor); //$NON-NLS-1$
		url = findImage("icons/actionforward.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put("action-forward", descriptor); //$NON-NLS-1$

		// wizard images
		url = findImage("icons/wizban/datasource_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(DATASOURCE_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/formbean_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FORMBEAN_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/exception_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(EXCEPTION_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/forward_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FORWARD_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/action_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(ACTION_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/message_resources_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(MSGRESOURCES_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/plugin_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PLUGIN_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/module_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(MODULE_WIZ_IMAGE, descriptor);

		url = findImage("icons/wizban/struts_enable_wizban.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(STRUTS_ENABLE_WIZ_IMAGE, descriptor);

		// The flow start key uses the forward icon from the flow folder.
		url = findImage("icons/flow/flow_view_forward.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_START_IMAGE, descriptor);

		url = findImage("icons/flow/flow_view_JSP.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_JSP_IMAGE, descriptor);

		url = findImage("icons/flow/flow_view_HTML.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_HTML_IMAGE, descriptor);

		url = findImage("icons/flow/flow_view_XML.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_XML_IMAGE, descriptor);

		url = findImage("icons/flow/flow_view_action.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_ACTION_IMAGE, descriptor);

		url = findImage("icons/editor.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		// Tree icons for the config editor and for module nodes.
		reg.put(EDITOR_TREE_IMAGE, descriptor);

		url = findImage("icons/module.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(MODULE_TREE_IMAGE, descriptor);

		// modeler images
		url = findImage("icons/modeler/palette/palette_action16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_ACTION_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_action24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_ACTION_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_actionforward16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_ACTIONFORWARD_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_global_forward16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_GLOBAL_FORWARD_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_global_forward24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_GLOBAL_FORWARD_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_webpage16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_WEBPAGE_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_webpage24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_WEBPAGE_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_jsp16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_JSP_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_jsp24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_JSP_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_xml16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_XML_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_xml24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_XML_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_html16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_HTML_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_html24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_HTML_IMAGE24, descriptor);

		// Applet palette keys reuse the webpage icons at both sizes rather than separate applet
		// files.
		url = findImage("icons/modeler/palette/palette_webpage16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_APPLET_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_webpage24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_APPLET_IMAGE24, descriptor);

		url = findImage("icons/modeler/palette/palette_forward16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_FORWARD_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_forward24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_FORWARD_IMAGE24, descriptor);

		// Connection palette tool icons at 16 and 24 sizes, following the same size-pair pattern
		// as the other palette entries.
		url = findImage("icons/modeler/palette/palette_connection16.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_CONNECTION_IMAGE16, descriptor);

		url = findImage("icons/modeler/palette/palette_connection24.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(PALETTE_CONNECTION_IMAGE24, descriptor);

		url = findImage("icons/modeler/flow_view_html.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_HTML_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_jsp.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_JSP_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_xml.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_XML_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_action.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_ACTION_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_action_forward.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_ACTION_FORWARD_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_forward.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_FORWARD_IMAGE, descriptor);

		url = findImage("icons/modeler/flow_view_webpage.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_WEB_IMAGE, descriptor);

		// Icons for the modeler's error, refresh and export items, under the FLOW_* keys.
		url = findImage("icons/modeler/error.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_ERROR_IMAGE, descriptor);

		url = findImage("icons/modeler/refresh_gray.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);
		reg.put(FLOW_REFRESH_IMAGE, descriptor);

		url = findImage("icons/modeler/export.gif"); //$NON-NLS-1$
		descriptor = ImageDescriptor.createFromURL(url);		
		reg.put(FLOW_EXPORT_IMAGE, descriptor);
	}

	private URL findImage(String path) {
		// Resolves the path against this bundle's root; FileLocator.find returns null when no
		// entry is found at that path.
		return FileLocator.find(getBundle(), new Path(path), null);
	}

	/**
	 * Selects the element's XML text in the active editor and parses it into a ConfigHolder that
	 * also records where that text lies. It returns null when there is no active editor, when
	 * modelElement is null (after an error dialog), or when parsing fails (after logging and a
	 * dialog).
	 */
	public ConfigHolder createConfig(StrutsModelElement modelElement) {
		ConfigHolder configHolder = null;
		StrutsConfigEditor strutsEditor = (StrutsConfigEditor) getActiveEditor();
		// With no active editor this returns quietly, without the dialog shown for a null element.
		if (strutsEditor == null)
			return configHolder;
		if (modelElement == null) {
			// A null parent shell is passed, so the dialog is not tied to a workbench window.
			MessageDialog.openError(null,
					Messages.StrutsPlugin_common_error_title,
					Messages.StrutsPlugin_error_unable_acess_outline_selection);
			return null;
		}
		try {
			IDOMNode startNode = modelElement.getXMLNode();
			// The start offset, with a length from StrutsModelUtils that covers the whole node,
			// gives the element's span in the document.
			int configSrcOffset = startNode.getStartOffset();
			int configSrcLength = StrutsModelUtils.getXMLNodeLength(startNode);

			// Selecting and revealing first shows the user which element is being read before its
			// source is taken from the editor.
			strutsEditor.selectAndReveal(configSrcOffset, configSrcLength);
			// The text parsed is the editor's source for this element, not the file on disk.
			String src = strutsEditor.getStrutsModelElementSrc(modelElement);

			configHolder = EasyStrutsConfigLoader.retriveBasicConfig(1, src);                                                                                                                 
			// The offset and length computed above are stored with the parsed config, and the
			// location is flagged as valid so the holder carries its position in the config file.
			configHolder.setSrcLength(configSrcLength);
			configHolder.setSrcOffset(configSrcOffset);
			configHolder.setLocationValid(true);
		} catch (Exception e) {
			getDefault().log("Unable to locate and parse config", e); //$NON-NLS-1$
			MessageDialog
					.openError(
							null,
							Messages.StrutsPlugin_common_error_title,
							Messages.StrutsPlugin_error_invalid_xml_please_validate);
		}
		return configHolder;
	}

	public static boolean isStrutsProject(IProject project) {
		// A project counts as a Struts project by its project nature alone, without looking at its
		// registry entry or config files.
		return ProjectEclipseUtils.hasEasyStrutsNature(project);
	}

	public static boolean isStrutsProject(J2EEProject j2eeProject) {
		// Delegates to the underlying IProject, so both overloads use the same nature check.
		return isStrutsProject(j2eeProject.getProject());
	}

	public static PrivavikPlugin getDefault_2() {
		// Returns the same singleton as getDefault, typed as the PrivavikPlugin base class.
		return StrutsPlugin.getDefault();
	}
}
