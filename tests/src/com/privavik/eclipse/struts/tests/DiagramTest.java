package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityPropertiesCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.SetConstraintCommand;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import y.geom.YPoint;

/** The rules the flow designer rests on, on the diagram of a config. */
public class DiagramTest {
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\""
			+ " \"http://struts.apache.org/dtds/struts-config_1_2.dtd\">\n"
			+ "<struts-config>\n"
			+ "  <global-forwards>\n    <forward name=\"home\" path=\"/index.jsp\"/>\n  </global-forwards>\n"
			+ "  <action-mappings>\n"
			+ "    <action path=\"/login\" type=\"app.LoginAction\" input=\"/login.jsp\">\n"
			+ "      <forward name=\"success\" path=\"/welcome.jsp\"/>\n"
			+ "      <forward name=\"failure\" path=\"/login.jsp\"/>\n"
			+ "    </action>\n"
			+ "    <action path=\"/logout\" forward=\"/bye.jsp\"/>\n"
			+ "  </action-mappings>\n"
			+ "</struts-config>\n";

	private IProject project;
	private IFile config;
	private IWorkbenchPage page;

	@Before
	public void setUp() throws Exception {
		StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", "design");
		// The time in the name keeps projects from different tests distinct.
		project = TestProjects.createWebProject("DiagramTest" + System.currentTimeMillis(),
				"<?xml version=\"1.0\"?>\n<web-app></web-app>\n");
		TestProjects.addStrutsNature(project);
		config = TestProjects.writeFile(project, TestProjects.WEB_ROOT + "/WEB-INF/struts-config.xml", CONFIG);
		// a layout file without entries: no notice about a missing layout, nodes placed on the grid
		TestProjects.writeFile(project, TestProjects.WEB_ROOT + "/WEB-INF/.struts-config.mex",
				"<FlowViewLayout Version=\"1.2\"/>\n");
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@After
	public void tearDown() throws Exception {
		page.closeAllEditors(false);
		TestProjects.delete(project);
	}

	private StrutsEditor openDesigner() throws Exception {
		// Flushed before returning, so the figures already have their bounds when the test reads
		// them.
		StrutsConfigEditor editor = (StrutsConfigEditor) IDE.openEditor(page, config, StrutsConfigEditor.EDITOR_ID);
		StrutsEditor designer = editor.getFlowModeler();
		assertNotNull(designer);
		flush(designer);
		return designer;
	}

	/**
	 * Drains pending UI events, then flushes the viewer so that layout and figure bounds are
	 * current. This must run on the UI thread, since Display.getCurrent() is null elsewhere.
	 */
	private static void flush(StrutsEditor designer) {
		while (Display.getCurrent().readAndDispatch()) {
		}
		designer.getGraphicalViewer().flush();
	}

	/**
	 * Returns a copy, so stored bounds keep their value and the caller cannot move the figure.
	 */
	private static Rectangle figureBounds(StrutsEditor designer, Object model) {
		GraphicalViewer viewer = designer.getGraphicalViewer();
		return ((GraphicalEditPart) viewer.getEditPartRegistry().get(model)).getFigure().getBounds().getCopy();
	}

	@Test
	public void diagramHasOneNodePerActionForwardAndPageAndOneTransitionPerForward() throws Exception {
		StrutsConfigDiagram diagram = openDesigner().getConfigDiagram();

		Map types = new HashMap();
		for (Iterator it = diagram.getChildren().iterator(); it.hasNext();) {
			StrutsActivity activity = (StrutsActivity) it.next();
			// Keyed by title, so each page must appear as exactly one node. /login.jsp is both the
			// input and the failure target, yet yields one node.
			types.put(activity.getTitle(), new Integer(activity.getNodeType()));
		}
		Map expected = new HashMap();
		expected.put("/login", new Integer(4));
		expected.put("/logout", new Integer(5));
		expected.put("home", new Integer(6));
		expected.put("/index.jsp", new Integer(2));
		expected.put("/welcome.jsp", new Integer(2));
		expected.put("/login.jsp", new Integer(2));
		expected.put("/bye.jsp", new Integer(2));
		assertEquals(expected, types);

		Set forwards = new HashSet();
		Set inputs = new HashSet();
		for (Iterator it = diagram.getStrutsTransitionMap().values().iterator(); it.hasNext();) {
			StrutsTransition t = (StrutsTransition) it.next();
			// The name is null for the global forward and for an action's forward attribute. These
			// show up as "-null->".
			String link = t.getSource().getTitle() + " -" + t.getName() + "-> " + t.getTarget().getTitle();
			(t.getType() == StrutsTransition.FORWARD ? forwards : inputs).add(link);
		}
		Set expectedForwards = new HashSet();
		expectedForwards.add("home -null-> /index.jsp");
		expectedForwards.add("/login -success-> /welcome.jsp");
		expectedForwards.add("/login -failure-> /login.jsp");
		expectedForwards.add("/logout -null-> /bye.jsp");
		assertEquals(expectedForwards, forwards);
		assertEquals(1, inputs.size());
		// The input transition runs from the input page to its action, opposite to the forwards.
		assertTrue(inputs.toString(), inputs.contains("/login.jsp -null-> /login"));
	}

	@Test
	public void autoLayoutSeparatesNodesAndRoutesEdgesOrthogonallyFromBoxToBox() throws Exception {
		StrutsEditor designer = openDesigner();
		StrutsConfigDiagram diagram = designer.getConfigDiagram();
		// Mode 1 requests one automatic layout. The revalidate triggers it, and the mode returns
		// to 0 afterwards.
		designer.setLayoutMode(1);
		((GraphicalEditPart) designer.getGraphicalViewer().getContents()).getFigure().revalidate();
		flush(designer);
		assertEquals("the auto layout runs once", 0, designer.getLayoutMode());

		List nodes = diagram.getChildren();
		for (int i = 0; i < nodes.size(); i++)
			for (int j = i + 1; j < nodes.size(); j++) {
				Rectangle a = figureBounds(designer, nodes.get(i)), b = figureBounds(designer, nodes.get(j));
				// No two node figures may overlap, not even at an edge.
				assertTrue(a + " / " + b, !a.intersects(b));
			}

		int routed = 0;
		for (Iterator it = diagram.getStrutsTransitionMap().values().iterator(); it.hasNext();) {
			StrutsTransition t = (StrutsTransition) it.next();
			assertEquals(StrutsTransition.AUTOMATIC_ROUTING, t.getRoutingType().intValue());
			YPoint[] path = diagram.graph.getPath(t.edge).toArray();
			String text = t.getKey() + " " + java.util.Arrays.asList(path);
			assertTrue(text, path.length >= 2);
			for (int k = 0; k + 1 < path.length; k++)
				assertTrue(text, path[k].x == path[k + 1].x || path[k].y == path[k + 1].y);
			// Endpoints must lie on the border of the source and target figures, not inside them
			// or off them.
			assertTrue(text, onBorder(path[0], figureBounds(designer, t.getSource())));
			assertTrue(text, onBorder(path[path.length - 1], figureBounds(designer, t.getTarget())));
			// the connection shows that path
			PointList shown = ((PolylineConnection) figureOf(designer, t)).getPoints();
			assertEquals(text, path.length, shown.size());
			for (int k = 0; k < path.length; k++)
				assertEquals(text, new Point((int) path[k].x, (int) path[k].y), shown.getPoint(k));
			routed++;
		}
		// Four forwards plus the one input transition.
		assertEquals(5, routed);
	}

	private static Object figureOf(StrutsEditor designer, Object model) {
		return ((GraphicalEditPart) designer.getGraphicalViewer().getEditPartRegistry().get(model)).getFigure();
	}

	/**
	 * Inclusive on all sides. For a box at x 640 with width 170, right() is 810, and x = 810
	 * counts as on the border.
	 */
	private static boolean onBorder(YPoint p, Rectangle r) {
		boolean inside = p.x >= r.x && p.x <= r.right() && p.y >= r.y && p.y <= r.bottom();
		return inside && (p.x == r.x || p.x == r.right() || p.y == r.y || p.y == r.bottom());
	}

	@Test
	public void keysOfTheOutlineSelectTheirNodeOrConnection() throws Exception {
		StrutsEditor designer = openDesigner();
		StrutsConfigDiagram diagram = designer.getConfigDiagram();
		// the keys StrutsConfigEditor builds for an action, a local forward and a global forward
		designer.selectGraphicalEntity("/login.do");
		assertEquals(diagram.getStrutsActivityMap().get("/login.do"), selected(designer));
		designer.selectGraphicalEntity("/login.do,success,/welcome.jsp,1");
		assertEquals("/login,success,/welcome.jsp,1", ((StrutsTransition) selected(designer)).getKey());
		designer.selectGraphicalEntity("home;6");
		assertEquals("home", ((StrutsActivity) selected(designer)).getTitle());
		// An unknown key leaves nothing selected rather than failing.
		designer.selectGraphicalEntity("/nowhere.do");
		assertTrue(designer.getGraphicalViewer().getSelectedEditParts().isEmpty());
	}

	/** Renaming a node that the diagram does not have changes nothing, and its undo and redo neither. */
	@Test
	public void renameOfAMissingNodeIsUndoneWithoutHarm() throws Exception {
		StrutsEditor designer = openDesigner();
		StrutsConfigDiagram diagram = designer.getConfigDiagram();
		// Copied first, so the comparison is not against the same live map.
		Map before = new HashMap(diagram.getStrutsActivityMap());
		ForwardConfig missing = new ForwardConfig();
		missing.setName("nowhere");
		CommandStack stack = (CommandStack) designer.getAdapter(CommandStack.class);
		// Execute, undo and redo all run on a forward the diagram lacks. None may add, drop or
		// rekey a node.
		stack.execute(new ActivityPropertiesCommand(missing, diagram));
		stack.undo();
		stack.redo();
		assertEquals(before, diagram.getStrutsActivityMap());
	}

	private static Object selected(StrutsEditor designer) {
		List parts = designer.getGraphicalViewer().getSelectedEditParts();
		assertEquals(1, parts.size());
		return ((GraphicalEditPart) parts.get(0)).getModel();
	}

	@Test
	public void layoutWrittenOnSaveIsReadBackOnOpening() throws Exception {
		StrutsEditor designer = openDesigner();
		StrutsActivity login = (StrutsActivity) designer.getConfigDiagram().getStrutsActivityMap().get("/login.do");
		SetConstraintCommand move = new SetConstraintCommand();
		move.setPart(login);
		// A fixed rectangle, so the saved and reread bounds can be compared exactly.
		move.setLocation(new Rectangle(640, 420, 170, 130));
		((CommandStack) designer.getAdapter(CommandStack.class)).execute(move);
		flush(designer);
		assertTrue(designer.isDirty());
		Map before = new HashMap();
		for (Iterator it = designer.getConfigDiagram().getStrutsActivityMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			before.put(e.getKey(), figureBounds(designer, e.getValue()));
		}
		assertEquals(new Rectangle(640, 420, 170, 130), before.get("/login.do"));

		// Saving through the multi-page editor must also clear the designer's dirty state.
		page.getActiveEditor().doSave(null);
		assertTrue(!designer.isDirty());
		// Closing forces the reopen to read the layout back from the saved files.
		page.closeAllEditors(false);

		designer = openDesigner();
		Map after = new HashMap();
		for (Iterator it = designer.getConfigDiagram().getStrutsActivityMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			after.put(e.getKey(), figureBounds(designer, e.getValue()));
		}
		assertEquals(before, after);
	}
}
