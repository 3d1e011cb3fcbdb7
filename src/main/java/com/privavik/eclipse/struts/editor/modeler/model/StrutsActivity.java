package com.privavik.eclipse.struts.editor.modeler.model;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.easystruts.struts.config.ActionConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

import y.base.Node;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;

/**
 * A node of the flow: an action (4), an action that only forwards (5), a global forward (6) or
 * a page (HTML 1, JSP 2, XML 3, other 0). Its box is kept both here (location and size as the
 * user or the saved layout gave them; null while unknown) and on its node in the diagram's
 * layout graph, where the layouters and the edge router read and change it.
 */
public class StrutsActivity extends StrutsFlowElement {

	public static final String BOUNDS = "bounds";

	/** The node in the diagram's layout graph; null for an activity outside a diagram. */
	public Node node;

	/** The synchronize pass of the diagram that last met this activity. */
	public int synchPass;

	private StrutsConfigDiagram configDiagram;
	private String path;
	/**
	 * Stays -1 for an activity made by the no-argument constructor until a type is set.
	 */
	private int nodeType = -1;
	private String name;
	private String type;
	private ActionConfig actionConfig;
	private IPath fullPath;
	private Point location;
	private Dimension size;
	private boolean removed;
	private boolean missingFromSource;
	private List inputs = new ArrayList();
	private List outputs = new ArrayList();

	/** An activity outside any diagram, as the palette creates it. */
	public StrutsActivity() {
	}

	/**
	 * An activity of the diagram for the path; a negative node type is taken from the path (an
	 * action URL is an action, otherwise the page kind of the file extension).
	 */
	public StrutsActivity(String path, int nodeType, StrutsConfigDiagram diagram) {
		this.path = path;
		this.configDiagram = diagram;
		this.nodeType = nodeType >= 0 ? nodeType : typeOfPath(path);
		// The node gets a minimal box at once, so layouters and the router have a size before any
		// figure is measured.
		node = diagram.graph.createNode();
		diagram.graph.setSize(node, StrutsConstants.MIN_NODE_WIDTH, StrutsConstants.MIN_NODE_HEIGHT);
	}

	private static int typeOfPath(String path) {
		// A null path is read as empty and so becomes an other node; lower case lets upper-case
		// endings match.
		String p = path == null ? "" : path.toLowerCase(); //$NON-NLS-1$
		// A path under "/do/", e.g. "/do/login", counts as an action just like one ending in the
		// action suffix.
		if (p.endsWith(StrutsConstants.ACTION_SUFFIX) || p.startsWith("/do/")) //$NON-NLS-1$
			return StrutsConstants.ACTION_NODE;
		if (p.endsWith(".jsp") || p.endsWith(".jspf")) //$NON-NLS-1$ //$NON-NLS-2$
			return StrutsConstants.JSP_NODE;
		if (p.endsWith(".html") || p.endsWith(".htm")) //$NON-NLS-1$ //$NON-NLS-2$
			return StrutsConstants.HTML_NODE;
		if (p.endsWith(".xml")) //$NON-NLS-1$
			return StrutsConstants.XML_NODE;
		return StrutsConstants.OTHER_NODE;
	}

	public StrutsConfigDiagram getConfigDiagram() {
		// A diagram is itself an activity and answers itself; other activities answer the diagram
		// they were made for, or null.
		if (this instanceof StrutsConfigDiagram)
			return (StrutsConfigDiagram) this;
		return configDiagram;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		String old = this.path;
		this.path = path;
		// PropertyChangeSupport drops the event when old and new are equal and non-null, so
		// setting the same path is silent.
		firePropertyChange("Path", old, path); //$NON-NLS-1$
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		int old = this.nodeType;
		this.nodeType = nodeType;
		if (old != nodeType)
			firePropertyChange("nodeType", new Integer(old), new Integer(nodeType)); //$NON-NLS-1$
	}

