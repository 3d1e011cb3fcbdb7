package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsDetails;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsLabel;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.easystruts.struts.config.ActionConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.Subgraph;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Edit part of a node of the flow: a box with the title (icon and path) over the details, as
 * wide as StrutsConstants fixes and at least as high. Its bounds come from the model when the
 * node has a location, otherwise from the diagram's grid layout; a double-click opens the Java
 * type of an action or the file of a page.
 */
public class StrutsResizableNodeEditPart extends StrutsActivityEditPart {

    private List modelChildren;

    /** The box of a node. */
    private static class NodeFigure extends Figure {
        NodeFigure() {
            ToolbarLayout layout = new ToolbarLayout();
            // The title and the details are stretched to the full width of the box.
            layout.setStretchMinorAxis(true);
            setLayoutManager(layout);
            setBorder(new LineBorder(ColorConstants.black, 1));
            setOpaque(true);
        }

        public Dimension getPreferredSize(int wHint, int hHint) {
            Dimension d = super.getPreferredSize(wHint, hHint).getCopy();
            // Width stays between MIN_NODE_WIDTH and MAX_NODE_WIDTH; height has only a lower
            // bound, so every detail line gets room.
            d.width = Math.max(StrutsConstants.MIN_NODE_WIDTH, Math.min(StrutsConstants.MAX_NODE_WIDTH, d.width));
            d.height = Math.max(StrutsConstants.MIN_NODE_HEIGHT, d.height);
            return d;
        }
    }

    protected IFigure createFigure() {
        IFigure figure = new NodeFigure();
        figure.setBackgroundColor(getDetailColor());
        return figure;
    }

    private StrutsActivity getActivity() {
        return (StrutsActivity) getModel();
    }

    /** The title and the details of the node. */
    protected List getModelChildren() {
        // Built once and reused, because GEF matches child edit parts by their model; new objects
        // on each call would recreate the children on every refresh.
        if (modelChildren == null) {
            modelChildren = new ArrayList();
            modelChildren.add(new StrutsLabel(getActivity()));
            modelChildren.add(new StrutsDetails(getActivity()));
        }
        return modelChildren;
    }

    /**
     * A node with a location is placed there (an open size takes the preferred size); one
     * without is left to the grid layout.
     */
    protected void refreshVisuals() {
        Rectangle bounds = getActivity().getBounds();
        // Without a location no constraint is set and the grid layout places the figure.
        if (bounds != null) {
            ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
        }
        getFigure().setBackgroundColor(getDetailColor());
    }

    public void propertyChange(PropertyChangeEvent event) {
        String prop = event.getPropertyName();
        if (StrutsActivity.BOUNDS.equals(prop)) {
            refreshVisuals();
        } else if (StrutsConstants.COLOR.equals(prop) || "nodeType".equals(prop)) { //$NON-NLS-1$
            getFigure().setBackgroundColor(getDetailColor());
        } else if ("highlight".equals(prop)) { //$NON-NLS-1$
            boolean on = ((Boolean) event.getNewValue()).booleanValue();
            // A new border each time: red and 2 pixels while highlighted, black and 1 pixel
            // otherwise.
            getFigure().setBorder(new LineBorder(on ? ColorConstants.red : ColorConstants.black, on ? 2 : 1));
        }
        // The superclass sees every event too, including the ones handled here.
        super.propertyChange(event);
    }

    private Color getDetailColor() {
        switch (getActivity().getNodeType()) {
        case StrutsConstants.HTML_NODE:
            return StrutsConstants.HTML_DETAIL_COLOR;
        case StrutsConstants.JSP_NODE:
            return StrutsConstants.JSP_DETAIL_COLOR;
        case StrutsConstants.XML_NODE:
            return StrutsConstants.XML_DETAIL_COLOR;
        case StrutsConstants.ACTION_NODE:
            return StrutsConstants.ACTION_DETAIL_COLOR;
        case StrutsConstants.ACTION_FORWARD_NODE:
            return StrutsConstants.ACTION_FORWARD_DETAIL_COLOR;
        case StrutsConstants.GLOBAL_NODE:
            return StrutsConstants.GLOBAL_DETAIL_COLOR;
        default:
            return StrutsConstants.PAGE_DETAIL_COLOR;
        }
    }

