/*
 * Positions the figures of the struts config diagram and reroutes its edges orthogonally on the
 * diagram's y graph. layout() picks either the grid layout (free layout mode) or a one-off
 * hierarchic auto layout, then calls doRouting and clears the selection marks. setConstraint,
 * doRouting and layout share the diagram's edgeMap and nodeMap flags: setConstraint marks edges
 * that cross a figure's new bounds, doRouting reroutes only when some edge or node is marked, and
 * layout clears the marks afterwards. The router is built lazily and shared by both layout paths.
 */
package com.privavik.eclipse.struts.editor.modeler.graph;

import com.privavik.eclipse.modeling.core.layout.GridLayout;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsConfigDiagramEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.dialogs.MessageDialog;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.YList;
import y.geom.YLineSegmentCursor;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.layout.BufferedLayouter;
import y.layout.DefaultLayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.hierarchic.IncrementalHierarchicLayouter;
import y.layout.hierarchic.incremental.EdgeLayoutDescriptor;
import y.layout.hierarchic.incremental.IncrementalHintsFactory;
import y.layout.hierarchic.incremental.NodeLayoutDescriptor;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.ReducedSphereOfActionStage;

/**
 * Freeform layout that applies grid or y graph layouts and edge routing to
 * the struts config diagram.
 */
public class StrutsGraphLayoutManager extends FreeformLayout
{	
	private StrutsConfigDiagramEditPart diagramPart;
	private StrutsConfigDiagram diagram;
	private boolean transpose = true;
	/**
	 * Stays null until the first doRouting or auto layout call; doRouting treats null as meaning
	 * the stored paths have not been restored yet.
	 */
	private OrthogonalEdgeRouter router;
	private StrutsEditor editor;
	private GridLayout gridLayout;
	private IncrementalHierarchicLayouter layouter;
	private IncrementalHintsFactory hintsFactory;
	
	// minimum spacing between activity blocks
	public final static int MIN_SPACING = 50;
	/**
	 * Constructor for StrutsGraphLayoutManager.
	 */
	public StrutsGraphLayoutManager(StrutsConfigDiagramEditPart part)
	{
		diagramPart = part;
		diagram = (StrutsConfigDiagram) diagramPart.getModel();
		editor = diagram.getStrutsEditor();
		gridLayout = new GridLayout(this,50,300,100,MIN_SPACING);
		layouter = createIHierarchicLayouter();
		layouter.setLayoutMode((byte)0);
		hintsFactory = layouter.createIncrementalHintsFactory();
	}

	/**
	 * Routing must run before the marks are cleared, because doRouting decides whether to reroute
	 * by counting the marked edges and nodes; clearing them afterwards means the next call only
	 * reroutes what later constraint changes mark.
	 */
	public void layout(IFigure container)
	{
		if(editor.getLayoutMode() == StrutsConstants.FREE_LAYOUT ) 
		{
			doGridLayout(container);
		} 
		else 
		{
			doAutoLayout();
		}
		
		printSelectedEdges((StrutsConfigDiagram)diagramPart.getModel());
		doRouting();
		deselectAllEdges();
		deselectSelectedNodes();
		
	}
	
	
	/**
	 * Reroutes only the parts of the y graph that are marked, in two passes (marked edges, then
	 * marked nodes), and finally copies the routed paths back to the connection figures.
	 */
	public void doRouting()
	{
		DefaultLayoutGraph yGraph = ((StrutsConfigDiagram) diagramPart.getModel()).graph;

		// On the first call, stored automatic paths are restored (or the whole graph is routed
		// once) and then every edge mark is cleared. As a result the marked-edge pass below finds
		// zero edges and is skipped.
		if(router == null) {
			router = createOrthogonalEdgeRouter();
			
			doFirstTimeRouting();
			deselectAllEdges();

		}

		printSelectedEdges(diagram);
		router.setSphereOfAction((byte) 2);
		// The router runs only when at least one edge is marked, wrapped in a
		// ReducedSphereOfActionStage so that it works on the marked elements.
		if(getSelectedEdges(diagram) > 0)
		{
			BufferedLayouter bufferedLayouter = new BufferedLayouter(new ReducedSphereOfActionStage(router));
			bufferedLayouter.doLayout(yGraph);
		}
		
		printSelectedNodes(diagram);
		router.setSphereOfAction((byte) 4);
		// The same wrapped router runs for marked nodes, with the sphere of action set just above.
		if(getSelectedNodes(diagram) > 0)
		{
			BufferedLayouter bufferedLayouter = new BufferedLayouter(new ReducedSphereOfActionStage(router));
			bufferedLayouter.doLayout(yGraph);
		}
		
		// The y graph now holds the routed paths; the edit part transfers them to the figures.
		diagramPart.applyRouterResults();
	}
	
	
	/**
	 * Builds an incremental hierarchic layouter with orthogonally routed edges at least 30 apart,
	 * and with at least 100 between nodes and between layers.
	 */
	public static IncrementalHierarchicLayouter createIHierarchicLayouter() 
	{
		IncrementalHierarchicLayouter layout = new IncrementalHierarchicLayouter();

		EdgeLayoutDescriptor elD = new EdgeLayoutDescriptor();
		elD.setOrthogonallyRouted(true);
		elD.setMinimumDistance(30.0);

		layout.setEdgeLayoutDescriptor(elD);

		NodeLayoutDescriptor nlD = new NodeLayoutDescriptor();
		nlD.setMinimumDistance(100.0);
		layout.setNodeLayoutDescriptor(nlD);

		layout.setMinimumLayerDistance(100.0);

		return layout;
	}
	
