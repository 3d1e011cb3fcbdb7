package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.FileCreateUtil;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.RADStrutsMigrationHelper;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.DesignerUtil;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.jdom.JDomStruts;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.ui.PlatformUI;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Adds Struts support to a web project (NewStrutsSupportWizardPage). For Struts 1.x: the
 * ActionServlet with its config init-param and URL mapping in web.xml, the struts-config file of
 * the chosen version (an existing one is kept), the application resources file, optionally the
 * Struts TLDs in WEB-INF, the project's Struts settings, the hidden .mex layout beside the config,
 * the Struts nature and the default module in the registry. For Struts 2 the filter and its
 * mapping in web.xml, the settings and the nature.
 */
public class NewStrutsSupportCreationWizard extends NewEasyStrutsWizard {

	private static final String ACTION_SERVLET_CLASS = "org.apache.struts.action.ActionServlet"; //$NON-NLS-1$

	private static final String STRUTS2_FILTER_CLASS = "org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter"; //$NON-NLS-1$

	/** The TLDs the Struts library holds (META-INF/tlds); Struts 1.1 gets their -1.1 variant. */
	private static final String[] TLDS = { "struts-bean", "struts-html", "struts-logic", "struts-nested", "struts-tiles" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** web.xml elements that come before a servlet, in the order of the web-app DTD. */
	private static final String[] BEFORE_SERVLET = { "icon", "display-name", "description", "distributable", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"context-param", "filter", "filter-mapping", "listener", "servlet" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** struts-config elements that come before message-resources. */
	private static final String[] BEFORE_MESSAGE_RESOURCES = { "display-name", "description", "data-sources", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"form-beans", "global-exceptions", "global-forwards", "action-mappings", "controller", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"message-resources" }; //$NON-NLS-1$

	private static final String MEX_CONTENT = "<FlowViewLayout Version=\"1.1\">\n</FlowViewLayout>"; //$NON-NLS-1$

	private NewStrutsSupportWizardPage supportPage;

	public NewStrutsSupportCreationWizard(IWebProject theWebProject) {
		super(theWebProject);
		// the project has no Struts settings yet: the page and perform() work on new ones
		if (strutsProject == null && theWebProject != null)
			strutsProject = new StrutsProject(theWebProject);
		setDefaultPageImageDescriptor(create(StrutsPlugin.STRUTS_ENABLE_WIZ_IMAGE));
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.NewStrutsSupportWizardPage_dialog_title_struts_support_for_web_project);
	}

	@Override
	public void setPages() {
		// the project the user works on (the page reads its Java project)
		ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
		supportPage = new NewStrutsSupportWizardPage(getWebProject());
		addPage(supportPage);
		supportPage.init(getSelection());
	}

	@Override
	public boolean perform() {
		IWebProject wp = getWebProject();
		IProject project = wp.getProject();
		// 4 is Struts 2; 0 to 3 are Struts 1.0 to 1.3, as StrutsProject numbers them.
		int version = supportPage.getStrutsVersionIndex();
		String pattern = supportPage.getPatternText();
		try {
			IFile webXml = wp.getDeploymentDescriptorFile();
			Document webDoc;
			try {
				InputStream in = webXml.getContents(true);
				webDoc = DOMUtil.loadWebAppDocument(in, false, 3);
			} catch (Exception e) {
				// Any read or parse failure is reported as a web.xml update error, and the cause
				// is kept.
				throw new Exception(MessageFormat.format(
						Messages.NewModuleCreationWizard1_1_dialog_error_message_unable_to_update_web_xml,
						e.getLocalizedMessage()), e);
			}
			StrutsProject sp = getStrutsProject(false);
			// The settings start from the defaults, and commitChanges stores all of them,
			// replacing the stored ones.
			sp.disableLoadPolicy();

			// Struts 2 gets only the filter, the settings and the nature. It gets no config file,
			// resources, TLDs, layout file or module registration.
			if (version == 4) {
				String filterName = supportPage.getFilterName();
				// This is checked before web.xml is changed.
				if (pattern.length() == 0)
					throw new Exception(MessageFormat.format(
							Messages.AddStrutsSupportActivity_URL_pattern_not_found_error_msg, filterName));
				// web.xml is rewritten only when the filter was added.
				if (addFilter(webDoc, filterName, pattern))
					writeWebXml(webXml, webDoc);
				// Only the version is set; the other settings are stored with their defaults.
				sp.setStrutsVersion(4);
				sp.commitChanges();
				ProjectEclipseUtils.addEasyStrutsNature(project);
				return true;
			}

			// web.xml: the action servlet (kept if the name is taken) and its mapping
			String servletName = supportPage.servletName.getText().trim();
			String config = supportPage.config.getText().trim();
			if (addActionServlet(webDoc, servletName, config, pattern))
				writeWebXml(webXml, webDoc);
			// The name and pattern are read back from web.xml after it is written, so an existing
			// servlet or mapping wins over the page's values. If either is missing, web.xml stays
			// written.
			String strutsServlet = RADStrutsMigrationHelper.getStrutsServletName(wp);
			if (strutsServlet == null)
				throw new Exception(Messages.AddStrutsSupportActivity_servlet_element_not_found_error_msg);
			String strutsPattern = RADStrutsMigrationHelper.getStrutsActionPattern(wp);
			if (strutsPattern == null)
				throw new Exception(MessageFormat.format(
						Messages.AddStrutsSupportActivity_URL_pattern_not_found_error_msg, strutsServlet));

			// struts-config of the chosen version, unless (a valid) one is there already
			IPath configPath = wp.getFullWebRootPath().append(config);
			String resources = supportPage.defaultResources.getText().trim();
			// configPath is the web root with the page's config path appended, e.g.
			// /WEB-INF/struts-config.xml.
			IFile configFile = project.getWorkspace().getRoot().getFile(configPath);
			// Only existence is checked; an existing file is kept whatever its version or content.
			if (!configFile.exists())
				createFile(configPath, createStrutsConfig(version, resources));

			// application resources in the Java source folder
			createResources(sp, resources);

			if (supportPage.copy.isSelected(0))
				copyTlds(wp.getFullWebRootPath().append("WEB-INF"), version); //$NON-NLS-1$

			// the project's Struts settings
			sp.setStrutsVersion(version);
			sp.setServletName(strutsServlet);
			sp.setActionPattern("/do/*".equals(strutsPattern) ? 1 : 0); //$NON-NLS-1$
			sp.setBaseJavaPackage(supportPage.basePackage.getText().trim());
			sp.setAppResources(resources);
			sp.commitChanges();

			// hidden flow layout beside the config
			IPath mexPath = DesignerUtil.computeMexPath(configPath);
			// A failure here aborts after the settings were already committed.
			try {
				createFile(mexPath, MEX_CONTENT.getBytes("UTF-8")); //$NON-NLS-1$
			} catch (Exception e) {
				throw new Exception(Messages.AddStrutsSupportActivity_create_mex_error + mexPath, e);
			}

			ProjectEclipseUtils.addEasyStrutsNature(project);
			// Modules are registered last, once the settings and the nature are in place.
			StrutsProjectRegistry.getSingleton().registerModules(wp);
			return true;
		} catch (Exception e) {
			StrutsPlugin.getDefault().log(e);
			// The message is shown on the page as well as logged.
			supportPage.setErrorMessage(e.getMessage());
			return false;
		}
	}

	/**
	 * Declares the ActionServlet under that name, with the config init-param, unless a servlet of
	 * that name exists, and maps it to the pattern unless it has a mapping. False if nothing was
	 * added.
	 */
	private boolean addActionServlet(Document webDoc, String servletName, String config, String pattern) {
		Element root = webDoc.getRootElement();
		Namespace ns = root.getNamespace();
		boolean changed = false;
		// Servlets are matched by the trimmed servlet-name text. An existing servlet of that name
		// is kept as it is, whatever its class or init-params.
		if (findNamed(root, "servlet", "servlet-name", servletName) == null) { //$NON-NLS-1$ //$NON-NLS-2$
			Element servlet = new Element("servlet", ns); //$NON-NLS-1$
			servlet.addContent(new Element("servlet-name", ns).setText(servletName)); //$NON-NLS-1$
			servlet.addContent(new Element("servlet-class", ns).setText(ACTION_SERVLET_CLASS)); //$NON-NLS-1$
			Element param = new Element("init-param", ns); //$NON-NLS-1$
			param.addContent(new Element("param-name", ns).setText("config")); //$NON-NLS-1$ //$NON-NLS-2$
			param.addContent(new Element("param-value", ns).setText(config)); //$NON-NLS-1$
			servlet.addContent(param);
			servlet.addContent(new Element("load-on-startup", ns).setText("2")); //$NON-NLS-1$ //$NON-NLS-2$
			// The servlet goes after the last element that precedes a servlet, which keeps the DTD
			// order, e.g. after the last existing servlet.
			insertAfterLast(root, servlet, BEFORE_SERVLET);
			changed = true;
		}
		// This is checked on its own, so an existing servlet without a mapping still gets one.
		if (findNamed(root, "servlet-mapping", "servlet-name", servletName) == null) { //$NON-NLS-1$ //$NON-NLS-2$
			Element mapping = new Element("servlet-mapping", ns); //$NON-NLS-1$
			mapping.addContent(new Element("servlet-name", ns).setText(servletName)); //$NON-NLS-1$
			mapping.addContent(new Element("url-pattern", ns).setText(pattern)); //$NON-NLS-1$
			insertAfterLast(root, mapping, append(BEFORE_SERVLET, "servlet-mapping")); //$NON-NLS-1$
			changed = true;
		}
		return changed;
	}

	/** Declares the Struts 2 filter and its mapping, unless a filter of that name exists. */
	private boolean addFilter(Document webDoc, String filterName, String pattern) {
		Element root = webDoc.getRootElement();
		// An existing filter of that name also suppresses the mapping.
		if (findNamed(root, "filter", "filter-name", filterName) != null) //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		Namespace ns = root.getNamespace();
		Element filter = new Element("filter", ns); //$NON-NLS-1$
		filter.addContent(new Element("filter-name", ns).setText(filterName)); //$NON-NLS-1$
		filter.addContent(new Element("filter-class", ns).setText(STRUTS2_FILTER_CLASS)); //$NON-NLS-1$
		// The names run from icon to filter, so the new filter goes after the last existing
		// filter.
		List before = Arrays.asList(BEFORE_SERVLET).subList(0, 6);
		insertAfterLast(root, filter, (String[]) before.toArray(new String[before.size()]));
		Element mapping = new Element("filter-mapping", ns); //$NON-NLS-1$
		mapping.addContent(new Element("filter-name", ns).setText(filterName)); //$NON-NLS-1$
		mapping.addContent(new Element("url-pattern", ns).setText(pattern)); //$NON-NLS-1$
		// Now filter-mapping is included, so the mapping follows the last filter or
		// filter-mapping.
		before = Arrays.asList(BEFORE_SERVLET).subList(0, 7);
		insertAfterLast(root, mapping, (String[]) before.toArray(new String[before.size()]));
		return true;
	}

	/** The child element with that name whose nameChild text is value, or null. */
	private static Element findNamed(Element root, String name, String nameChild, String value) {
		// The root's namespace is used, so both namespaced and namespace-free web.xml files match.
		List children = root.getChildren(name, root.getNamespace());
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			// value must not be null; a child without the name element never matches.
			if (value.equals(child.getChildTextTrim(nameChild, root.getNamespace())))
				return child;
		}
		return null;
	}

