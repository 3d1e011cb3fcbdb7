/*
 * Root edit part of the Struts config diagram. Its figure is a freeform layer laid out by
 * StrutsGraphLayoutManager, and an orthogonal router draws the connections. A "routing" property
 * event starts the layout manager's routing; every other event goes to the inherited handling. The
 * apply*Results methods pass layout and routing results down to each top-level child, and layout
 * mode is read from and written to the editor that owns the model.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.modeling.parts.DiagramEditPart;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.struts.editor.modeler.graph.StrutsGraphLayoutManager;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsConfigDiagramLayoutEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.policies.StrutsRootComponentEditPolicy;
import com.privavik.eclipse.struts.editor.modeler.ui.OrthogonalConnectionRouter;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;

public class StrutsConfigDiagramEditPart extends StrutsStructuredActivityEditPart
    implements DiagramEditPart {

    /**
     * Left empty so the root does not position itself from graph results; only its children are
     * placed.
     */
    protected void applyOwnResults(CompoundDirectedGraph graph, Map map) {
    }
    
    public void applyRouterResults() {

        // Every child is cast to StrutsResizableNodeEditPart; any other child type throws
        // ClassCastException in this and the next two forwarding loops.
        List states = getChildren();
        Iterator iter = states.iterator();
        StrutsResizableNodeEditPart state;
        while (iter.hasNext()) {
            state = (StrutsResizableNodeEditPart)iter.next();
            state.applyRouterResults();
        }
    }
    
    public void applyGraphLayouterResults() {

        List states = getChildren();
        Iterator iter = states.iterator();
        StrutsResizableNodeEditPart state;
        while (iter.hasNext()) {
            state = (StrutsResizableNodeEditPart)iter.next();
            state.applyGraphLayouterResults();
        }
    }
    
    /**
     * The same grid map is passed unchanged to every child.
     */
    public void applyGridLayouterResults(HashMap gridMap) {

        List states = getChildren();
        Iterator iter = states.iterator();
        StrutsResizableNodeEditPart state;
        while (iter.hasNext()) {
            state = (StrutsResizableNodeEditPart)iter.next();
            state.applyGridLayouterResults(gridMap);
        }
    }

	protected IFigure createFigure() {
		Figure f = new FreeformLayer();
		f.setLayoutManager(new StrutsGraphLayoutManager(this));
		// The 30-pixel margin keeps laid-out nodes away from the diagram's edges.
		f.setBorder(new MarginBorder(30));
		return f;
	}

	protected void createEditPolicies() {
		// Filter unused roles
		installEditPolicy(EditPolicy.NODE_ROLE, null);
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, null);

		// Visual component of the diagram is being removed/added
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new StrutsRootComponentEditPolicy());
		installEditPolicy(
				EditPolicy.LAYOUT_ROLE,
				new StrutsConfigDiagramLayoutEditPolicy());

	}

	public boolean isSelectable() {
		return false;
	}

	/**
	 * A new OrthogonalConnectionRouter, bound to this part, is set on the connection layer on
	 * every visual refresh.
	 */
	protected void refreshVisuals() {
		ConnectionLayer cLayer = (ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER);
        cLayer.setConnectionRouter(new OrthogonalConnectionRouter(this));
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("routing")) {
            ((StrutsGraphLayoutManager)getFigure().getLayoutManager()).doRouting();
		} else {
			super.propertyChange(event);
		}
	}
	
    public Object getAdapter(Class adapter) {
        // A SnapToGrid helper is returned only when the viewer's snap-to-grid property is true;
        // otherwise the request falls through to the superclass.
        if (adapter == SnapToHelper.class) {
            Boolean val = (Boolean)getViewer().getProperty(ToggleSnapToGridAction.SNAPTOGRID);
            if (val.booleanValue()) {
                return new SnapToGrid(this);
            }
        }
        return super.getAdapter(adapter);
    }
    
	/**
	 * Layout mode is stored on the editor reached through the model, not on this part.
	 */
	public int getLayoutMode() {
	    return ((StrutsConfigDiagram)getModel()).getStrutsEditor().getLayoutMode();
	}
	
	public void setLayoutMode(int layoutMode) {
	    ((StrutsConfigDiagram)getModel()).getStrutsEditor().setLayoutMode(layoutMode);
	}
	

}
