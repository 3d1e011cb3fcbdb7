package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.action.RefreshFlowViewAction;
import com.privavik.eclipse.struts.editor.modeler.actions.OrthogonalLayoutAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ResetRoutingAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleRoutingTypeAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.struts.editor.modeler.model.commands.StrutsFileRequest;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigNodeDoubleClickListener;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.modeler.actions.ExportImageAction;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ConnectionCreationCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ConnectionDeletionCommand;
import com.privavik.eclipse.struts.editor.outline.DeleteStrutsNodeActionDelegate;
import com.privavik.eclipse.struts.editor.modeler.ui.IContentOverviewPage;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.struts.easystruts.core.StrutsModuleRef;

/** The multi-page config editor as a user runs it in the IDE. */
public class EditorTest {
	/**
	 * Maps the action servlet to *.do with this config file as its config, which is the module the
	 * tests open.
	 */
	static final String WEB_XML = "<?xml version=\"1.0\"?>\n<web-app>\n<servlet><servlet-name>action</servlet-name>"
			+ "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class>"
			+ "<init-param><param-name>config</param-name><param-value>/WEB-INF/struts-config.xml</param-value></init-param>"
			+ "</servlet>\n<servlet-mapping><servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n</web-app>\n";
	/**
	 * One action with a form bean and one local forward "ok", plus one global forward "home".
	 */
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
	/** Titles of the message dialogs that were closed (the licence refusal among them). */
	private final List<String> dismissed = TestProjects.DISMISSED;

	@Before
	public void setUp() throws Exception {
		// The nanosecond time keeps project names unique across tests.
		project = TestProjects.createWebProject("editor" + System.nanoTime(), WEB_XML);
		TestProjects.addStrutsNature(project);
		config = TestProjects.writeFile(project, "WebContent/WEB-INF/struts-config.xml", CONFIG);
		dismissed.clear();
	}

