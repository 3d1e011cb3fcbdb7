package com.privavik.eclipse.struts.editor.modeler.parts;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.handles.HandleBounds;

/**
 * Anchors a connection where the line towards the box centre crosses the box of a node figure;
 * for figures that have handle bounds, that box is the handle bounds.
 */
public class StrutsChopboxAnchor extends ChopboxAnchor {

    public StrutsChopboxAnchor(IFigure owner) {
        super(owner);
    }

    protected Rectangle getBox() {
        // Connection ends then meet the same box the selection handles surround.
        if (getOwner() instanceof HandleBounds)
            return ((HandleBounds) getOwner()).getHandleBounds();
        return super.getBox();
    }
}
