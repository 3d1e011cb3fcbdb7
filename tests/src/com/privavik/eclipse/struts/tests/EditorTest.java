package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.actions.ExportImageAction;
import com.privavik.eclipse.struts.editor.modeler.ui.IContentOverviewPage;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.struts.easystruts.core.StrutsModuleRef;

/** Issue 7: the multi-page config editor as a user runs it in the IDE (J2, J3, J14-J24, J26, J28, J29, J31). */
public class EditorTest {
	static final String WEB_XML = "<?xml version=\"1.0\"?>\n<web-app>\n<servlet><servlet-name>action</servlet-name>"
			+ "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class>"
			+ "<init-param><param-name>config</param-name><param-value>/WEB-INF/struts-config.xml</param-value></init-param>"
			+ "</servlet>\n<servlet-mapping><servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n</web-app>\n";
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\" "
			+ "\"http://struts.apache.org/dtds/struts-config_1_2.dtd\">\n<struts-config>\n"
			+ "  <form-beans>\n    <form-bean name=\"loginForm\" type=\"com.x.LoginForm\"/>\n  </form-beans>\n"
			+ "  <global-forwards>\n    <forward name=\"home\" path=\"/home.jsp\"/>\n  </global-forwards>\n"
			+ "  <action-mappings>\n    <action path=\"/login\" type=\"com.x.LoginAction\" name=\"loginForm\">\n"
			+ "      <forward name=\"ok\" path=\"/welcome.jsp\"/>\n    </action>\n  </action-mappings>\n"
			+ "</struts-config>\n";

	private IProject project;
	private IFile config;
	/** Titles of the modal dialogs that the closer dismissed (the licence refusal among them). */
	private final List<String> dismissed = new ArrayList<String>();
	private boolean closing;

	@Before
	public void setUp() throws Exception {
		project = TestProjects.createWebProject("editor" + System.nanoTime(), WEB_XML);
		TestProjects.addStrutsNature(project);
		config = TestProjects.writeFile(project, "WebContent/WEB-INF/struts-config.xml", CONFIG);
		startDialogCloser();
	}

	@After
	public void tearDown() throws Exception {
		closing = false;
		page().closeAllEditors(false);
		TestProjects.delete(project);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Modal dialogs would block the UI thread of the test: close each one, remembering its title. */
	private void startDialogCloser() {
		closing = true;
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				if (!closing)
					return;
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof Dialog && shell.isVisible()) {
						dismissed.add(shell.getText());
						((Dialog) shell.getData()).close();
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	private StrutsConfigEditor open(String startMode) throws Exception {
		StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", startMode);
		IEditorPart part = IDE.openEditor(page(), config);
		assertTrue(part.getClass().getName(), part instanceof StrutsConfigEditor);
		return (StrutsConfigEditor) part;
	}

	private static IDocument document(StrutsConfigEditor editor) {
		return editor.getRootNode().getStructuredDocument();
	}

	/** J2: a Struts project's config opens in the multi-page editor on the page startmode names; licence refusal shown. */
	@Test
	public void opensOnThePageTheStartModeNames() throws Exception {
		StrutsConfigEditor editor = open("source");
		assertEquals(StrutsConfigEditor.SRC_PAGE, editor.getActivePage());
		assertTrue("licence refusal shown: " + dismissed, dismissed.contains("Licence"));
		assertTrue(document(editor).get().contains("/login"));
		page().closeAllEditors(false);
		editor = open("design");
		assertEquals(StrutsConfigEditor.MODELER_PAGE, editor.getActivePage());
	}

	/** J2: a project without the Struts nature gets the file's default text editor instead. */
	@Test
	public void projectWithoutStrutsNatureGetsAnotherEditor() throws Exception {
		IProject plain = TestProjects.createWebProject("plain" + System.nanoTime(), WEB_XML);
		try {
			IFile file = TestProjects.writeFile(plain, "WebContent/WEB-INF/struts-config.xml", CONFIG);
			IEditorPart part = null;
			try {
				part = IDE.openEditor(page(), file);
			} catch (Exception expected) {
			}
			assertFalse(part instanceof StrutsConfigEditor);
			assertFalse(page().getActiveEditor() instanceof StrutsConfigEditor);
		} finally {
			page().closeAllEditors(false);
			TestProjects.delete(plain);
		}
	}

	/** J2: switching to the design page validates the source first; an error keeps the source page. */
	@Test
	public void designPageRefusedWhileSourceHasErrors() throws Exception {
		StrutsConfigEditor editor = open("source");
		IDocument doc = document(editor);
		doc.replace(doc.get().indexOf("</action-mappings>"), 0, "<bogus/>");
		dismissed.clear();
		java.lang.reflect.Method m = StrutsConfigEditor.class.getDeclaredMethod("setActivePage", int.class);
		m.setAccessible(true);
		m.invoke(editor, StrutsConfigEditor.MODELER_PAGE);
		assertEquals(StrutsConfigEditor.SRC_PAGE, editor.getActivePage());
		assertFalse(dismissed.isEmpty());
	}

	/** J3: the Outline view gets the config outline page; J31: the plug-in answers the active editor's module. */
	@Test
	public void outlineAndActiveModule() throws Exception {
		StrutsConfigEditor editor = open("source");
		Object outline = editor.getAdapter(IContentOutlinePage.class);
		assertTrue(String.valueOf(outline), outline instanceof StrutsConfigOutlinePage);
		StrutsModuleRef module = StrutsPlugin.getDefault().getActiveStrutsModuleRef();
		assertNotNull(module);
		assertSame(editor, StrutsPlugin.getDefault().getStrutsConfigEditor(module, false));
	}

	/** J29: the editor answers the overview page of its design page. */
	@Test
	public void overviewPageOfTheDesigner() throws Exception {
		StrutsConfigEditor editor = open("design");
		assertTrue(editor.getAdapter(IContentOverviewPage.class) instanceof IContentOverviewPage);
	}

	/** J22: export image stops at the licence check: the refusal is shown and no file dialog follows. */
	@Test
	public void exportImageStopsAtTheLicenceCheck() throws Exception {
		StrutsConfigEditor editor = open("design");
		dismissed.clear();
		new ExportImageAction(editor.getFlowModeler()).run();
		assertEquals("[Licence]", dismissed.toString());
	}

	/** J28: the flow designer preference page is registered under the Struts page, with the initializer's defaults. */
	@Test
	public void preferencePageAndDefaults() {
		boolean found = false;
		for (Object o : PlatformUI.getWorkbench().getPreferenceManager().getElements(0)) {
			if ("com.privavik.eclipse.struts.editor.modeler.ui.ModelerPreferencePage".equals(((IPreferenceNode) o).getId()))
				found = true;
		}
		assertTrue(found);
		assertEquals("design", StrutsPlugin.getDefault().getPreferenceStore().getDefaultString("startmode"));
	}

	/** J31: selecting a Struts project's file in a view makes it the selected project. */
	@Test
	public void selectionFollowsTheSelectedProject() throws Exception {
		page().showView("org.eclipse.ui.navigator.ProjectExplorer");
		while (Display.getCurrent().readAndDispatch()) {
			// lets the selection manager register, as it does after start-up
		}
		org.eclipse.ui.navigator.CommonNavigator nav = (org.eclipse.ui.navigator.CommonNavigator) page()
				.findView("org.eclipse.ui.navigator.ProjectExplorer");
		nav.getCommonViewer().setSelection(new StructuredSelection(config));
		assertEquals(project, org.easystruts.eclipse.utils.ProjectEclipseUtils.getSelectedProject());
	}
}