	/**
	 * Shared router settings: 30 minimum spacing between routed edges and from edges to nodes.
	 */
	public static OrthogonalEdgeRouter createOrthogonalEdgeRouter () {
		OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
		router.setMinimumDistance(30);
		router.setMinimumDistanceToNode(30);
		router.setSphereOfAction((byte) 0);
		
		return router;
	}
	/**
	 * @see org.eclipse.draw2d.XYLayout#setConstraint(IFigure, Object)
	 */
	public void setConstraint(IFigure figure, Object newConstraint)
	{
		// A null constraint goes straight to the superclass and marks no edges.
		if (newConstraint == null)
		{
			super.setConstraint(figure, newConstraint);
			return;
		}
		
		StrutsConfigDiagram diagram = (StrutsConfigDiagram) diagramPart.getModel();
		Rectangle bounds = (Rectangle) newConstraint;
		
		// Every edge with a path segment crossing the figure's new bounds is marked, so the next
		// doRouting reroutes it around the moved or resized figure.
		EdgeCursor ec = diagram.graph.edges();
		while(ec.ok())
		{
			Edge edge = ec.edge();
			if(intersects(diagram.graph, edge, bounds))
			{
				diagram.edgeMap.setBool(edge, true);
			}
			ec.next();
		}
		
		super.setConstraint(figure, newConstraint);
	}

	/**
	 * Converts the draw2d bounds to a YRectangle and tests each segment of the edge's current
	 * path, returning true at the first hit. For example, bounds (0,0,100,50) and a segment from
	 * (50,-10) to (50,80) give true; a path lying entirely at y=200 gives false.
	 */
	private boolean intersects(DefaultLayoutGraph graph, Edge edge, Rectangle rectangle)
	{
		YRectangle yRect = new YRectangle(
						rectangle.x, 
						rectangle.y, 
						rectangle.width, 
						rectangle.height
						);
		YLineSegmentCursor lsC = graph.getPath(edge).lineSegments();
		while (lsC.ok())
		{
			if (lsC.lineSegment().intersects(yRect))
				return true;
			lsC.next();
		}
		return false;
	}
	
	/**
	 * The grid layout fills a constraint map from the container's figures, and the diagram part
	 * applies those constraints to its children.
	 */
	private void doGridLayout(IFigure container)
	{
		gridLayout.gridLayout(container,false);
		diagramPart.applyGridLayouterResults(gridLayout.getConstraintMap());
	}
	
