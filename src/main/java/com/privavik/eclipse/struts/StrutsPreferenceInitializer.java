/*
 * Registers the default values for the Struts designer's preferences in the plugin's preference
 * store: whether the designer is disabled, the start mode, the grid, the fonts, a title and a
 * detail color for each node kind, the connection look, the palette layout and auto-connection.
 * Default values only apply where the user has stored no value of their own. The string keys must
 * be spelled the same way by whatever code reads these preferences.
 */
package com.privavik.eclipse.struts;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

public class StrutsPreferenceInitializer extends AbstractPreferenceInitializer
{
    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = StrutsPlugin.getDefault().getPreferenceStore();
        // The designer is on by default, and editors start in "design" mode.
        store.setDefault("Disable Designer", false);
        store.setDefault("startmode", "design");
        store.setDefault("Grid Spacing", StrutsConstants.GRID_SPACING);
        store.setDefault("Grid Visibility", true);
        store.setDefault("Snap Enabled", true);

        // All three fonts start from JFace's default font data and are stored through
        // PreferenceConverter so they can be read back as FontData.
        PreferenceConverter.setDefault(store, "Title Font", PreferenceConverter.FONTDATA_DEFAULT_DEFAULT);
        PreferenceConverter.setDefault(store, "Detail Font", PreferenceConverter.FONTDATA_DEFAULT_DEFAULT);
        PreferenceConverter.setDefault(store, "Connection Font", PreferenceConverter.FONTDATA_DEFAULT_DEFAULT);
        // The colors are stored as RGB values, taken from the constant colors, because a
        // preference store cannot hold a live color object.
        PreferenceConverter.setDefault(store, "Global Title Color", StrutsConstants.GLOBAL_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Global Detail Color", StrutsConstants.GLOBAL_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Action Title Color", StrutsConstants.ACTION_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Action Detail Color", StrutsConstants.ACTION_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Action Forward Title Color", StrutsConstants.ACTION_FORWARD_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Action Forward Detail Color", StrutsConstants.ACTION_FORWARD_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "XML Title Color", StrutsConstants.XML_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "XML Detail Color", StrutsConstants.XML_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "JSP Title Color", StrutsConstants.JSP_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "JSP Detail Color", StrutsConstants.JSP_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "HTML Title Color", StrutsConstants.HTML_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "HTML Detail Color", StrutsConstants.HTML_DETAIL_COLOR.getRGB());
        // Pages that are not XML, JSP or HTML use the "Other" pair, seeded from the general page
        // colors.
        PreferenceConverter.setDefault(store, "Other Title Color", StrutsConstants.PAGE_LABEL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Other Detail Color", StrutsConstants.PAGE_DETAIL_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Connection Color", StrutsConstants.CONNECTION_COLOR.getRGB());
        PreferenceConverter.setDefault(store, "Grid Color", StrutsConstants.GRID_COLOR.getRGB());
        // The palette opens in column layout by default.
        store.setDefault("Layout Setting", PaletteViewerPreferences.LAYOUT_COLUMNS);
        store.setDefault("Connection Width", 1);
        store.setDefault("Node Type", StrutsConstants.ACTION_FORWARD_NODE);
        store.setDefault("ACConnectionAutoApply", true);
        // Together with the flag above, this threshold governs auto-connection, which is on by
        // default.
        store.setDefault("ACConnectionThreshold", StrutsConstants.DEFAULT_ACCONNECT_THRESHOLD);
    }
}
