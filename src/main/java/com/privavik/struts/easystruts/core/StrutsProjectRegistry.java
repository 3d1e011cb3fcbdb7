package com.privavik.struts.easystruts.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;

/**
 * The Struts projects of the workspace (open web projects with the Struts nature) and their
 * modules: the default module and one module per "config/&lt;module&gt;" init-param of the
 * Struts controller servlet in web.xml (read again whenever web.xml changes), plus the modules
 * registered for config files opened in the editor.
 */
public class StrutsProjectRegistry {

	/**
	 * Shown as the module name of the default module; getModuleRefs(webProject, false) leaves out
	 * every module of this name.
	 */
	public static final String DEFAULT_MODULE_NAME = "<default>"; //$NON-NLS-1$

	private static final String ACTION_SERVLET = "org.apache.struts.action.ActionServlet"; //$NON-NLS-1$

	private static final String DEFAULT_CONFIG = "/WEB-INF/struts-config.xml"; //$NON-NLS-1$

	private static final StrutsProjectRegistry SINGLETON = new StrutsProjectRegistry();

	/** The modules of a project. */
	private static class Modules {
		/** the modification stamp of web.xml when the modules were read, -1 if it did not exist */
		long webXmlStamp = -2;
		/**
		 * Read from web.xml with the default module first, and replaced on each reread.
		 */
		List declared = new ArrayList();
		/**
		 * Added by registerModule and kept across rereads until web.xml declares the same config
		 * path.
		 */
		List registered = new ArrayList();
	}

	/** IProject -> Modules */
	private final Map projects = new HashMap();

	public static StrutsProjectRegistry getSingleton() {
		return SINGLETON;
	}

