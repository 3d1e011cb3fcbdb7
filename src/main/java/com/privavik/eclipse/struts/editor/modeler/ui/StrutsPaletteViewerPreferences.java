package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.StrutsPlugin;

import org.eclipse.gef.ui.palette.DefaultPaletteViewerPreferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Palette preferences kept in the plugin's preference store, not the palette's default one.
 */
public class StrutsPaletteViewerPreferences extends
	DefaultPaletteViewerPreferences {

    private PreferenceStoreListener listener;

    /**
     * Attaches a property change listener to the plugin's preference store.
     */
    public StrutsPaletteViewerPreferences() {
        // The listener is added here and this code never removes it, so it stays on the store for
        // as long as the store exists.
        listener = new PreferenceStoreListener();
        StrutsPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(listener);
    }
    
    public int getLayoutSetting() {
        // The layout is read from the plugin's store under "Layout Setting", so it persists there.
        return StrutsPlugin.getDefault().getPreferenceStore().getInt("Layout Setting");
    }
    
    public void setLayoutSetting(final int value) {
        StrutsPlugin.getDefault().getPreferenceStore().setValue("Layout Setting", value);
    }

    /**
     * This inner class is used to detect changes in the preference store and
     * pass them on to the palette preferences.
     */
    private class PreferenceStoreListener implements IPropertyChangeListener {

        /**
         * Handle a property change.
         * 
         * @param evt
         *            the <code>Properties</code> event.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the property name is passed on; the handler reads the current value itself.
            handlePreferenceStorePropertyChanged(evt.getProperty());
        }

    }

}