	/** Inserts child after the last child element of root named in before (else first). */
	private static void insertAfterLast(Element root, Element child, String[] before) {
		List names = Arrays.asList(before);
		List content = root.getContent();
		int index = -1;
		// index counts all content, text and comments included, because addContent takes a content
		// index. E.g. [text, servlet, text] with servlet listed gives 1 and inserts at 2; no match
		// inserts at 0.
		for (int i = 0; i < content.size(); i++) {
			Object o = content.get(i);
			if (o instanceof Element && names.contains(((Element) o).getName()))
				index = i;
		}
		root.addContent(index + 1, child);
	}

	private static String[] append(String[] names, String name) {
		String[] result = new String[names.length + 1];
		System.arraycopy(names, 0, result, 0, names.length);
		result[names.length] = name;
		return result;
	}

	private static void writeWebXml(IFile webXml, Document webDoc) throws Exception {
		// The file's charset is used for both the declaration and the bytes, so they agree. The
		// whole file is pretty-printed again.
		String encoding = webXml.getCharset();
		String text = new XMLOutputter(Format.getPrettyFormat().setEncoding(encoding)).outputString(webDoc);
		webXml.setContents(new ByteArrayInputStream(text.getBytes(encoding)), true, true, null);
	}

	/** A new struts-config document of the version, naming the application resources. */
	private static byte[] createStrutsConfig(int version, String resources) throws Exception {
		Document doc = JDomStruts.createStrutsConfigDocument(version);
		// Empty resources give no message-resources element.
		if (resources.length() > 0) {
			Element messageResources = new Element("message-resources"); //$NON-NLS-1$
			messageResources.setAttribute("parameter", resources); //$NON-NLS-1$
			insertAfterLast(doc.getRootElement(), messageResources, BEFORE_MESSAGE_RESOURCES);
		}
		String encoding = JDomStruts.getXMLEncodingPreference();
		return JDomStruts.printDocument(doc, version, true, encoding).getBytes(encoding);
	}