	/**
	 * Runs a hierarchic layout over the whole diagram graph, optionally resetting node sizes
	 * first. It saves the editor once if needed and then switches the diagram part back to free
	 * layout mode.
	 */
	private void doAutoLayout()
	{
		// create the hierarchic layout algorithm
		HierarchicLayouter layout = new HierarchicLayouter();
		// specify some options
		layout.setMinimalEdgeDistance(30);
		layout.setMinimalLayerDistance(100);
		layout.setMinimalNodeDistance(100);
		layout.setRoutingStyle((byte) 1);
		
		StrutsConfigDiagram diagram = (StrutsConfigDiagram) diagramPart.getModel();

		List children = diagramPart.getChildren();
		
		boolean reset = true;
		
		// The user is asked about resetting sizes only when the first child already has a stored
		// size; otherwise every size is reset without asking.
		if (children.size() > 0 &&
				((StrutsActivity)((GraphicalEditPart)children.get(0)).getModel()).getSize() != null)
		{
			reset = MessageDialog.openQuestion(null, Messages.StrutsGraphLayoutManager_common_dialog_title_auto_layout, Messages.StrutsGraphLayoutManager_dialog_message_reset_node_sizes);
		}
		
		// reset the routing for each of the activities
		Iterator iter = diagramPart.getChildren().iterator();
		// Each activity's routing is reset, and when reset is true its size becomes the figure's
		// preferred size, so the layout sees current sizes.
		while (iter.hasNext())
		{
			GraphicalEditPart activityEP = (GraphicalEditPart) iter.next();
			StrutsActivity activity = (StrutsActivity) activityEP.getModel();
			activity.resetRouting();
			if(reset) 
			{
			    activity.setSize(activityEP.getFigure().getPreferredSize());
			}
		}
		
		// apply the layout algorithm
		DefaultLayoutGraph graph = diagram.graph;
		// The layout works on diagram.graph directly, and applyGraphLayouterResults copies the
		// node positions to the edit parts.
		layout.doLayout(graph);
		
		diagramPart.applyGraphLayouterResults();

		if (router == null)
		{
			router = createOrthogonalEdgeRouter();
		}
		
		router.setSphereOfAction((byte) 0);

		
		diagramPart.applyRouterResults();
		
		deselectAllEdges();
		
		// The editor is saved after the first auto layout only; setMexSaved records this so later
		// auto layouts skip the save.
		if (!diagram.isMexSaved())
		{
			diagram.getStrutsEditor().doSave(null);
			diagram.setMexSaved();
		}
		diagramPart.setLayoutMode(StrutsConstants.FREE_LAYOUT);
	}

	/**
	 * Restores each automatically routed transition's stored path onto its edge in the y graph. As
	 * soon as one automatic transition has no stored path, the router runs once over the whole
	 * graph and the remaining transitions are not visited.
	 */
	private void doFirstTimeRouting()
	{
		StrutsConfigDiagram diagram = (StrutsConfigDiagram) diagramPart.getModel();
		
		Iterator iter = diagram.getChildren().iterator();
		while (iter.hasNext())
		{
			StrutsActivity activity = (StrutsActivity) iter.next();
			Iterator iter2 = activity.getOutgoingTransitions().iterator();
			while (iter2.hasNext())
			{
				StrutsTransition trans = (StrutsTransition) iter2.next();
				if (trans.getRoutingType().intValue() == StrutsTransition.AUTOMATIC_ROUTING)
				{
					YList autoPath = trans.getAutoPath();
					if (autoPath == null)
					{
						// just do one auto layout if any of the autopaths are missing
						BufferedLayouter bufferedLayouter = new BufferedLayouter(router);
						bufferedLayouter.doLayout(diagram.graph);
						return;
					}
					diagram.graph.setPath(trans.edge, autoPath);
				}
			}
		}
	}