	/** The Struts settings of the project, or null if it is no Struts project. */
	public StrutsProject getStrutsProject(IProject project) {
		// Checked on each call, so a project that is closed or loses the nature stops counting at
		// once. A new StrutsProject is made on every call.
		if (project == null || !project.isOpen() || !ProjectEclipseUtils.hasEasyStrutsNature(project))
			return null;
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);
		return webProject != null ? new StrutsProject(webProject) : null;
	}

	public StrutsProject getStrutsProject(IWebProject webProject) {
		return webProject != null ? getStrutsProject(webProject.getProject()) : null;
	}

	/** All modules of the web project, the default module first. */
	public StrutsModuleRef[] getModuleRefs(IWebProject webProject) {
		return getModuleRefs(webProject, true);
	}

	/**
	 * The modules of the web project (none if it is no Struts project).
	 * 
	 * @param includeDefault whether the default module is in the result (first)
	 */
	public synchronized StrutsModuleRef[] getModuleRefs(IWebProject webProject, boolean includeDefault) {
		List result = new ArrayList();
		// May reread web.xml. For a project that is no Struts project this gives null and so an
		// empty array.
		Modules modules = getModules(webProject);
		if (modules != null) {
			result.addAll(modules.declared);
			result.addAll(modules.registered);
			// Removal is by name, so a registered module named DEFAULT_MODULE_NAME is dropped too.
			if (!includeDefault)
				for (Iterator it = result.iterator(); it.hasNext();)
					if (DEFAULT_MODULE_NAME.equals(((StrutsModuleRef) it.next()).moduleName))
						it.remove();
		}
		return (StrutsModuleRef[]) result.toArray(new StrutsModuleRef[result.size()]);
	}

	/** The module of that name in the web project, or null. */
	public synchronized StrutsModuleRef getModuleRef(IWebProject webProject, String moduleName) {
		StrutsModuleRef[] refs = getModuleRefs(webProject, true);
		for (int i = 0; i < refs.length; i++)
			if (refs[i].moduleName.equals(moduleName))
				return refs[i];
		return null;
	}

	/** The module of the project whose config file has that full workspace path, or null. */
	public synchronized StrutsModuleRef getModuleRef(IProject project, IPath configPath) {
		// Only the config path is matched, whatever the module name.
		StrutsModuleRef[] refs = getModuleRefs(J2EECore.getDefault().getWebProject(project), true);
		for (int i = 0; i < refs.length; i++)
			if (refs[i].configPath.equals(configPath))
				return refs[i];
		return null;
	}

	/** The module, in any Struts project, whose config file has that full workspace path, or null. */
	public synchronized StrutsModuleRef getModuleRef(String configPath) {
		IPath path = new Path(configPath);
		// Projects that are no Struts projects yield no modules and are passed over.
		for (Iterator it = J2EECore.getDefault().getWebProjects().iterator(); it.hasNext();) {
			StrutsModuleRef ref = getModuleRef(((IWebProject) it.next()).getProject(), path);
			if (ref != null)
				return ref;
		}
		return null;
	}

	/**
	 * The module of the project with that config file; if there is none and create is true, a
	 * module of that name is registered for the file (null for a project that is no Struts
	 * project).
	 */
	public synchronized StrutsModuleRef registerModule(IProject project, String moduleName, IPath configPath,
			boolean create) {
		// An existing module for the path is returned even if its name differs from moduleName.
		StrutsModuleRef ref = getModuleRef(project, configPath);
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);
		Modules modules = getModules(webProject);
		// With create false this is a lookup only.
		if (ref != null || !create || modules == null)
			return ref;
		ref = new StrutsModuleRef(webProject, moduleName, configPath);
		modules.registered.add(ref);
		return ref;
	}

	/** Reads the modules of the web project from its web.xml now. */
	public synchronized void registerModules(IWebProject webProject) {
		Modules modules = webProject != null ? (Modules) projects.get(webProject.getProject()) : null;
		if (modules != null)
			modules.webXmlStamp = -2;
		getModules(webProject);
	}

	/** The project's modules, read again from web.xml if it changed; null for no Struts project. */
	private Modules getModules(IWebProject webProject) {
		// A project that stops being a Struts project keeps its map entry but is no longer served.
		if (webProject == null || getStrutsProject(webProject) == null)
			return null;
		Modules modules = (Modules) projects.get(webProject.getProject());
		if (modules == null) {
			modules = new Modules();
			projects.put(webProject.getProject(), modules);
		}
		IFile webXml = webProject.getDeploymentDescriptorFile();
		// -1 for a missing web.xml. The reread then yields only the default module at the standard
		// path.
		long stamp = webXml.exists() ? webXml.getModificationStamp() : -1;
		if (stamp != modules.webXmlStamp) {
			modules.webXmlStamp = stamp;
			List declared = readModules(webProject, webXml);
			// Keeps the ref objects of unchanged modules, so refs handed out before a reread stay
			// identical. From here on, declared and modules.declared are the same list.
			modules.declared = reuse(declared, modules.declared);
			// a registered module that web.xml now declares is the declared one
			for (Iterator it = modules.registered.iterator(); it.hasNext();) {
				StrutsModuleRef ref = (StrutsModuleRef) it.next();
				for (int i = 0; i < declared.size(); i++)
					if (((StrutsModuleRef) declared.get(i)).configPath.equals(ref.configPath))
						it.remove();
			}
		}
		return modules;
	}

	/** The new refs, each replaced by the old one of the same name and config path. */
	private static List reuse(List refs, List old) {
		// If several old refs match, the last one wins.
		for (int i = 0; i < refs.size(); i++) {
			StrutsModuleRef ref = (StrutsModuleRef) refs.get(i);
			for (int j = 0; j < old.size(); j++) {
				StrutsModuleRef oldRef = (StrutsModuleRef) old.get(j);
				if (oldRef.moduleName.equals(ref.moduleName) && oldRef.configPath.equals(ref.configPath))
					refs.set(i, oldRef);
			}
		}
		return refs;
	}

	/**
	 * The default module (the "config" init-param, else /WEB-INF/struts-config.xml) and the
	 * "config/&lt;module&gt;" modules of the Struts servlet: the servlet named as the project's
	 * Struts settings say, else the one whose class is the Struts ActionServlet. A parameter
	 * listing several files gives the first one.
	 */
	private static List readModules(IWebProject webProject, IFile webXml) {
		IPath webRoot = webProject.getFullWebRootPath();
		String defaultConfig = DEFAULT_CONFIG;
		List modules = new ArrayList();
		// A missing web.xml gives just the default module.
		Document document = webXml.exists() ? DOMUtil.getJDomDocumentFromFile(webXml) : null;
		Element servlet = document != null
				? findStrutsServlet(document, new StrutsProject(webProject).getServletName())
				: null;
		if (servlet != null) {
			Namespace ns = servlet.getNamespace();
			for (Iterator it = servlet.getChildren("init-param", ns).iterator(); it.hasNext();) { //$NON-NLS-1$
				Element param = (Element) it.next();
				String name = param.getChildTextTrim("param-name", ns); //$NON-NLS-1$
				String value = param.getChildTextTrim("param-value", ns); //$NON-NLS-1$
				// Params without a name or with an empty value are ignored.
				if (name == null || value == null || value.length() == 0)
					continue;
				// For example, "/WEB-INF/a.xml, /WEB-INF/b.xml" gives "/WEB-INF/a.xml".
				value = value.split(",")[0].trim(); //$NON-NLS-1$
				// A later "config" param overrides an earlier one. "config/" is 7 characters, so
				// "config/admin" makes module "admin" and a bare "config/" is skipped.
				if ("config".equals(name)) //$NON-NLS-1$
					defaultConfig = value;
				else if (name.startsWith("config/") && name.length() > 7) //$NON-NLS-1$
					modules.add(new StrutsModuleRef(webProject, name.substring(7), webRoot.append(value)));
			}
		}
		// Added last but inserted first, so the default module leads even when "config" comes
		// after the module params.
		modules.add(0, new StrutsModuleRef(webProject, DEFAULT_MODULE_NAME, webRoot.append(defaultConfig)));
		return modules;
	}

	private static Element findStrutsServlet(Document document, String servletName) {
		Element root = document.getRootElement();
		// Children are looked up in the root's namespace, so web.xml files both with and without a
		// namespace match.
		Namespace ns = root.getNamespace();
		List servlets = root.getChildren("servlet", ns); //$NON-NLS-1$
		// A servlet named as the settings say wins over any ActionServlet, wherever it appears.
		for (int i = 0; i < servlets.size(); i++) {
			Element servlet = (Element) servlets.get(i);
			if (servletName != null && servletName.equals(servlet.getChildTextTrim("servlet-name", ns))) //$NON-NLS-1$
				return servlet;
		}
		// Only the exact class name matches; subclasses of ActionServlet are found only by servlet
		// name.
		for (int i = 0; i < servlets.size(); i++) {
			Element servlet = (Element) servlets.get(i);
			if (ACTION_SERVLET.equals(servlet.getChildTextTrim("servlet-class", ns))) //$NON-NLS-1$
				return servlet;
		}
		return null;
	}
}
