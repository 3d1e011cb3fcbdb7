/*
 * Reads the grid colour from the plugin preference store, stores it in the shared static
 * StrutsConstants.GRID_COLOR and applies it as the grid's foreground. Each new layer replaces that
 * shared colour with a new Color object.
 */
package com.privavik.eclipse.struts.editor.modeler.parts;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;

import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;

public class StrutsGridLayer extends GridLayer {

    public StrutsGridLayer() {
        StrutsConstants.GRID_COLOR = new Color(null,
                PreferenceConverter.getColor(StrutsPlugin.getDefault().getPreferenceStore(),
                    "Grid Color"));
        updateGridColor();
    }

    /**
     * Re-applies whatever colour is currently in StrutsConstants.GRID_COLOR, so a layer picks up a
     * change made to that field elsewhere.
     */
    public void updateGridColor() {
        setForegroundColor(StrutsConstants.GRID_COLOR);
    }

}