	@After
	public void tearDown() throws Exception {
		page().closeAllEditors(false);
		// Cleared so that a button one test chose to press is not pressed in the next.
		TestProjects.press = null;
		TestProjects.delete(project);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs the event loop a little, so that the dialog closer sees what was opened without blocking. */
	static void spin() {
		// Runs events for 400 ms and sleeps while the queue is empty, so it does not busy-wait; it
		// returns after 400 ms even if events are still pending.
		long end = System.currentTimeMillis() + 400;
		while (System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
	}

	private StrutsConfigEditor open(String startMode) throws Exception {
		// Read when the editor opens, so it must be set before opening.
		StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", startMode);
		// No editor id is given, so the workbench picks the editor for this file.
		IEditorPart part = IDE.openEditor(page(), config);
		spin();
		assertTrue(part.getClass().getName(), part instanceof StrutsConfigEditor);
		return (StrutsConfigEditor) part;
	}

	private static IDocument document(StrutsConfigEditor editor) {
		return editor.getRootNode().getStructuredDocument();
	}

	/** A Struts project's config opens in the multi-page editor on the page startmode names; licence refusal shown. */
	@Test
	public void opensOnThePageTheStartModeNames() throws Exception {
		StrutsConfigEditor editor = open("source");
		assertEquals(StrutsConfigEditor.SRC_PAGE, editor.getActivePage());
		assertTrue("licence refusal shown: " + dismissed, dismissed.contains("Licence"));
		assertTrue(document(editor).get().contains("/login"));
		// Closing first makes the next open create a new editor that reads the new startmode,
		// rather than activating this one.
		page().closeAllEditors(false);
		editor = open("design");
		assertEquals(StrutsConfigEditor.MODELER_PAGE, editor.getActivePage());
	}

	/** A project without the Struts nature gets the file's default editor instead. */
	@Test
	public void projectWithoutStrutsNatureGetsAnotherEditor() throws Exception {
		IProject plain = TestProjects.createWebProject("plain" + System.nanoTime(), WEB_XML);
		try {
			IFile file = TestProjects.writeFile(plain, "WebContent/WEB-INF/struts-config.xml", CONFIG);
			IEditorPart part = null;
			try {
				// Opening may fail; only which editor ends up open is checked.
				part = IDE.openEditor(page(), file);
			} catch (Exception expected) {
			}
			assertFalse(part instanceof StrutsConfigEditor);
			assertFalse(page().getActiveEditor() instanceof StrutsConfigEditor);
			assertNotNull(otherEditorOn(file.getLocationURI()));
		} finally {
			page().closeAllEditors(false);
			TestProjects.delete(plain);
		}
	}

	/** Switching to the design page validates the source first; an error keeps the source page. */
	@Test
	public void designPageRefusedWhileSourceHasErrors() throws Exception {
		StrutsConfigEditor editor = open("source");
		IDocument doc = document(editor);
		// The unclosed tag leaves the text not well-formed.
		doc.replace(doc.get().indexOf("</action-mappings>"), 0, "<bogus>");
		// Cleared so that only dialogs raised by the page switch count.
		dismissed.clear();
		showPage(editor, StrutsConfigEditor.MODELER_PAGE);
		assertEquals(StrutsConfigEditor.SRC_PAGE, editor.getActivePage());
		assertFalse(dismissed.isEmpty());
	}

	/** The id of an editor other than the config editor that is open on the file at the URI, or null. */
	private static String otherEditorOn(java.net.URI uri) throws Exception {
		for (IEditorReference ref : page().getEditorReferences())
			if (!StrutsConfigEditor.EDITOR_ID.equals(ref.getId()) && uri.equals(((IURIEditorInput) ref.getEditorInput()).getURI()))
				return ref.getId();
		return null;
	}

	/** A config outside the workspace (File > Open File) goes to the default editor too. */
	@Test
	public void fileOutsideTheWorkspaceGetsAnotherEditor() throws Exception {
		// A temporary directory lies outside the workspace, so the file has no IFile.
		java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("outside").toFile(), "struts-config.xml");
		java.nio.file.Files.write(file.toPath(), CONFIG.getBytes("UTF-8"));
		try {
			// The config editor is asked for by id, yet another editor must end up on the file.
			IDE.openEditor(page(), file.toURI(), StrutsConfigEditor.EDITOR_ID, true);
		} catch (Exception expected) {
		}
		assertNotNull(otherEditorOn(file.toURI()));
	}

	/** A closed editor no longer listens to the workspace: a later move of its file reports no error. */
	@Test
	public void closedEditorNoLongerListensToItsFile() throws Exception {
		page().closeEditor(open("source"), false);
		final List<String> errors = new java.util.ArrayList<String>();
		// Log messages are collected while the file moves; comparing them as text shows any
		// message in the failure.
		ILogListener log = (status, plugin) -> errors.add(status.getMessage());
		Platform.addLogListener(log);
		try {
			config.move(config.getFullPath().removeLastSegments(1).append("moved-config.xml"), true, null);
			spin();
		} finally {
			Platform.removeLogListener(log);
		}
		assertEquals("[]", errors.toString());
	}

	/** The Outline view gets the config outline page; the plug-in answers the active editor's module. */
	@Test
	public void outlineAndActiveModule() throws Exception {
		StrutsConfigEditor editor = open("source");
		Object outline = editor.getAdapter(IContentOutlinePage.class);
		assertTrue(String.valueOf(outline), outline instanceof StrutsConfigOutlinePage);
		StrutsModuleRef module = StrutsPlugin.getDefault().getActiveStrutsModuleRef();
		assertNotNull(module);
		assertSame(editor, StrutsPlugin.getDefault().getStrutsConfigEditor(module, false));
	}

	private static StrutsActivity activity(StrutsConfigEditor editor, int nodeType, String path) {
		// Takes the first node of the type whose path starts with the given text, so it is a
		// prefix match.
		for (Object o : editor.getFlowModeler().getConfigDiagram().getStrutsActivityMap().values()) {
			StrutsActivity a = (StrutsActivity) o;
			if (a.getNodeType() == nodeType && a.getPath().startsWith(path))
				return a;
		}
		throw new AssertionError("no node " + nodeType + " " + path + " in "
				+ editor.getFlowModeler().getConfigDiagram().getStrutsActivityMap().keySet());
	}

	private static CommandStack commandStack(StrutsConfigEditor editor) {
		return editor.getFlowModeler().getGraphicalViewer().getEditDomain().getCommandStack();
	}

	/** The action that plugin.xml contributes to the outline's context menu with the given class. */
	static IConfigurationElement outlineAction(String className) {
		// Searches the popupMenus contributions aimed at the outline view for an action with this
		// class.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			if (StrutsPlugin.OUTLINE_VIEW_ID.equals(contribution.getAttribute("targetID")))
				for (IConfigurationElement action : contribution.getChildren("action"))
					if (className.equals(action.getAttribute("class")))
						return action;
		throw new AssertionError(className + " is not in the outline's context menu");
	}

	/** The registered Delete delegate removes the selected element from the document of the active config editor. */
	@Test
	public void outlineDeleteRemovesTheElement() throws Exception {
		StrutsConfigEditor editor = open("source");
		StrutsModelElement bean = StrutsModelUtils.findFormBean(editor.getStrutsRootElement(), "loginForm");
		DeleteStrutsNodeActionDelegate delegate = (DeleteStrutsNodeActionDelegate) outlineAction(
				DeleteStrutsNodeActionDelegate.class.getName()).createExecutableExtension("class");
		delegate.init((IViewPart) page().showView(IPageLayout.ID_OUTLINE));
		IAction action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(bean));
		// while another kind of editor is active, Delete does nothing
		IDE.openEditor(page(), project.getFile("WebContent/WEB-INF/web.xml"), "org.eclipse.ui.DefaultTextEditor");
		delegate.run(action);
		assertTrue(document(editor).get().contains("<form-bean "));
		page().activate(editor);
		delegate.run(action);
		assertFalse(document(editor).get().contains("<form-bean "));
		// Only the form bean is removed; the action that names it stays.
		assertTrue(document(editor).get().contains("<action "));
	}