    /**
     * Takes the bounds of the grid layout into the figure and the layout graph; a node whose box
     * in the graph changed is marked for rerouting its connections.
     */
    public void applyGridLayouterResults(HashMap gridMap) {
        Rectangle bounds = (Rectangle) gridMap.get(getFigure());
        // Figures the grid layout did not place are left alone.
        if (bounds == null)
            return;
        getFigure().setBounds(bounds);
        StrutsActivity activity = getActivity();
        // Read before setLayoutBounds, which fills a missing location.
        boolean placed = activity.getLocation() == null;
        if (activity.setLayoutBounds(bounds))
            activity.getConfigDiagram().selectNode(activity);
        if (placed)
            refreshVisuals();
    }

    /** Takes the box the graph layouter gave the node into the model and the figure. */
    public void applyGraphLayouterResults() {
        Rectangle bounds = getActivity().getAutoLayoutCostraints();
        // Through the model, so the size becomes fixed and BOUNDS listeners see the new box.
        getActivity().setBounds(bounds);
        getFigure().setBounds(bounds);
    }

    /** Takes the routed paths into the connections leaving this node. */
    public void applyRouterResults() {
        for (Iterator iter = getSourceConnections().iterator(); iter.hasNext();) {
            ((StrutsTransitionEditPart) iter.next()).applyRouterResults();
        }
    }

    int getAnchorOffset() {
        return StrutsConstants.vertConnectionSeparation;
    }

    public void contributeNodesToGraph(CompoundDirectedGraph graph, Subgraph s, Map map) {
        Node node = new Node(this, s);
        // The preferred size already has the clamping of NodeFigure, so the graph node is at least
        // the minimal node size.
        Dimension size = getFigure().getPreferredSize();
        node.width = size.width;
        node.height = size.height;
        // Keeps BORDER_SIZE of room around the node in the directed layout.
        node.setPadding(new Insets(StrutsConstants.BORDER_SIZE));
        map.put(this, node);
        graph.nodes.add(node);
    }

    public void performRequest(Request request) {
        if (RequestConstants.REQ_OPEN.equals(request.getType())) {
            open();
        } else {
            super.performRequest(request);
        }
    }

    /**
     * Opens what is behind the node: the class of an action in the Java editor, the file of a
     * page in its default editor; otherwise says why it cannot.
     */
    private void open() {
        StrutsActivity activity = getActivity();
        int nodeType = activity.getNodeType();
        // Global forwards take this branch too; without an action config they get the no-type
        // warning rather than a file lookup.
        if (nodeType == StrutsConstants.ACTION_NODE || nodeType == StrutsConstants.ACTION_FORWARD_NODE
                || nodeType == StrutsConstants.GLOBAL_NODE) {
            ActionConfig config = activity.getActionConfig();
            String type = config != null ? config.getType() : null;
            if (type == null || type.length() == 0) {
                warn(Messages.StrutsResizableNodeEditPart_dialog_warning_message_no_type_available, activity.getTitle());
                return;
            }
            try {
                // findType on a project that is not a Java project fails with a
                // JavaModelException, a CoreException caught below.
                IJavaProject javaProject = JavaCore.create(activity.getConfigDiagram().getStrutsConfigEditor().getProject());
                IType javaType = javaProject.findType(type);
                if (javaType == null) {
                    warn(Messages.StrutsResizableNodeEditPart_dialog_warning_message_type_not_exist, type);
                    return;
                }
                JavaUI.openInEditor(javaType);
            } catch (CoreException e) {
                StrutsPlugin.getDefault().log("Unable to open " + type, e); //$NON-NLS-1$
                warn(Messages.StrutsResizableNodeEditPart_dialog_warning_message_unable_open_editor, type);
            }
            return;
        }
        IFile file = activity.getFile();
        // A file handle can stand for a missing resource, so existence is checked before opening.
        if (file == null || !file.exists()) {
            warn(Messages.StrutsResizableNodeEditPart_dialog_common_warning_message_unable_open_editor_file_not_exist,
                    activity.getPath());
            return;
        }
        try {
            // The editor is the one registered as default for the file.
            IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
        } catch (PartInitException e) {
            StrutsPlugin.getDefault().log("Unable to open " + file, e); //$NON-NLS-1$
            warn(Messages.StrutsResizableNodeEditPart_dialog_warning_message_unable_open_editor, activity.getPath());
        }
    }

    private void warn(String message, String subject) {
        MessageDialog.openWarning(getViewer().getControl().getShell(), Messages.StrutsPlugin_common_warning_title,
                MessageFormat.format(message, new Object[] { subject }));
    }
}
