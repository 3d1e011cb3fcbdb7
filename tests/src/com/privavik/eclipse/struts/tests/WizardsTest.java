package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.jdom.JDomStruts;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.FormPropertyConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.jdom.Document;
import org.junit.After;
import org.junit.Test;

import com.aston.wizards.jsp.NewJspCreationWizard;
import com.cross.generator.jdt.JdtSimpleResourceOld;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.dialogs.StrutsConfigLabelProvider;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.OpenStrutsElementEditorActionDelegate;
import com.privavik.eclipse.struts.wizards.ErrorWizardPage;
import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;
import com.privavik.eclipse.struts.wizards.NewExceptionCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard;
import com.privavik.eclipse.struts.wizards.NewModuleCreationWizard1_2;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;
import com.privavik.struts.velocity.VelocityJdtWriter;
import com.privavik.struts.velocity.VelocityResourceWriter;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

/**
 * The create/edit wizards as the outline, diagram and New wizard list start them (the
 * factory's wizard for the project's version in a WizardDialog, pages filled, Finish); the
 * licence-stopped ones (form, action+form, data source, module) from behind their licence check.
 */
public class WizardsTest {
	private static final String WEB_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
			+ "<web-app>\n<servlet>\n<servlet-name>action</servlet-name>\n<servlet-class>org.apache.struts.action.ActionServlet</servlet-class>\n"
			+ "<init-param>\n<param-name>config</param-name>\n<param-value>/WEB-INF/struts-config.xml</param-value>\n</init-param>\n</servlet>\n"
			+ "<servlet-mapping>\n<servlet-name>action</servlet-name>\n<url-pattern>*.do</url-pattern>\n</servlet-mapping>\n</web-app>\n";
	private static final String[] DOCTYPES = {
			"<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.0//EN\" \"http://jakarta.apache.org/struts/dtds/struts-config_1_0.dtd\">",
			"<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.1//EN\" \"http://jakarta.apache.org/struts/dtds/struts-config_1_1.dtd\">",
			"<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\" \"http://struts.apache.org/dtds/struts-config_1_2.dtd\">",
			"<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.3//EN\" \"http://struts.apache.org/dtds/struts-config_1_3.dtd\">" };
	private static final String CONFIG = "<struts-config>\n  <form-beans>\n    <form-bean name=\"existingForm\" type=\"com.test.ExistingForm\"/>\n  </form-beans>\n"
			+ "  <global-forwards>\n    <forward name=\"start\" path=\"/start.jsp\"/>\n  </global-forwards>\n"
			+ "  <action-mappings>\n    <action path=\"/existing\" type=\"com.test.ExistingAction\" name=\"existingForm\">\n      <forward name=\"ok\" path=\"/ok.jsp\"/>\n    </action>\n  </action-mappings>\n</struts-config>\n";

	private IProject project;
	private StrutsConfigEditor editor;
	private WizardDialog dialog;

	@After
	public void tearDown() throws Exception {
		if (dialog != null)
			dialog.close();
		page().closeAllEditors(false);
		TestProjects.delete(project);
		StrutsPlugin.getDefault().getPreferenceStore().setToDefault("startmode");
	}