	/** Copies the Struts TLDs of the Struts library into the folder (existing ones are kept). */
	private static void copyTlds(IPath folder, int version) throws Exception {
		for (int i = 0; i < TLDS.length; i++) {
			// E.g. version 1 reads META-INF/tlds/struts-bean-1.1.tld and writes struts-bean.tld.
			String source = "META-INF/tlds/" + TLDS[i] + (version == 1 ? "-1.1" : "") + ".tld"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			InputStream in = StrutsPlugin.class.getClassLoader().getResourceAsStream(source);
			// A TLD the class loader cannot find is skipped silently.
			if (in == null)
				continue;
			try {
				new FileCreateUtil(folder.toString(), TLDS[i] + ".tld", in, //$NON-NLS-1$
						PlatformUI.getWorkbench()).createNewFile();
			} finally {
				in.close();
			}
		}
	}

	/** Creates the workspace file (and its folders) unless it exists. */
	private static void createFile(IPath fullPath, byte[] content) throws Exception {
		new FileCreateUtil(fullPath.removeLastSegments(1).toString(), fullPath.lastSegment(),
				new ByteArrayInputStream(content), PlatformUI.getWorkbench())
				.createNewFile();
	}

	@Override
	public boolean isModuleRequired() {
		return false;
	}
}
