package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.properties.StrutsProjectPropertiesPage;
import com.privavik.eclipse.struts.wizards.NewStrutsSupportCreationWizard;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ApplicationConfig;
import org.easystruts.struts.config.EasyStrutsConfigLoader;

/** Adding Struts support to a web project, and the project's Struts properties page. */
public class StrutsSupportTest {
	private static final String WEB_XML_23 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
			+ "<web-app>\n  <display-name>shop</display-name>\n  <welcome-file-list>\n    <welcome-file>index.jsp</welcome-file>\n  </welcome-file-list>\n</web-app>\n";
	private static final String WEB_XML_25 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n  <display-name>shop</display-name>\n</web-app>\n";
	private static final String CONFIG = "WebContent/WEB-INF/struts-config.xml";

	private final List<IProject> projects = new ArrayList<IProject>();
	private WizardDialog dialog;
	private NewStrutsSupportCreationWizard wizard;
	/** the wizard makes its project the selected one: restored afterwards */
	private final IProject selected = ProjectEclipseUtils.getSelectedProject();

	@After
	public void tearDown() throws Exception {
		// finish() sets dialog to null, so only a dialog left open by a failed or unfinished test
		// is closed here. Its shell is null once it has closed.
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		for (IProject project : projects)
			TestProjects.delete(project);
		ProjectEclipseUtils.setSelectedProject(selected);
	}

	private IProject webProject(String webXml) throws Exception {
		// The nanoTime suffix gives each project a fresh name, so several projects in one test do
		// not collide.
		IProject project = TestProjects.createWebProject("StrutsSupportTest" + System.nanoTime(), webXml);
		projects.add(project);
		return project;
	}