	@Test
	public void actionWizardWritesActionAndGeneratesItsClass() throws Exception {
		open(2);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(2).createActionWizard());
		IWizardPage p = w.getPages()[0];
		text(p, "path", "/login");
		text(p, "type", "com.test.LoginAction");
		text(p, "superType", "org.apache.struts.actions.DispatchAction");
		((SelectionButtonDialogFieldGroup) get(p, "methods")).setSelection(0, true);
		text(p, "input", "no path");
		assertFalse(p.isPageComplete());
		text(p, "input", ""); // the input is optional
		assertTrue(p.isPageComplete());
		assertTrue(w.performFinish());
		assertTrue(doc(), doc().contains("<action path=\"/login\" type=\"com.test.LoginAction\""));
		String java = read("src/com/test/LoginAction.java");
		assertTrue(java, java.contains("public class LoginAction extends DispatchAction"));
		assertTrue(java, java.contains("public ActionForward execute(ActionMapping mapping, ActionForm form,"));
		assertTrue(java, java.contains("HttpServletRequest request, HttpServletResponse response) throws Exception"));
	}

	// licence-stopped: run from behind the check
	@Test
	public void formWizardWritesFormBeanClassAndJsp() throws Exception {
		open(1);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(1).createFormWizard());
		IWizardPage p = w.getPages()[0];
		text(p, "name", "loginForm");
		text(p, "type", "com.test.LoginForm");
		FormPropertyConfig prop = new FormPropertyConfig();
		prop.setName("user");
		prop.setType("java.lang.String");
		((ListDialogField) get(p, "fProperties")).addElement(prop);
		((SelectionButtonDialogFieldGroup) get(p, "stubs")).setSelection(0, true);
		// what perform() does after the licence check
		ProjectEclipseUtils.setSelectedProject(project);
		FormBeanConfig form = (FormBeanConfig) call(w, "retriveFormBean", w.getConfig(FormBeanConfig.class));
		String jsp = (String) call(w, "emptyIsNull", "/form/login.jsp",
				get(w, "projectPath") + w.getWebProject().getWebRootPath().makeAbsolute().toString(), null);
		new VelocityStrutsGenerator(new VelocityJdtWriter(w.getContainer()), new VelocityResourceWriter(w.getContainer()))
				.createActionForm(form, new int[] { 0x159E, 0, 0, 0 }, jsp, null, true, false, 1);
		w.setResult(form);
		form.removeFormPropertyConfigs();
		editor.addFormBeanConfig(form);

		assertTrue(doc(), doc().contains("<form-bean name=\"loginForm\" type=\"com.test.LoginForm\""));
		String java = read("src/com/test/LoginForm.java");
		assertTrue(java, java.contains("public class LoginForm extends ActionForm"));
		assertTrue(java, java.contains("private String user;") && java.contains("public void setUser(String user)"));
		assertTrue(java, java.contains("public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)"));
		String page = read("WebContent/form/login.jsp");
		assertTrue(page, page.contains("<html:form action=\"/loginForm\">") && page.contains("<html:text property=\"user\"/>"));
		assertTrue(page, page.contains("uri=\"http://jakarta.apache.org/struts/tags-html\""));
	}

	// licence-stopped: run from behind the check
	@Test
	public void actionAndFormWizardWritesBothClassesAndElements() throws Exception {
		open(3);
		NewActionAndFormCreationWizard w = (NewActionAndFormCreationWizard) show(
				StrutsWizardsFactory.getForVersion(3).createFormAndActionWizard());
		IWizardPage formPage = w.getPages()[0], actionPage = w.getPages()[1];
		text(formPage, "name", "regForm");
		text(formPage, "type", "com.test.RegForm");
		text(actionPage, "path", "/reg");
		text(actionPage, "type", "com.test.RegAction");
		text(actionPage, "name", "regForm");
		((SelectionButtonDialogFieldGroup) get(actionPage, "methods")).setSelection(0, true);
		// what perform() does after the licence check
		FormBeanConfig form = (FormBeanConfig) call(w, "performCreateForm");
		ActionConfig action = w.performCreateAction(form);
		editor.addFormBeanConfig(form);
		editor.addActionConfig(action);

		assertTrue(doc(), doc().contains("<form-bean name=\"regForm\" type=\"com.test.RegForm\""));
		assertTrue(doc(), doc().contains("<action path=\"/reg\" type=\"com.test.RegAction\" name=\"regForm\""));
		assertTrue(read("src/com/test/RegForm.java").contains("public class RegForm extends ActionForm"));
		String java = read("src/com/test/RegAction.java");
		assertTrue(java, java.contains("RegForm regForm = (RegForm) form;"));
	}

	@Test
	public void forwardWizardWritesGlobalForward() throws Exception {
		open(1);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(1).createForwardWizard());
		text(w.getPages()[0], "name", "home");
		text(w.getPages()[0], "path", "/home.jsp");
		assertTrue(w.performFinish());
		String doc = doc();
		int globals = doc.indexOf("<global-forwards>");
		int home = doc.indexOf("<forward name=\"home\" path=\"/home.jsp\"");
		assertTrue(doc, globals >= 0 && home > globals && home < doc.indexOf("</global-forwards>"));
		// a forward for an action the file does not have is not written
		editor.addForwardConfig("/nowhere", new ForwardConfig());
		assertEquals(doc, doc());
	}

	@Test
	public void exceptionWizardWritesGlobalException() throws Exception {
		open(2);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(2).createExceptionWizard());
		text(w.getPages()[0], "key", "error.key");
		text(w.getPages()[0], "type", "java.lang.IllegalStateException");
		text(w.getPages()[0], "path", "/error.jsp");
		text(w.getPages()[0], "handler", "no class");
		text(w.getPages()[0], "bundle", "no class");
		assertFalse(w.canFinish());
		text(w.getPages()[0], "handler", ""); // both are optional
		text(w.getPages()[0], "bundle", "");
		assertTrue(w.canFinish());
		assertTrue(w.performFinish());
		String doc = doc();
		int ex = doc.indexOf("<exception key=\"error.key\"");
		assertTrue(doc, ex > doc.indexOf("<global-exceptions>") && doc.indexOf("<global-exceptions>") >= 0
				&& doc.indexOf("</global-exceptions>") > ex);
		assertTrue(doc, doc.contains("type=\"java.lang.IllegalStateException\""));
		// an exception for an action the file does not have is not written
		editor.addExceptionConfig("/nowhere", new ExceptionConfig());
		assertEquals(doc, doc());
	}

	// for each version, with no project selected in the workspace; the key may stay empty
	@Test
	public void messageResourcesWizardWritesElementAndPropertiesFile() throws Exception {
		for (int version = 1; version <= 3; version++) {
			open(version);
			ProjectEclipseUtils.setSelectedProject(null);
			NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(version).createMessageResourcesWizard());
			text(w.getPages()[0], "parameter", "com.test.Messages");
			assertTrue(w.canFinish());
			assertTrue(w.performFinish());
			assertTrue(doc(), doc().contains("<message-resources parameter=\"com.test.Messages\""));
			assertTrue(project.getFile("src/com/test/Messages.properties").exists());
			tearDown();
			dialog = null;
		}
	}

	// licence-stopped: run from behind the check
	@Test
	public void dataSourceWizardWritesDataSourceWithProperties() throws Exception {
		open(2);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(2).createDatasourceWizard());
		text(w.getPages()[0], "key", "mainDb");
		text(w.getPages()[0], "url", "jdbc:hsqldb:mem:test");
		ProjectEclipseUtils.setSelectedProject(project);
		DataSourceConfig ds = (DataSourceConfig) call(w, "retriveDatasourceConfig", w.getConfig(DataSourceConfig.class));
		w.setResult(ds);
		editor.addDataSourceConfig(ds);
		String doc = doc();
		assertTrue(doc, doc.indexOf("<data-source key=\"mainDb\"") > doc.indexOf("<data-sources>") && doc.contains("</data-sources>"));
		assertTrue(doc, doc.contains("<set-property property=\"url\" value=\"jdbc:hsqldb:mem:test\""));
	}

	@Test
	public void plugInWizardWritesPlugInWithSetProperty() throws Exception {
		open(3);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(3).createPlugInWizard());
		text(w.getPages()[0], "className", "org.apache.struts.validator.ValidatorPlugIn");
		SetPropertyConfig prop = new SetPropertyConfig();
		prop.setProperty("pathnames");
		prop.setValue("/WEB-INF/validation.xml");
		((ListDialogField) get(w.getPages()[0], "setProperties")).addElement(prop);
		assertTrue(w.performFinish());
		String doc = doc();
		int plugIn = doc.indexOf("<plug-in className=\"org.apache.struts.validator.ValidatorPlugIn\">");
		assertTrue(doc, plugIn > doc.indexOf("</action-mappings>"));
		assertTrue(doc, doc.indexOf("<set-property property=\"pathnames\" value=\"/WEB-INF/validation.xml\"", plugIn) > 0);
	}

	// licence-stopped: run from behind the check, started from the New wizard list
	@Test
	public void moduleWizardDeclaresModuleAndCreatesItsConfig() throws Exception {
		open(2);
		NewModuleCreationWizard1_2 w = new NewModuleCreationWizard1_2();
		w.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		show(w);
		IWizardPage p = w.getPages()[0];
		text(p, "name", "admin");
		String config = ((StringDialogField) get(p, "config")).getText();
		assertEquals("/WEB-INF/struts-config-admin.xml", config);
		// what perform() does after the licence check
		StrutsProject sp = w.getStrutsProject(false);
		IFile webXml = sp.getWebProject().getDeploymentDescriptorFile();
		Document webApp = DOMUtil.loadWebAppDocument(new FileInputStream(webXml.getLocation().toFile()), false, 3);
		String encoding = JDomStruts.getXMLEncoding(webXml);
		String webXmlContent = JDomStruts.declareModule(webApp, "admin", config, sp.getServletName(), encoding);
		new JdtSimpleResourceOld(project.getName() + "/WebContent/WEB-INF", "web.xml",
				new ByteArrayInputStream(webXmlContent.getBytes(encoding)), w.getContainer(), PlatformUI.getWorkbench()).create();
		String configContent = JDomStruts.printDocument(JDomStruts.createStrutsConfigDocument(2), 2, true, "UTF-8");
		new JdtSimpleResourceOld(project.getFullPath().append("WebContent/WEB-INF").toString(), "struts-config-admin.xml",
				new ByteArrayInputStream(configContent.getBytes("UTF-8")), w.getContainer(), PlatformUI.getWorkbench()).create();
		StrutsProjectRegistry.getSingleton().registerModules(sp.getWebProject());

		assertTrue(read("WebContent/WEB-INF/web.xml").contains("config/admin"));
		assertTrue(read("WebContent/WEB-INF/struts-config-admin.xml").contains("struts-config_1_2.dtd"));
		assertNotNull(StrutsProjectRegistry.getSingleton().getModuleRef(sp.getWebProject(), "admin"));
	}

	// edit from the outline; the element is rewritten in place, a form bean's new name in its actions too
	@Test
	public void editFromOutlineRewritesElementInPlace() throws Exception {
		open(1);
		OpenStrutsElementEditorActionDelegate delegate = new OpenStrutsElementEditorActionDelegate();
		delegate.selectionChanged(null, new StructuredSelection(
				StrutsModelUtils.findActionMapping(editor.getStrutsRootElement(), "/existing")));
		assertTrue(delegate.validateRunnable(null));
		NewEasyStrutsWizard w = show((NewEasyStrutsWizard) call(delegate, "createWizard"));
		assertTrue(w.isEditor());
		text(w.getPages()[0], "path", "/renamed");
		assertTrue(w.performFinish());
		String doc = doc();
		assertFalse(doc, doc.contains("\"/existing\""));
		int action = doc.indexOf("<action path=\"/renamed\" type=\"com.test.ExistingAction\"");
		assertTrue(doc, action > doc.indexOf("<action-mappings>"));
		assertTrue(doc, doc.indexOf("<forward name=\"ok\" path=\"/ok.jsp\"", action) > action);
		assertEquals(doc, doc.indexOf("<action "), doc.lastIndexOf("<action "));

		// a form bean: Edit waits for a chosen property; a new name reaches the action using the form
		delegate.selectionChanged(null, new StructuredSelection(
				StrutsModelUtils.findFormBean(editor.getStrutsRootElement(), "existingForm")));
		assertTrue(delegate.validateRunnable(null));
		dialog.close();
		w = show((NewEasyStrutsWizard) call(delegate, "createWizard"));
		ListDialogField properties = (ListDialogField) get(w.getPages()[0], "fProperties");
		assertFalse(((Button) properties.getButtonBox(null).getChildren()[1]).getEnabled());
		text(w.getPages()[0], "name", "renamedForm");
		// what perform() does after the licence check
		FormBeanConfig form = (FormBeanConfig) call(w, "retriveFormBean", w.getConfig(FormBeanConfig.class));
		editor.updateConfig(new ConfigHolder(form, w.getSrcOffset(), w.getSrcLength()));
		call(w, "updateActionFormNameRefs", editor, form.getOriginalName(), form.getName());
		doc = doc();
		assertTrue(doc, doc.contains("<form-bean name=\"renamedForm\" type=\"com.test.ExistingForm\""));
		assertTrue(doc, doc.contains("<action path=\"/renamed\" type=\"com.test.ExistingAction\" name=\"renamedForm\""));

		// a forward edited from the outline is edited outside the designer's context
		dialog.close();
		delegate.selectionChanged(null, new StructuredSelection(
				StrutsModelUtils.findGlobalForward(editor.getStrutsRootElement(), "start")));
		assertTrue(delegate.validateRunnable(null));
		assertFalse(((NewForwardCreationWizard) show((NewEasyStrutsWizard) call(delegate, "createWizard"))).isModelerContext());
	}

	// the version variants: 1.2 keeps "cancellable" in a set-property, 1.3 in an attribute
	@Test
	public void cancellableActionIsWrittenAsTheVersionsDtdSays() throws Exception {
		for (int version = 2; version <= 3; version++) {
			open(version);
			NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(version).createActionWizard());
			text(w.getPages()[0], "path", "/cancel");
			text(w.getPages()[0], "type", "com.test.CancelAction");
			((SelectionButtonDialogFieldGroup) get(w.getPages()[0], "cancellableControl")).setSelection(0, true);
			assertTrue(w.performFinish());
			String doc = doc();
			assertEquals(doc, version == 2, doc.contains("<set-property property=\"cancellable\" value=\"true\""));
			assertEquals(doc, version == 3, doc.contains("cancellable=\"true\""));
			tearDown();
			dialog = null;
		}
	}

	// the factory has no data source wizard for 1.3 and no exception wizard for 1.0; a wizard of a
	// version no Struts project has shows the error page
	@Test
	public void unsupportedVersionsAreRefused() throws Exception {
		try {
			StrutsWizardsFactory.getForVersion(3).createDatasourceWizard();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("3", e.getMessage());
		}
		try {
			StrutsWizardsFactory.getForVersion(0).createExceptionWizard();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("0", e.getMessage());
		}
		open(2);
		NewEasyStrutsWizard w = show(new NewExceptionCreationWizard1_3());
		assertEquals(1, w.getPages().length);
		assertTrue(w.getPages()[0] instanceof ErrorWizardPage);
		assertFalse(w.canFinish());
	}

	// a form bean name that exists already is refused
	@Test
	public void existingFormNameIsRefused() throws Exception {
		open(1);
		NewEasyStrutsWizard w = show(StrutsWizardsFactory.getForVersion(1).createFormWizard());
		text(w.getPages()[0], "name", "newForm");
		assertEquals(IStatus.OK, ((IStatus) get(w.getPages()[0], "nameStatus")).getSeverity());
		text(w.getPages()[0], "name", "existingForm");
		assertEquals(IStatus.ERROR, ((IStatus) get(w.getPages()[0], "nameStatus")).getSeverity());
		assertFalse(w.getPages()[0].isPageComplete());
		// with no config editor open, the name is not looked up in one and none is opened for it
		page().closeAllEditors(false);
		text(w.getPages()[0], "name", "otherForm");
		assertEquals(0, page().getEditorReferences().length);
	}

	// the choosers' icons (action, form bean, message resources): one image per kind of element
	@Test
	public void chooserIconsAreShared() {
		StrutsConfigLabelProvider labels = new StrutsConfigLabelProvider();
		assertSame(labels.getImage(new ActionConfig()), labels.getImage(new ActionConfig()));
		labels.dispose();
	}

	// the new-page wizard the designer's JSP node opens: file created in the web root, path answered
	@Test
	public void jspPageWizardCreatesPageInWebRoot() throws Exception {
		open(1);
		NewJspCreationWizard w = new NewJspCreationWizard(project);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), w);
		dialog.setBlockOnOpen(false);
		dialog.open();
		((WizardNewFileCreationPage) w.getPages()[0]).setFileName("welcome");
		assertTrue(w.performFinish());
		assertEquals(project.getFullPath().append("WebContent").toString(), w.getResultFilePath());
		assertEquals("welcome.jsp", w.getResultFileName());
		assertTrue(read("WebContent/welcome.jsp").startsWith("<%@ page language=\"java\""));
	}

	// ------------------------------------------------------------------ helpers

	/** A Struts project of the version with a struts-config.xml open in the config editor. */
	private void open(int version) throws Exception {
		project = TestProjects.createWebProject("WizardsTest" + System.nanoTime(), WEB_XML);
		TestProjects.addStrutsNature(project);
		StrutsProject sp = new StrutsProject(project);
		sp.setStrutsVersion(version);
		sp.commitChanges();
		IFile file = TestProjects.writeFile(project, "WebContent/WEB-INF/struts-config.xml",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + DOCTYPES[version] + "\n" + CONFIG);
		// a layout file, so that no notice about a missing one is shown
		TestProjects.writeFile(project, "WebContent/WEB-INF/.struts-config.mex", "<FlowViewLayout Version=\"1.1\"/>\n");
		StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", "source");
		editor = (StrutsConfigEditor) IDE.openEditor(page(), file, StrutsConfigEditor.EDITOR_ID);
		ProjectEclipseUtils.setSelectedProject(project);
		flush();
	}

	private NewEasyStrutsWizard show(NewEasyStrutsWizard wizard) {
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		flush();
		return wizard;
	}

	private String doc() {
		return editor.getRootNode().getModel().getStructuredDocument().get();
	}

	private String read(String path) throws Exception {
		IFile file = project.getFile(path);
		assertTrue(path, file.exists());
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static void flush() {
		while (Display.getCurrent().readAndDispatch())
			;
	}

	private static void text(Object page, String field, String value) throws Exception {
		Object f = get(page, field);
		if (f instanceof ComboDialogField)
			((ComboDialogField) f).setText(value);
		else if (f instanceof SelectionButtonDialogField)
			((SelectionButtonDialogField) f).setSelection(Boolean.parseBoolean(value));
		else
			((StringDialogField) f).setText(value);
	}

	private static Object get(Object target, String name) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					try {
						return m.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw (Exception) e.getCause();
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
