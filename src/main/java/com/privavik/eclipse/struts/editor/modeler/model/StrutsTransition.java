/*
 * A model edge between two activities that is mirrored as an edge in the diagram's layout graph
 * and exposed to the properties view with a single "Routing" property. The constructor registers
 * the transition as an output of the source and an input of the target, then creates the layout
 * edge. detach and reAttach remove and restore both links and the edge. Bendpoint edits fire a
 * "bendpoint" change. toXML saves either the user's relative bendpoints or, for an untouched
 * route, the absolute points of the layout path.
 */
package com.privavik.eclipse.struts.editor.modeler.model;

import com.privavik.eclipse.struts.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.jdom.Element;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.layout.DefaultLayoutGraph;

public class StrutsTransition extends StrutsFlowElement implements
        IPropertySource {

    public StrutsActivity source;

    public StrutsActivity target;

    private String name;

    /**
     * One of USER, FORWARD or INPUT. The deletion command uses it to decide how a link is removed
     * and later restored.
     */
    private int type;

    private boolean attached = true;

    /**
     * True once the user has shaped the route. toXML then writes bendpoints instead of the layout
     * path, and resetRouting clears it.
     */
    private boolean touched;

    private YList autoPath;

    protected List bendpoints = new ArrayList();

    public static final String BENDPOINT = "bendpoint";

    public static final int USER = 0;

    public static final int FORWARD = 1;

    public static final int INPUT = 2;

    public int synchPass;

    public Edge edge;

    public StrutsTransition(StrutsActivity source, StrutsActivity target,
            String label, int type) {
        this.source = source;
        this.target = target;
        this.name = label;
        this.type = type;
        source.addOutput(this);
        target.addInput(this);

        // The layout edge lives in the source's diagram graph and is flagged true in that
        // diagram's edge map, the same flag reAttach sets again.
        DefaultLayoutGraph graph = source.getConfigDiagram().graph;
        edge = graph.createEdge(source.node, target.node);
        source.getConfigDiagram().edgeMap.setBool(edge, true);
    }

    public void reAttach() {
        this.source.addOutput(this);
        this.target.addInput(this);
        // For a manually routed transition, reAttach fires a Routing change from automatic to
        // manual so that listeners take up the manual route again.
        if (routingType.intValue() == MANUAL_ROUTING) {
            this.firePropertyChange("Routing", new Integer(AUTOMATIC_ROUTING),
                    new Integer(MANUAL_ROUTING));
        }
        attached = true;
        DefaultLayoutGraph graph = source.getConfigDiagram().graph;
        // The edge is reinserted only if it is absent, so calling reAttach twice does not add it
        // twice.
        if (!graph.contains(edge)) {
            graph.reInsertEdge(edge);
        }
        source.getConfigDiagram().edgeMap.setBool(edge, true);

    }

    /**
     * The source and target fields are kept, so a later reAttach links the same two activities
     * again; only their lists and the graph edge change.
     */
    public void detach() {
        this.detachSource();
        this.detachTarget();
        attached = false;
        DefaultLayoutGraph graph = source.getConfigDiagram().graph;
        if (graph.contains(edge)) {
            graph.removeEdge(edge);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    public StrutsActivity getSource() {
        return source;
    }

    public StrutsActivity getTarget() {
        return target;
    }

    public Integer getRoutingType() {
        return routingType;
    }

    public boolean getTouched() {
        return touched;
    }

    public void setTouched(boolean value) {
        touched = value;
    }

    public void setName(String text) {
        name = text;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Joins the source path, name, target path and type with commas. For example, "/login",
     * "success", "/home.jsp" and FORWARD give "/login,success,/home.jsp,1". toXML stores this key
     * as the id.
     */
    public String getKey() {
        return new StringBuilder(String.valueOf(this.source.getPath())).append(
                ",").append(this.name).append(",").append(this.target.getPath())
                .append(",").append(type).toString();
    }

    public StrutsConfigDiagram getConfigDiagram() {
        return source.getConfigDiagram();
    }

    /**
     * Maps an Integer to the text at that index in VALS. An index outside the array yields
     * "INVALID" instead of an exception.
     */
    public static class NumberedLabelProvider extends LabelProvider {

        public String[] VALS;

        public NumberedLabelProvider(String[] vals) {
            VALS = vals;
        }

        public String getText(Object element) {
            Integer ival = (Integer) element;
            try {
                return VALS[ival.intValue()];
            } catch (ArrayIndexOutOfBoundsException e) {
                return "INVALID"; //$NON-NLS-1$
            }
        }

        public void setValues(String[] vals) {
            VALS = vals;
            fireLabelProviderChanged(null);
        }
    }

    /**
     * Index 0 holds the automatic label and index 1 the manual one, matching AUTOMATIC_ROUTING and
     * MANUAL_ROUTING.
     */
    static String[] R_VALS = new String[] {
            Messages.StrutsTransition_label_automatic,
            Messages.StrutsTransition_label_manual };

    private static NumberedLabelProvider RoutingProvider = new NumberedLabelProvider(
            R_VALS);

    public final static String ID_ROUTING = "Routing"; //$NON-NLS-1$

    /**
     * Starts as automatic. AUTOMATIC_ROUTING is static, so it already holds its value when this
     * instance field is set, even though it is declared further down.
     */
    private Integer routingType = new Integer(AUTOMATIC_ROUTING);

    public static int AUTOMATIC_ROUTING = 0;

    public static int MANUAL_ROUTING = 1;

    /**
     * The combo box lists the same array as RoutingProvider, and the static block below makes the
     * combo box render values through that provider.
     */
    private static IPropertyDescriptor[] pDescriptors = {
            new ComboBoxPropertyDescriptor(
                    ID_ROUTING,
                    Messages.StrutsTransition_combobox_routing0,
                    RoutingProvider.VALS) };

    static {
        ((ComboBoxPropertyDescriptor) pDescriptors[0])
                .setLabelProvider(RoutingProvider);
    }

    public Object getEditableValue() {
        return this;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        return pDescriptors;
    }

    public Object getPropertyValue(Object id) {
        if (id.equals(ID_ROUTING)) {
            return routingType;
        }
        return null;
    }

    public boolean isPropertySet(Object id) {
        return true;
    }

    public void resetPropertyValue(Object id) {
        id = null;
    }

    /**
     * Only Routing is handled and other ids are ignored. The value must be an Integer, and
     * listeners get both the old and the new type.
     */
    public void setPropertyValue(Object id, Object value) {
        if (id.equals(ID_ROUTING)) {
            Integer oldType = routingType;
            routingType = (Integer) value;
            this.firePropertyChange(ID_ROUTING, oldType, routingType);
        }
    }

    /**
     * Every bendpoint change fires with null old and new values, so listeners have to read the
     * whole list again.
     */
    public void setBendpoint(int index, StrutsBendpoint point) {
        bendpoints.set(index, point);
        this.firePropertyChange(BENDPOINT, null, null);
    }

    /**
     * A negative index appends the bendpoint at the end.
     */
    public void insertBendpoint(int index, StrutsBendpoint sbp) {
        if (index >= 0)
            bendpoints.add(index, sbp);
        else
            bendpoints.add(sbp);
        this.firePropertyChange(BENDPOINT, null, null);
    }

    public void removeBendpoint(int index) {
        bendpoints.remove(index);
        this.firePropertyChange(BENDPOINT, null, null);
    }

    public List getBendpoints() {
        return bendpoints;
    }

    /**
     * The given list replaces the field itself, so later edits to the previous list no longer
     * reach this transition.
     */
    public void setBendpoints(List points) {
        bendpoints = points;
        this.firePropertyChange(BENDPOINT, null, null);
    }

    /**
     * The Routing change fires before touched and the bendpoints are cleared, so listeners called
     * during that event still see the old bendpoints. The clear itself fires no bendpoint event.
     */
    public void resetRouting() {
        this.setPropertyValue(ID_ROUTING, new Integer(AUTOMATIC_ROUTING));
        touched = false;
        bendpoints.clear();
    }

    /**
     * A NullPointerException raised here is caught and ignored.
     */
    public void detachSource() {
        try {
            source.removeOutput(this);
        } catch (NullPointerException e) {
        }
    }

    public void detachTarget() {
        try {
            target.removeInput(this);
        } catch (NullPointerException e) {
        }
    }

    public void setAutoPath(YList path) {
        autoPath = path;
    }

    public YList getAutoPath() {
        return autoPath;
    }

    /**
     * The element's id is getKey and routingType is written as its number.
     */
    protected Element toXML() {
        Element node = new Element("StrutsTransition"); //$NON-NLS-1$
        node.setAttribute("id", this.getKey()); //$NON-NLS-1$
        node.setAttribute("routingType", routingType.toString()); //$NON-NLS-1$

        if (touched) {
            // Each bendpoint is saved as two "width,height" strings, rDim1 and rDim2; a dimension
            // of 10 by -5 becomes "10,-5".
            Element bendpointNode = new Element("Bendpoints"); //$NON-NLS-1$
            node.addContent(bendpointNode);
            for (Iterator iter = bendpoints.iterator(); iter.hasNext();) {
                Element pointNode = new Element("Point"); //$NON-NLS-1$
                bendpointNode.addContent(pointNode);
                StrutsBendpoint bp = (StrutsBendpoint) iter.next();
                Dimension dim = bp.getFirstRelDim();
                String write = new StringBuilder(String.valueOf(dim.width))
                        .append(",").append(dim.height).toString(); //$NON-NLS-1$
                pointNode.setAttribute("rDim1", write); //$NON-NLS-1$
                dim = bp.getSecondRelDim();
                write = new StringBuilder(String.valueOf(dim.width)).append(",")
                        .append(dim.height).toString(); //$NON-NLS-1$
                pointNode.setAttribute("rDim2", write); //$NON-NLS-1$
            }
        } else {
            // Layout points are truncated to ints, so a point at (12.7, 40.2) is written as
            // "12,40".
            Element bendpointNode = new Element("AutomaticBendpoints"); //$NON-NLS-1$
            node.addContent(bendpointNode);
            DefaultLayoutGraph graph = source.getConfigDiagram().graph;
            YPointPath path = graph.getPath(edge);
            for (Iterator iter = path.iterator(); iter.hasNext();) {
                Element pointNode = new Element("AbsolutePoint"); //$NON-NLS-1$
                bendpointNode.addContent(pointNode);
                YPoint point = (YPoint) iter.next();
                String location = new StringBuilder(
                        String.valueOf((int) point.x)).append(",").append(
                        (int) point.y).toString(); //$NON-NLS-1$
                pointNode.setAttribute("location", location); //$NON-NLS-1$
            }
        }
        return node;
    }
}