	/** The delegate of the action registered on projects' context menu. */
	private static IObjectActionDelegate registeredAction() throws Exception {
		// Looks through the popup menu contributions for the delegate bound to IProject. Creating
		// the executable extension checks that the registered class loads.
		for (IConfigurationElement ext : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			for (IConfigurationElement action : ext.getChildren("action"))
				if (action.getAttribute("class").endsWith(".AddStrutsCapabilitiesActionDelegate")
						&& "org.eclipse.core.resources.IProject".equals(ext.getAttribute("objectClass")))
					return (IObjectActionDelegate) action.createExecutableExtension("class");
		throw new AssertionError("no AddStrutsCapabilitiesActionDelegate on projects");
	}

	/** What basicRun() opens, without blocking. */
	private WizardDialog openWizard(IProject project) {
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		wizard = new NewStrutsSupportCreationWizard(web);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open() would run its own event loop until the dialog closed, and the test
		// could not drive its controls.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Depth first, each parent before its children; all results go into found.
	 */
	private static List<Control> controls(Composite parent, List<Control> found) {
		for (Control c : parent.getChildren()) {
			found.add(c);
			if (c instanceof Composite)
				controls((Composite) c, found);
		}
		return found;
	}

	private static Button button(Shell shell, String text) {
		for (Control c : controls(shell, new ArrayList<Control>()))
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
		throw new AssertionError("no button " + text);
	}

	private static void click(Button button) {
		// Selecting a radio in code leaves its siblings selected, so they are cleared and notified
		// first, as a real click would do.
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control c : button.getParent().getChildren())
				if (c != button && c instanceof Button && ((Button) c).getSelection()) {
					((Button) c).setSelection(false);
					c.notifyListeners(SWT.Selection, new Event());
				}
			button.setSelection(true);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private void finish() {
		// The message shows the page's error when Finish is not possible.
		assertTrue(dialog.getCurrentPage().getErrorMessage(), wizard.canFinish());
		click(button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
		// OK means Finish completed and closed the dialog. If it did not, the current page's error
		// message explains why.
		assertEquals(dialog.getCurrentPage() != null ? dialog.getCurrentPage().getErrorMessage() : "", Window.OK,
				dialog.getReturnCode());
		// The dialog is already closed, so tearDown must not close it again.
		dialog = null;
	}

	private static Document read(IFile file) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// DTDs named in the written DOCTYPEs are resolved through DOMUtil.LOCAL_RESOLVER.
		builder.setEntityResolver(DOMUtil.LOCAL_RESOLVER);
		try (InputStream in = file.getContents(true)) {
			return builder.build(in);
		}
	}

	@Test
	public void addStrutsSupportThroughTheProjectAction() throws Exception {
		IProject project = webProject(WEB_XML_23);
		IObjectActionDelegate delegate = registeredAction();
		// This empty Action stands for the menu item whose enablement the delegate sets.
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(project));
		assertTrue(action.isEnabled());

		openWizard(project);
		finish();

		Element webApp = read(project.getFile("WebContent/WEB-INF/web.xml")).getRootElement();
		Element servlet = webApp.getChild("servlet");
		assertEquals("action", servlet.getChildText("servlet-name"));
		assertEquals("org.apache.struts.action.ActionServlet", servlet.getChildText("servlet-class"));
		assertEquals("config", servlet.getChild("init-param").getChildText("param-name"));
		assertEquals("/WEB-INF/struts-config.xml", servlet.getChild("init-param").getChildText("param-value"));
		Element mapping = webApp.getChild("servlet-mapping");
		assertEquals("action", mapping.getChildText("servlet-name"));
		assertEquals("*.do", mapping.getChildText("url-pattern"));
		// Content already in web.xml is kept alongside the added servlet.
		assertEquals("shop", webApp.getChildText("display-name"));

		IFile config = project.getFile(CONFIG);
		try (InputStream in = config.getContents()) {
			// the version comes from the DOCTYPE (0 only if it has none)
			ApplicationConfig app = EasyStrutsConfigLoader.retriveApplicationConfig(0, "", "/WEB-INF/struts-config.xml", in);
			assertEquals(2, app.getVersion());
			assertEquals("com.yourcompany.struts.ApplicationResources",
					app.getStrutsconfigDocument().getRootElement().getChild("message-resources").getAttributeValue("parameter"));
		}
		assertTrue(project.getFile("src/com/yourcompany/struts/ApplicationResources.properties").exists());
		assertTrue(project.getFile("WebContent/WEB-INF/.struts-config.mex").exists());
		assertTrue(project.getFile("WebContent/WEB-INF/struts-html.tld").exists());
		assertTrue(project.hasNature(TestProjects.STRUTS_NATURE));
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		assertNotNull(StrutsProjectRegistry.getSingleton().getModuleRef(web, StrutsProjectRegistry.DEFAULT_MODULE_NAME));
		StrutsProject settings = new StrutsProject(project);
		assertEquals(2, settings.getStrutsVersion());
		assertEquals("com.yourcompany.struts", settings.getBaseJavaPackage());

		// Once the project has Struts support, the same action is disabled.
		delegate.selectionChanged(action, new StructuredSelection(project));
		assertFalse(action.isEnabled());
	}

	@Test
	public void propertiesPageStoresChangedBasePackage() throws Exception {
		IProject project = webProject(WEB_XML_23);
		openWizard(project);
		finish();

		PreferenceDialog properties = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), project,
				"com.privavik.eclipse.struts.properties.StrutsProjectPropertiesPage", null, null);
		properties.setBlockOnOpen(false);
		properties.open();
		try {
			assertTrue(properties.getSelectedPage() instanceof StrutsProjectPropertiesPage);
			Text basePackage = null;
			for (Control c : controls(properties.getShell(), new ArrayList<Control>()))
				if (c instanceof Text && "com.yourcompany.struts".equals(((Text) c).getText()))
					basePackage = (Text) c;
			// The field is found by its current value, the default base package. If none matches,
			// basePackage stays null and the test fails here.
			basePackage.setText("com.acme.shop");
			for (Control c : controls(properties.getShell(), new ArrayList<Control>()))
				if (c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData()))
					click((Button) c);
		} finally {
			// The shell is null when OK has already closed the dialog.
			if (properties.getShell() != null)
				properties.close();
		}
		assertEquals("com.acme.shop", new StrutsProject(project).getBaseJavaPackage());
	}

	/** The page refuses an existing struts-config whose DOCTYPE is of another version than the chosen one. */
	@Test
	public void existingConfigOfAnotherVersionIsRefused() throws Exception {
		IProject project = webProject(WEB_XML_23);
		// A 1.1 config already sits where the wizard would write its own.
		TestProjects.writeFile(project, CONFIG, "<?xml version=\"1.0\"?>\n<!DOCTYPE struts-config PUBLIC "
				+ "\"-//Apache Software Foundation//DTD Struts Configuration 1.1//EN\" "
				+ "\"http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd\">\n<struts-config/>\n");
		openWizard(project);
		assertFalse(wizard.canFinish()); // 1.2 is chosen first
		// Choosing the version that matches the existing DOCTYPE makes it acceptable; choosing any
		// other refuses it again.
		click(button(dialog.getShell(), "Struts 1.1"));
		assertTrue(wizard.canFinish());
		click(button(dialog.getShell(), "Struts 1.3"));
		assertFalse(wizard.canFinish());
	}

	@Test
	public void configsOfStruts11And13DifferInTheirDoctype() throws Exception {
		// labels[i] and systemIds[i] belong together; the 1.1 DTD is on a different host from the
		// 1.3 one.
		String[] labels = { "Struts 1.1", "Struts 1.3" };
		String[] systemIds = { "http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd",
				"http://struts.apache.org/dtds/struts-config_1_3.dtd" };
		for (int i = 0; i < labels.length; i++) {
			IProject project = webProject(WEB_XML_23);
			openWizard(project);
			click(button(dialog.getShell(), labels[i]));
			finish();
			assertEquals(systemIds[i], read(project.getFile(CONFIG)).getDocType().getSystemID());
		}
	}

	@Test
	public void struts21AddsTheFilterOnJee5Projects() throws Exception {
		IProject project = webProject(WEB_XML_25);
		openWizard(project);
		click(button(dialog.getShell(), "Struts 2.1"));
		click(button(dialog.getShell(), "*.action"));
		finish();
		Element webApp = read(project.getFile("WebContent/WEB-INF/web.xml")).getRootElement();
		// The 2.5 web.xml declares a default namespace, so children must be looked up in it.
		Namespace ns = webApp.getNamespace();
		assertEquals("struts2", webApp.getChild("filter", ns).getChildText("filter-name", ns));
		assertEquals("*.action", webApp.getChild("filter-mapping", ns).getChildText("url-pattern", ns));
		// Struts 2.1 is stored as version 4, and no struts-config.xml is written for it.
		assertEquals(4, new StrutsProject(project).getStrutsVersion());
		assertFalse(project.getFile(CONFIG).exists());
	}
}