	private static void showPage(StrutsConfigEditor editor, int page) throws Exception {
		// setActivePage is protected in MultiPageEditorPart, so it is called by reflection.
		java.lang.reflect.Method m = StrutsConfigEditor.class.getDeclaredMethod("setActivePage", int.class);
		m.setAccessible(true);
		m.invoke(editor, page);
		spin();
	}

	/** Runs the handler the Edit menu item of the global action runs; fails if there is none or it is disabled. */
	private static void edit(StrutsConfigEditor editor, ActionFactory item) {
		// Uses the handler behind the Edit menu item, not the editor's own action, so the wiring
		// of the menu is tested.
		IAction handler = editor.getEditorSite().getActionBars().getGlobalActionHandler(item.getId());
		assertNotNull(item.getId() + " has no handler", handler);
		assertTrue(item.getId() + " is disabled", handler.isEnabled());
		handler.runWithEvent(null);
		spin();
	}

	/** Edit > Undo takes back the change that added (or removed) the text; Edit > Redo makes it again. */
	private static void undoAndRedo(StrutsConfigEditor editor, String text, boolean added) {
		// added is true when the text is present after the change being undone.
		edit(editor, ActionFactory.UNDO);
		assertEquals(!added, document(editor).get().contains(text));
		edit(editor, ActionFactory.REDO);
		assertEquals(added, document(editor).get().contains(text));
	}