	/**
	 * Gives every incoming edge of any node with in-degree 5 or more the same target port
	 * constraint and a relative target point of (0,0), then registers the map under the target
	 * port constraint key. A node with 6 incoming edges gets all 6 constrained; one with 4 gets
	 * none.
	 */
	private void createPortConstraints(DefaultLayoutGraph graph)
	{  
	    // Create a map for port constraints on each edge.
	    EdgeMap tpcEdgeMap = graph.createEdgeMap();
	    Node[] nodes = graph.getNodeArray();
	    
	    for(int i=0;i<nodes.length;i++)
	    {
	    	Node node = nodes[i];
	        // restrict allowed directions for incoming edges on all nodes with at least five incoming edges
	        PortConstraint pc = PortConstraint.create((byte) 1, true);
	        if (node.inDegree() >= 5)
	        {
		        EdgeCursor ec = node.inEdges();
		        while(ec.ok())
		        {
		        	tpcEdgeMap.set(ec.edge(), pc);
		        	graph.setTargetPointRel(ec.edge(), new YPoint(0,0));
		        	ec.next();
		        }
		    }
	    }

	    // Register the map with the graph
	    graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, tpcEdgeMap);
	}
	
	/**
	 * Under the same in-degree threshold, it puts all incoming edges of a node into one group
	 * whose id is built from the node's hash code, for example "123ingroup". The map is registered
	 * under the target group id key so those edges share a target.
	 */
	private void groupEdges(DefaultLayoutGraph graph)
	{
	    // Create a map for group ids on each edge.
	    EdgeMap groupEdgeMap = graph.createEdgeMap();
	    Node[] nodes = graph.getNodeArray();
	    
	    for(int i=0;i<nodes.length;i++)
	    {
	    	Node node = nodes[i];
	        // group the incoming edges on all nodes with at least five incoming edges
	        if (node.inDegree() >= 5)
	        {
	        	String groupID = node.hashCode() + "ingroup";
		        EdgeCursor ec = node.inEdges();
		        while(ec.ok())
		        {
		        	groupEdgeMap.set(ec.edge(), groupID);
		        	ec.next();
		        }
		    }
	    }

	    // Register the map with the graph
	    graph.addDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY, groupEdgeMap);
	}
	
	/**
	 * Sets the mark of every edge in the y graph to false, including edges that setConstraint
	 * never marked.
	 */
	private void deselectAllEdges()
	{
		StrutsConfigDiagram diagram = (StrutsConfigDiagram) diagramPart.getModel();
		DefaultLayoutGraph yGraph = diagram.graph;
		
		// edge selection map
		Edge[] edges = yGraph.getEdgeArray();
		for(int i=0;i<edges.length;i++)
		{
			diagram.edgeMap.setBool(edges[i],false);
		}
	}
	
	/**
	 * Unmarks only the nodes held on the diagram's selected node list, then empties the list.
	 */
	private void deselectSelectedNodes()
	{
		Iterator iter = diagram.getSelectedNodeList().iterator();
		while(iter.hasNext())
		{
			Node node = (Node)iter.next();
			diagram.nodeMap.setBool(node, false);
		}
		diagram.getSelectedNodeList().clear();
	}
	
	/**
	 * Counts the nodes whose nodeMap flag is true; doRouting runs the node pass only when this
	 * count is above zero.
	 */
	private int getSelectedNodes(StrutsConfigDiagram diagram)
	{
		int selected = 0;
		Node[] nodes = diagram.graph.getNodeArray();
		for(int i=0;i<nodes.length;i++)
		{
			if(diagram.nodeMap.getBool(nodes[i]))
			{
				selected++;
			}
		}
		return selected;
	}
	
	private void printSelectedNodes(StrutsConfigDiagram diagram)
	{
		int selected = 0;
		Node[] nodes = diagram.graph.getNodeArray();
		for(int i=0;i<nodes.length;i++)
		{
			if(diagram.nodeMap.getBool(nodes[i]))
			{
				selected++;
			}
		}
	}
	
	/**
	 * Counts the edges whose edgeMap flag is true; doRouting runs the edge pass only when this
	 * count is above zero.
	 */
	private int getSelectedEdges(StrutsConfigDiagram diagram)
	{
		int selected = 0;
		Edge[] edges = diagram.graph.getEdgeArray();
		for(int i=0;i<edges.length;i++)
		{
			if(diagram.edgeMap.getBool(edges[i]))
			{
				selected++;
			}
		}
		return selected;
	}
	
	private void printSelectedEdges(StrutsConfigDiagram diagram)
	{
		int selected = 0;
		Edge[] edges = diagram.graph.getEdgeArray();
		for(int i=0;i<edges.length;i++)
		{
			if(diagram.edgeMap.getBool(edges[i]))
			{
				selected++;
			}
		}
	}

	/**
	 * Writes the label and each point of the first edge's path to standard output; nothing is
	 * printed for the points when that edge has no path.
	 */
	public static void printEdgeLayout(String label, DefaultLayoutGraph graph)
	{
		System.out.println("Label " + label);
		Edge edge = graph.getEdgeArray()[0];
		YPointPath path = graph.getPath(edge);
		if(path != null)
		{
			Iterator iter = path.iterator();
			while(iter.hasNext())
			{
				YPoint point = (YPoint)iter.next();
				System.out.println(point);
			}
		}
	}
}