	/** The form bean name of an action. */
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("Name", old, name); //$NON-NLS-1$
	}

	/** The class of an action. */
	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type); //$NON-NLS-1$
	}

	public ActionConfig getActionConfig() {
		return actionConfig;
	}

	/** The details shown are read from the config, so a new one is announced as a type change. */
	public void setActionConfig(ActionConfig actionConfig) {
		ActionConfig old = this.actionConfig;
		this.actionConfig = actionConfig;
		// Listeners of "Type" get Strings from setType but ActionConfig objects from here.
		firePropertyChange("Type", old, actionConfig); //$NON-NLS-1$
	}

	/** The workspace path of the page file, when it is known better than from the web root. */
	public void setFullPath(IPath fullPath) {
		this.fullPath = fullPath;
	}

	/**
	 * The page file behind a page node: the full path it was given, or its path (without query)
	 * under the web root of the config's project; null for actions and forwards.
	 */
	public IFile getFile() {
		if (fullPath != null)
			return ResourcesPlugin.getWorkspace().getRoot().getFile(fullPath);
		// Types above XML_NODE (actions, forwarding actions, global forwards) have no page file;
		// -1 and 0 to 3 go on.
		if (nodeType > StrutsConstants.XML_NODE || path == null || getConfigDiagram() == null)
			return null;
		IProject project = getConfigDiagram().getStrutsConfigEditor().getProject();
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);
		if (webProject == null)
			return null;
		// Only the part before the first '?' is used, e.g. "/a.jsp?x=1" gives "/a.jsp".
		IPath filePath = webProject.getFullWebRootPath().append(path.split("\\?", 2)[0]); //$NON-NLS-1$
		return ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
	}

	/** The label of the node: the global forward's name, otherwise the path, shortened in front. */
	public String getTitle() {
		String title = path == null ? "" : path; //$NON-NLS-1$
		if (nodeType == StrutsConstants.GLOBAL_NODE)
			title = title.split(";", 2)[0]; //$NON-NLS-1$
		if (title.length() > StrutsConstants.maxLabelLength)
			title = "..." + title.substring(title.length() - StrutsConstants.maxLabelLength + 3); //$NON-NLS-1$
		return title;
	}

	public Image getIcon() {
		String key;
		switch (nodeType) {
		case StrutsConstants.HTML_NODE:
			key = StrutsPlugin.FLOW_HTML_IMAGE;
			break;
		case StrutsConstants.JSP_NODE:
			key = StrutsPlugin.FLOW_JSP_IMAGE;
			break;
		case StrutsConstants.XML_NODE:
			key = StrutsPlugin.FLOW_XML_IMAGE;
			break;
		case StrutsConstants.ACTION_NODE:
			key = StrutsPlugin.FLOW_ACTION_IMAGE;
			break;
		case StrutsConstants.ACTION_FORWARD_NODE:
			key = StrutsPlugin.FLOW_ACTION_FORWARD_IMAGE;
			break;
		case StrutsConstants.GLOBAL_NODE:
			key = StrutsPlugin.FLOW_FORWARD_IMAGE;
			break;
		case StrutsConstants.ERROR_NODE:
			key = StrutsPlugin.FLOW_ERROR_IMAGE;
			break;
		default:
			key = StrutsPlugin.FLOW_WEB_IMAGE;
		}
		return StrutsPlugin.getDefault().getImage(key);
	}

	/**
	 * The lines shown under the title: the class, form bean, scope, parameter and input of an
	 * action, the forward of a forwarding action, the path of a global forward.
	 */
	public String getDetailString() {
		StringBuffer details = new StringBuffer();
		if (actionConfig != null) {
			// Values given through setType and setName win over the config's.
			addDetail(details, "type", type != null ? type : actionConfig.getType()); //$NON-NLS-1$
			addDetail(details, "name", name != null ? name : actionConfig.getName()); //$NON-NLS-1$
			addDetail(details, "scope", actionConfig.getName() != null ? actionConfig.getScope() : null); //$NON-NLS-1$
			addDetail(details, "parameter", actionConfig.getParameter()); //$NON-NLS-1$
			addDetail(details, "forward", actionConfig.getForward()); //$NON-NLS-1$
			addDetail(details, "input", actionConfig.getInput()); //$NON-NLS-1$
		} else if (nodeType == StrutsConstants.GLOBAL_NODE && getForwardConfig() != null) {
			addDetail(details, "path", getForwardConfig().getPath()); //$NON-NLS-1$
		}
		return details.toString();
	}

	private static void addDetail(StringBuffer details, String key, String value) {
		// Null or empty values add nothing and the newline goes only between entries, so there are
		// no blank lines.
		if (value == null || value.length() == 0)
			return;
		if (details.length() > 0)
			details.append('\n');
		details.append(key).append(": ").append(value); //$NON-NLS-1$
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public boolean getMissingFromSource() {
		return missingFromSource;
	}

	/** A change is announced as a colour change, since missing actions are drawn grey. */
	public void setMissingFromSource(boolean missing) {
		if (missing == missingFromSource)
			return;
		missingFromSource = missing;
		// Null old and new values make sure the event is delivered.
		firePropertyChange(StrutsConstants.COLOR, null, null);
	}

	public void highlight() {
		firePropertyChange("highlight", Boolean.FALSE, Boolean.TRUE); //$NON-NLS-1$
	}

	public void unhighlight() {
		firePropertyChange("highlight", Boolean.TRUE, Boolean.FALSE); //$NON-NLS-1$
	}

	public List getIncomingTransitions() {
		return inputs;
	}

	public List getOutgoingTransitions() {
		return outputs;
	}

	public void addInput(StrutsTransition transition) {
		// A duplicate is not added again, but the edge and the event still follow, so re-adding
		// brings back an edge taken out of the graph.
		if (!inputs.contains(transition))
			inputs.add(transition);
		showEdge(transition);
		fireStructureChange("inputs", transition); //$NON-NLS-1$
	}

	public void addOutput(StrutsTransition transition) {
		if (!outputs.contains(transition))
			outputs.add(transition);
		showEdge(transition);
		fireStructureChange("outputs", transition); //$NON-NLS-1$
	}

	public void removeInput(StrutsTransition transition) {
		inputs.remove(transition);
		hideEdge(transition);
		fireStructureChange("inputs", transition); //$NON-NLS-1$
	}

	public void removeOutput(StrutsTransition transition) {
		outputs.remove(transition);
		hideEdge(transition);
		fireStructureChange("outputs", transition); //$NON-NLS-1$
	}

	/** A transition is in the layout graph while both of its ends list it. */
	private void showEdge(StrutsTransition t) {
		// The edge goes back only on the second of addOutput and addInput, once both lists hold
		// the transition; either call order works.
		if (t.edge != null && t.source != null && t.target != null
				&& t.source.outputs.contains(t) && t.target.inputs.contains(t)) {
			DefaultLayoutGraph graph = getConfigDiagram().graph;
			if (!graph.contains(t.edge))
				graph.reInsertEdge(t.edge);
			getConfigDiagram().edgeMap.setBool(t.edge, true);
		}
	}

	private void hideEdge(StrutsTransition t) {
		// Unlike showEdge, one end dropping the transition is enough to take the edge out.
		if (t.edge != null && getConfigDiagram() != null && getConfigDiagram().graph.contains(t.edge))
			getConfigDiagram().graph.removeEdge(t.edge);
	}

	/** Gives all outgoing transitions back to automatic routing. */
	public void resetRouting() {
		// Iterates a copy, so changes to the outputs during a reset do not break the loop.
		for (Iterator it = new ArrayList(outputs).iterator(); it.hasNext();)
			((StrutsTransition) it.next()).resetRouting();
	}

	public Point getLocation() {
		return location;
	}

	public Dimension getSize() {
		return size;
	}

	public void setLocation(Point location) {
		// Copied so later changes to the caller's point do not move the node unseen; the null old
		// value always gets the event delivered.
		this.location = location == null ? null : location.getCopy();
		updateNode();
		firePropertyChange(BOUNDS, null, getBounds());
	}

	public void setLocation(int x, int y) {
		setLocation(new Point(x, y));
	}

	public void setSize(Dimension size) {
		this.size = size == null ? null : size.getCopy();
		updateNode();
		firePropertyChange(BOUNDS, null, getBounds());
	}

	public void setSize(int width, int height) {
		setSize(new Dimension(width, height));
	}

	public void setBounds(Rectangle bounds) {
		setBounds(bounds.getLocation(), bounds.getSize());
	}

	/**
	 * A null or negative size leaves the size open (the figure's preferred size); a null location
	 * keeps the current one.
	 */
	public void setBounds(Point location, Dimension size) {
		if (location != null)
			this.location = location.getCopy();
		// getBounds reports an open size as -1, -1, so passing its result back keeps the size
		// open.
		this.size = size == null || size.width < 0 || size.height < 0 ? null : size.getCopy();
		updateNode();
		firePropertyChange(BOUNDS, null, getBounds());
	}

	/** The model bounds; an open size reads as -1, -1. Null while the location is unknown. */
	public Rectangle getBounds() {
		if (location == null)
			return null;
		return new Rectangle(location, size != null ? size : new Dimension(-1, -1));
	}

	private void updateNode() {
		if (node == null)
			return;
		DefaultLayoutGraph graph = getConfigDiagram().graph;
		if (location != null)
			graph.setLocation(node, location.x, location.y);
		// An open size leaves the node's size in the graph as it was.
		if (size != null)
			graph.setSize(node, size.width, size.height);
	}

	/**
	 * Takes bounds a layout gave the node's figure into the layout graph, and the location into
	 * the model if it had none. Returns whether the node's box in the graph changed.
	 */
	public boolean setLayoutBounds(Rectangle bounds) {
		// Only a missing location is filled; the model size is untouched and no BOUNDS event
		// fires, so callers refresh the figure themselves.
		if (location == null)
			location = bounds.getLocation();
		// Read before the graph is written, so the result compares the old box with the new one.
		Rectangle old = getAutoLayoutCostraints();
		DefaultLayoutGraph graph = getConfigDiagram().graph;
		graph.setLocation(node, bounds.x, bounds.y);
		graph.setSize(node, bounds.width, bounds.height);
		return !old.equals(bounds);
	}

	/** The node's box in the layout graph. */
	public Rectangle getAutoLayoutCostraints() {
		YRectangle r = getConfigDiagram().graph.getRectangle(node);
		// The graph holds doubles, each rounded to the nearest int, e.g. 10.5 becomes 11 and 10.4
		// becomes 10.
		return new Rectangle((int) Math.round(r.x), (int) Math.round(r.y), (int) Math.round(r.width),
				(int) Math.round(r.height));
	}

	/**
	 * The layout entry of the saved diagram: the key the diagram files the activity under, its
	 * location and, if set, its size.
	 */
	public Element toXML() {
		Element element = new Element("StrutsActivity"); //$NON-NLS-1$
		// The path is the fallback when the diagram's map does not hold this activity; the map is
		// searched by identity because the key may differ from the path.
		String key = path;
		for (Iterator it = getConfigDiagram().getStrutsActivityMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() == this) {
				key = (String) entry.getKey();
				break;
			}
		}
		element.setAttribute("path", key); //$NON-NLS-1$
		if (location != null)
			element.setAttribute("location", location.x + "," + location.y); //$NON-NLS-1$ //$NON-NLS-2$
		if (size != null)
			element.setAttribute("dimension", size.width + "," + size.height); //$NON-NLS-1$ //$NON-NLS-2$
		return element;
	}
}