	/**
	 * Edit > Undo and Redo on the source page take back and redo a typed
	 * change; on the design page, also after a visit to the source page, Edit > Delete deletes the
	 * selected node, and Undo and Redo take back and redo the last change of either page; text
	 * steps older than a designer change are dropped, so undo never damages the text.
	 */
	@Test
	public void diagramDeleteAndUnifiedUndo() throws Exception {
		StrutsConfigEditor editor = open("design");
		showPage(editor, StrutsConfigEditor.SRC_PAGE);
		IDocument doc = document(editor);
		// Typed on the source page after opening on the design page, so both pages are visited
		// before the undos.
		doc.replace(doc.get().indexOf("</action-mappings>"), 0, "<action path=\"/extra\" forward=\"/x.jsp\"/>");
		spin();
		undoAndRedo(editor, "/extra", true);
		showPage(editor, StrutsConfigEditor.MODELER_PAGE);
		undoAndRedo(editor, "/extra", true);
		GraphicalViewer viewer = editor.getFlowModeler().getGraphicalViewer();
		viewer.select((EditPart) viewer.getEditPartRegistry().get(activity(editor, 4, "/login")));
		edit(editor, ActionFactory.DELETE);
		assertFalse(doc.get().contains("path=\"/login\""));
		// Here the undo brings the deleted action back and the redo removes it again.
		undoAndRedo(editor, "path=\"/login\"", false);
		showPage(editor, StrutsConfigEditor.SRC_PAGE);
		// Back on the source page, the designer's delete is still the newest step to undo.
		edit(editor, ActionFactory.UNDO);
		assertTrue(doc.get().contains("path=\"/login\""));
		// the designer rewrote the text, so the typing before it can no longer be undone at its offsets
		assertFalse(editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId()).isEnabled());
		org.jdom.input.SAXBuilder parser = new org.jdom.input.SAXBuilder();
		parser.setEntityResolver(DOMUtil.LOCAL_RESOLVER);
		// The final text is parsed to count the actions: /login restored and /extra kept make two.
		org.jdom.Element mappings = parser.build(new java.io.StringReader(doc.get())).getRootElement().getChild("action-mappings");
		assertEquals(2, mappings.getChildren("action").size());
		assertTrue(doc.get().contains("path=\"/extra\""));
	}

	/**
	 * A global forward node has one outgoing connection at most; deleting it clears the
	 * forward's path, and a connection drawn to an action sets the path to that action.
	 */
	@Test
	public void reconnectingAGlobalForwardRewritesItsPath() throws Exception {
		StrutsConfigEditor editor = open("design");
		StrutsActivity home = activity(editor, 6, "home");
		StrutsActivity login = activity(editor, 4, "/login");
		ConnectionCreationCommand connect = new ConnectionCreationCommand();
		connect.setSource(home);
		connect.setTarget(login);
		// The global forward already has its connection, so a second one is refused.
		assertFalse(connect.canExecute());
		// Deleting the connection clears the forward's path in the text.
		commandStack(editor).execute(new ConnectionDeletionCommand((StrutsTransition) home.getOutgoingTransitions().get(0)));
		assertFalse(document(editor).get().contains("/home.jsp"));
		home = activity(editor, 6, "home");
		login = activity(editor, 4, "/login");
		connect = new ConnectionCreationCommand();
		connect.setSource(home);
		connect.setTarget(login);
		assertTrue(connect.canExecute());
		commandStack(editor).execute(connect);
		// The path written is that of the action the connection was drawn to.
		assertTrue(document(editor).get(), document(editor).get().contains("<forward name=\"home\" path=\"" + login.getPath() + "\""));
	}

	private static IAction designAction(StrutsConfigEditor editor, String id) {
		return ((ActionRegistry) editor.getFlowModeler().getAdapter(ActionRegistry.class)).getAction(id);
	}

	/** Double-clicking the type attribute of an action in the outline opens its Java class. */
	@Test
	public void doubleClickOnATypeOpensTheClass() throws Exception {
		StrutsConfigEditor editor = open("source");
		// Written after the editor opens, at the source path matching the action's type attribute.
		IFile java = TestProjects.writeFile(project, "src/com/x/LoginAction.java", "package com.x;\npublic class LoginAction {}\n");
		StrutsModelElement type = StrutsModelUtils.findActionMapping(editor.getStrutsRootElement(), "/login").getTypeAttr();
		new StrutsConfigNodeDoubleClickListener(J2EECore.getDefault().getWebProject(project)).doubleClick(
				new DoubleClickEvent(new TreeViewer(editor.getSite().getShell()), new StructuredSelection(type)));
		assertEquals(java, page().getActiveEditor().getEditorInput().getAdapter(IFile.class));
	}

	/** A web page dropped onto the diagram becomes a node; the XML is unchanged. */
	@Test
	public void droppedPageBecomesANode() throws Exception {
		StrutsConfigEditor editor = open("design");
		IFile jsp = TestProjects.writeFile(project, "WebContent/dropped.jsp", "<html/>");
		String before = document(editor).get();
		StrutsFileRequest request = new StrutsFileRequest();
		// The request carries the page's file system path, not a workspace path.
		request.setData(jsp.getLocation().toOSString());
		request.setLocation(new org.eclipse.draw2d.geometry.Point(300, 300));
		commandStack(editor).execute(editor.getFlowModeler().getGraphicalViewer().getContents().getCommand(request));
		// Throws if the drop made no node.
		activity(editor, 2, "/dropped.jsp");
		assertEquals(before, document(editor).get());
	}

	/** Auto layout, once confirmed, switches the designer to the automatic layout and dirties it. */
	@Test
	public void autoLayoutAfterConfirmation() throws Exception {
		StrutsConfigEditor editor = open("design");
		// Answers the confirmation dialog that the layout action opens.
		TestProjects.press = "Yes";
		designAction(editor, OrthogonalLayoutAction.ORTHOGONAL_LAYOUT).run();
		spin();
		assertTrue(dismissed.toString(), editor.isDirty());
	}

	/** The action the diagram's context menu offers under the id, for the current selection. */
	private static IAction contextMenuAction(GraphicalViewer viewer, String id) {
		MenuManager menu = viewer.getContextMenu();
		// Cleared and rebuilt so the menu reflects the current selection.
		menu.removeAll();
		((ContextMenuProvider) menu).buildContextMenu(menu);
		IContributionItem item = menu.find(id);
		assertNotNull(id + " is not in the context menu", item);
		return ((ActionContributionItem) item).getAction();
	}

	/**
	 * Reroute makes a connection's routing manual; the context menu's Manual Routing turns it
	 * back to automatic and manual again, and the routing is saved in the layout file.
	 */
	@Test
	public void rerouteAndToggleRouting() throws Exception {
		StrutsConfigEditor editor = open("design");
		StrutsTransition ok = (StrutsTransition) activity(editor, 4, "/login").getOutgoingTransitions().get(0);
		GraphicalViewer viewer = editor.getFlowModeler().getGraphicalViewer();
		SelectionAction reroute = (SelectionAction) designAction(editor, ResetRoutingAction.RESET_ROUTING);
		// Without a selection provider, the action cannot see the selected connection.
		reroute.setSelectionProvider(viewer);
		viewer.select((EditPart) viewer.getEditPartRegistry().get(ok));
		reroute.run();
		assertEquals(StrutsTransition.MANUAL_ROUTING, ok.getRoutingType().intValue());
		contextMenuAction(viewer, ToggleRoutingTypeAction.TOGGLEROUTING).run();
		assertEquals(StrutsTransition.AUTOMATIC_ROUTING, ok.getRoutingType().intValue());
		contextMenuAction(viewer, ToggleRoutingTypeAction.TOGGLEROUTING).run();
		assertEquals(StrutsTransition.MANUAL_ROUTING, ok.getRoutingType().intValue());
		assertTrue(editor.isDirty());
		// Saving writes the routing to the layout file read below.
		editor.doSave(new NullProgressMonitor());
		String mex = new String(project.getFile("WebContent/WEB-INF/.struts-config.mex").getContents().readAllBytes(), "UTF-8");
		assertTrue(mex, mex.contains("routingType=\"" + StrutsTransition.MANUAL_ROUTING + "\""));
	}

	/** When the diagram opens, an action with a form bean and a global forward show their details. */
	@Test
	public void nodeDetailsShowWhenTheDiagramOpens() throws Exception {
		StrutsConfigEditor editor = open("design");
		GraphicalViewer viewer = editor.getFlowModeler().getGraphicalViewer();
		for (StrutsActivity node : new StrutsActivity[] { activity(editor, 4, "/login"), activity(editor, 6, "home") }) {
			GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(node);
			// The second child figure holds the details; a preferred height above its insets means
			// it has content.
			IFigure details = ((GraphicalEditPart) part.getChildren().get(1)).getFigure();
			assertTrue(node.getDetailString(),
					details.getPreferredSize().height > details.getInsets().getHeight());
		}
	}

	/** With the grid shown by the preference, one View > Grid click hides it and the next shows it. */
	@Test
	public void gridToggleFollowsWhatIsShown() throws Exception {
		// Set before opening, since the designer reads it then; it is restored in finally.
		StrutsPlugin.getDefault().getPreferenceStore().setValue(StrutsConstants.GRID_VISIBILITY_PREF, true);
		try {
			StrutsConfigEditor editor = open("design");
			GraphicalViewer viewer = editor.getFlowModeler().getGraphicalViewer();
			IAction grid = designAction(editor, GEFActionConstants.TOGGLE_GRID_VISIBILITY);
			assertTrue(grid.isChecked());
			grid.run();
			assertEquals(Boolean.FALSE, viewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE));
			assertFalse(grid.isChecked());
			grid.run();
			assertEquals(Boolean.TRUE, viewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE));
		} finally {
			StrutsPlugin.getDefault().getPreferenceStore().setToDefault(StrutsConstants.GRID_VISIBILITY_PREF);
		}
	}

	/** Snap to grid toggles, zoom in zooms; refresh shows an action typed into the source. */
	@Test
	public void snapZoomAndRefresh() throws Exception {
		StrutsConfigEditor editor = open("design");
		IAction snap = designAction(editor, ToggleSnapToGridAction.ID);
		boolean snapping = snap.isChecked();
		snap.run();
		assertEquals(!snapping, snap.isChecked());
		designAction(editor, GEFActionConstants.ZOOM_IN).run();
		assertTrue(((ZoomManager) editor.getFlowModeler().getAdapter(ZoomManager.class)).getZoom() > 1);
		IDocument doc = document(editor);
		// Typed on the design page's document; the diagram shows it only after the refresh below.
		doc.replace(doc.get().indexOf("</action-mappings>"), 0, "<action path=\"/typed\" forward=\"/typed.jsp\"/>\n");
		spin();
		designAction(editor, RefreshFlowViewAction.ID).run();
		activity(editor, 5, "/typed");
	}

	/** Revert to saved, once confirmed, brings back the saved text. */
	@Test
	public void revertToSaved() throws Exception {
		StrutsConfigEditor editor = open("source");
		IDocument doc = document(editor);
		// Inserting at offset 0 makes the document differ from the saved file.
		doc.replace(0, 0, "<!-- edit -->");
		TestProjects.press = "OK";
		// The source page editor is reached by reflection.
		java.lang.reflect.Method m = StrutsConfigEditor.class.getDeclaredMethod("getSourceEditor");
		m.setAccessible(true);
		ITextEditor source = (ITextEditor) m.invoke(editor);
		source.getAction(ITextEditorActionConstants.REVERT_TO_SAVED).run();
		assertEquals(CONFIG, doc.get());
	}

	/** On the source page, Edit > Content Assist runs the page's own content assist: its proposals open. */
	@Test
	public void contentAssistOnTheSourcePage() throws Exception {
		StrutsConfigEditor editor = open("source");
		IAction assist = null;
		for (IContributionItem item : editor.getEditorSite().getActionBars().getMenuManager().findMenuUsingPath("edit").getItems()) {
			// Items contributed through the editor's action bars come wrapped, so the inner item
			// is examined.
			if (item instanceof SubContributionItem)
				item = ((SubContributionItem) item).getInnerItem();
			if (item instanceof ActionContributionItem && ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS
					.equals(((ActionContributionItem) item).getAction().getActionDefinitionId()))
				assist = ((ActionContributionItem) item).getAction();
		}
		assertNotNull("no Content Assist in the Edit menu", assist);
		assertTrue(assist.isEnabled());
		// The caret goes just inside action-mappings, where proposals exist.
		editor.selectAndReveal(document(editor).get().indexOf("<action-mappings>") + "<action-mappings>".length(), 0);
		// The proposal popup opens as a new shell, so a rise in the shell count shows it opened.
		int shells = Display.getCurrent().getShells().length;
		assist.run();
		spin();
		assertTrue(Display.getCurrent().getShells().length > shells);
	}

	/** The editor answers the overview page of its design page. */
	@Test
	public void overviewPageOfTheDesigner() throws Exception {
		StrutsConfigEditor editor = open("design");
		assertTrue(editor.getAdapter(IContentOverviewPage.class) instanceof IContentOverviewPage);
	}

	/** Export image stops at the licence check: the refusal is shown and no file dialog follows. */
	@Test
	public void exportImageStopsAtTheLicenceCheck() throws Exception {
		StrutsConfigEditor editor = open("design");
		dismissed.clear();
		new ExportImageAction(editor.getFlowModeler()).run();
		spin();
		assertEquals("[Licence]", dismissed.toString());
	}

	/** The flow designer preference page is registered under the Struts page, with the initializer's defaults. */
	@Test
	public void preferencePageAndDefaults() {
		boolean found = false;
		// Order 0 lists every node in pre-order, so pages nested under the Struts page are found
		// too.
		for (Object o : PlatformUI.getWorkbench().getPreferenceManager().getElements(0)) {
			if ("com.privavik.eclipse.struts.editor.modeler.ui.ModelerPreferencePage".equals(((IPreferenceNode) o).getId()))
				found = true;
		}
		assertTrue(found);
		assertEquals("design", StrutsPlugin.getDefault().getPreferenceStore().getDefaultString("startmode"));
	}

	/** Selecting a Struts project's file in a view makes it the selected project. */
	@Test
	public void selectionFollowsTheSelectedProject() throws Exception {
		page().showView("org.eclipse.ui.navigator.ProjectExplorer");
		while (Display.getCurrent().readAndDispatch()) {
			// lets the selection manager register, as it does after start-up
		}
		org.eclipse.ui.navigator.CommonNavigator nav = (org.eclipse.ui.navigator.CommonNavigator) page()
				.findView("org.eclipse.ui.navigator.ProjectExplorer");
		// Selecting the config file in the navigator should make its project the selected one.
		nav.getCommonViewer().setSelection(new StructuredSelection(config));
		assertEquals(project, org.easystruts.eclipse.utils.ProjectEclipseUtils.getSelectedProject());
	}
}
