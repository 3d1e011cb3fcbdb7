package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.action.RefreshFlowViewAction;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.modeler.actions.OrthogonalLayoutAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ResetRoutingAction;
import com.privavik.eclipse.struts.editor.modeler.actions.StrutsPropertiesAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleRoutingTypeAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleSnapToGridAction;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.commands.StrutsFileDropTargetListener;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsGridLayer;
import com.privavik.eclipse.struts.editor.modeler.ui.IContentOverviewPage;
import com.privavik.eclipse.struts.editor.modeler.ui.StrutsPaletteViewerPreferences;
import com.privavik.eclipse.struts.editor.xml.UnifiedUndoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The design page of the config editor: the flow of the config as a GEF diagram. The diagram is
 * built from the config editor's model; its layout (node bounds, routing, bendpoints) is saved in
 * the hidden file .&lt;config name&gt;.mex beside the config and read back on opening. Without
 * that file the first layout is automatic (layout mode 1).
 */
public class StrutsEditor extends GraphicalEditorWithFlyoutPalette {

    /**
     * Shared by all editor instances; each font preference key is put again on every load or
     * change.
     */
    private static FontRegistry fonts;

    private ModelManager modelManager;
    private final UnifiedUndoManager unifiedUndoManager;
    private StrutsConfigDiagram configDiagram;
    private int layoutMode = StrutsConstants.FREE_LAYOUT;
    private boolean firstLoad = true;
    private boolean dirty;
    private PaletteRoot paletteRoot;

    private final IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            applyPreference(event.getProperty());
        }
    };

    public StrutsEditor(ModelManager modelManager, UnifiedUndoManager unifiedUndoManager) {
        this.modelManager = modelManager;
        this.unifiedUndoManager = unifiedUndoManager;
        StrutsModelerCommandStack commandStack = new StrutsModelerCommandStack();
        // Diagram commands go through the unified undo manager shared with the config editor's
        // text.
        commandStack.setUnifiedUndoManager(unifiedUndoManager);
        commandStack.setStrutsConfigEditor(modelManager.getStrutsConfigEditor());
        // The GEF editor's init registers this editor as a listener on the domain's command stack,
        // so the stack must be set on the domain here, before init runs.
        DefaultEditDomain domain = new DefaultEditDomain(this);
        domain.setCommandStack(commandStack);
        setEditDomain(domain);
    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        // Fonts, colours and connection width must be in StrutsConstants before the viewer and its
        // figures are created, which happens after init.
        loadPreferences();
        // Paired with the removal in dispose; without it the plugin's store keeps calling into a
        // disposed editor and holds it in memory.
        StrutsPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);
    }

    public void dispose() {
        StrutsPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
        super.dispose();
    }

    // ---------------------------------------------------------------- palette

    /** Selection and marquee, connections, and the node kinds of StrutsCreationFactory. */
    protected PaletteRoot getPaletteRoot() {
        // The palette is built once and then served from this field.
        if (paletteRoot == null) {
            paletteRoot = new PaletteRoot();
            PaletteGroup tools = new PaletteGroup(""); //$NON-NLS-1$
            ToolEntry selection = new PanningSelectionToolEntry();
            tools.add(selection);
            tools.add(new MarqueeToolEntry());
            tools.add(new ConnectionCreationToolEntry(Messages.StrutsEditor_button_connection,
                    Messages.StrutsEditor_button_description_add_connection, null,
                    image(StrutsPlugin.PALETTE_CONNECTION_IMAGE16), image(StrutsPlugin.PALETTE_CONNECTION_IMAGE24)));
            paletteRoot.add(tools);
            // The palette returns to this panning selection tool after a one-shot tool ends.
            paletteRoot.setDefaultEntry(selection);
            PaletteDrawer nodes = new PaletteDrawer(Messages.StrutsEditor_button_resource);
            nodes.add(creation(Messages.StrutsEditor_button_action, Messages.StrutsEditor_button_description_add_action,
                    StrutsConstants.ACTION_NODE, StrutsPlugin.PALETTE_ACTION_IMAGE16, StrutsPlugin.PALETTE_ACTION_IMAGE24));
            nodes.add(creation(Messages.StrutsEditor_button_forward, Messages.StrutsEditor_button_description_add_forward,
                    StrutsConstants.GLOBAL_NODE, StrutsPlugin.PALETTE_GLOBAL_FORWARD_IMAGE16,
                    StrutsPlugin.PALETTE_GLOBAL_FORWARD_IMAGE24));
            nodes.add(creation(Messages.StrutsEditor_button_jsp, Messages.StrutsEditor_button_description_add_jsp,
                    StrutsConstants.JSP_NODE, StrutsPlugin.PALETTE_JSP_IMAGE16, StrutsPlugin.PALETTE_JSP_IMAGE24));
            nodes.add(creation(Messages.StrutsEditor_button_html, Messages.StrutsEditor_button_description_add_html,
                    StrutsConstants.HTML_NODE, StrutsPlugin.PALETTE_HTML_IMAGE16, StrutsPlugin.PALETTE_HTML_IMAGE24));
            nodes.add(creation(Messages.StrutsEditor_button_xml, Messages.StrutsEditor_button_description_add_xml,
                    StrutsConstants.XML_NODE, StrutsPlugin.PALETTE_XML_IMAGE16, StrutsPlugin.PALETTE_XML_IMAGE24));
            paletteRoot.add(nodes);
        }
        return paletteRoot;
    }

    private static CreationToolEntry creation(String label, String description, int nodeType, String small,
            String large) {
        // Every node tool creates a StrutsActivity; only the node type differs.
        return new CreationToolEntry(label, description, new StrutsCreationFactory(StrutsActivity.class, nodeType),
                image(small), image(large));
    }

    private static ImageDescriptor image(String key) {
        return StrutsPlugin.getDefault().getImageDescriptor(key);
    }

    protected PaletteViewerProvider createPaletteViewerProvider() {
        return new PaletteViewerProvider(getEditDomain()) {
            protected void configurePaletteViewer(PaletteViewer viewer) {
                super.configurePaletteViewer(viewer);
                viewer.setPaletteViewerPreferences(new StrutsPaletteViewerPreferences());
            }
        };
    }

    // ---------------------------------------------------------------- viewer

    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();
        // The grid layer is replaced so its colour can follow the grid colour preference.
        ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart() {
            protected GridLayer createGridLayer() {
                return new StrutsGridLayer();
            }
        };
        viewer.setRootEditPart(root);
        viewer.setEditPartFactory(new StrutsPartFactory());
        viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));

        StrutsContextMenuProvider menu = new StrutsContextMenuProvider(viewer, getActionRegistry(),
                modelManager.getStrutsConfigEditor());
        viewer.setContextMenu(menu);
        // Registering the menu with the site lets other plugins contribute to it.
        getSite().registerContextMenu(menu, viewer);

        IPreferenceStore store = StrutsPlugin.getDefault().getPreferenceStore();
        Boolean gridVisible = Boolean.valueOf(store.getBoolean(StrutsConstants.GRID_VISIBILITY_PREF));
        viewer.setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, gridVisible);
        // ToggleGridAction reads its check mark from this property and toggles both from it.
        viewer.setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, gridVisible);
        viewer.setProperty(ToggleSnapToGridAction.SNAPTOGRID, Boolean.valueOf(store.getBoolean(StrutsConstants.SNAP_PREF)));
        setGridSpacing();

        ZoomManager zoomManager = root.getZoomManager();
        List zoomContributions = new ArrayList();
        // The fit levels are offered in addition to the numeric zoom levels.
        zoomContributions.add(ZoomManager.FIT_ALL);
        zoomContributions.add(ZoomManager.FIT_HEIGHT);
        zoomContributions.add(ZoomManager.FIT_WIDTH);
        zoomManager.setZoomLevelContributions(zoomContributions);

        ActionRegistry registry = getActionRegistry();
        registry.registerAction(new ZoomInAction(zoomManager));
        registry.registerAction(new ZoomOutAction(zoomManager));
        registry.registerAction(new ToggleGridAction(viewer));
        registry.registerAction(new ToggleSnapToGridAction(viewer));
    }

    private void setGridSpacing() {
        int spacing = StrutsPlugin.getDefault().getPreferenceStore().getInt(StrutsConstants.GRID_SPACING_PREF);
        // A zero or negative spacing preference falls back to the default spacing.
        if (spacing <= 0)
            spacing = StrutsConstants.GRID_SPACING;
        // The grid is square: the same spacing on both axes.
        getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(spacing, spacing));
    }

    /** Builds the diagram from the config editor's model and shows it; files dropped on it become nodes. */
    protected void initializeGraphicalViewer() {
        super.initializeGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();
        viewer.addDropTargetListener(new StrutsFileDropTargetListener(viewer));
        IFile file = modelManager.getStrutsConfigEditor().getFile();
        configDiagram = new StrutsConfigDiagram(modelManager, file, this);
        viewer.setContents(configDiagram);
    }

    /** Made public for the config editor and the diagram actions. */
    public GraphicalViewer getGraphicalViewer() {
        return super.getGraphicalViewer();
    }

    // ---------------------------------------------------------------- actions

    protected void createActions() {
        super.createActions();
        // Passing false keeps refresh and layout out of the selection actions; their enablement
        // does not follow the selection.
        addAction(new RefreshFlowViewAction(this), false);
        addAction(new OrthogonalLayoutAction(this), false);
        addAction(new ResetRoutingAction(this), true);
        addAction(new ToggleRoutingTypeAction(this), true);
        addAction(new StrutsPropertiesAction(this, modelManager), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.LEFT), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.CENTER), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.RIGHT), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.TOP), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.MIDDLE), true);
        addAction(new AlignmentAction((IWorkbenchPart) this, PositionConstants.BOTTOM), true);
        addAction(new MatchWidthAction(this), true);
        addAction(new MatchHeightAction(this), true);
    }

    private void addAction(IAction action, boolean selection) {
        getActionRegistry().registerAction(action);
        if (selection)
            getSelectionActions().add(action.getId());
    }

    /**
     * Selection actions follow the selection while the config editor that holds this page is
     * the active editor.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // With no workbench page there is no active editor to compare against.
        if (getSite().getPage() == null)
            return;
        IEditorPart active = getSite().getPage().getActiveEditor();
        // This page sits inside the config editor, so the active editor is usually that config
        // editor rather than this page; both cases count.
        if (this.equals(active) || (active != null && active == modelManager.getStrutsConfigEditor()))
            updateActions(getSelectionActions());
    }

    public void commandStackChanged(EventObject event) {
        super.commandStackChanged(event);
        // Every command changes the dirty state, so the dirty indicator is refreshed here.
        firePropertyChange(PROP_DIRTY);
    }

    public Object getAdapter(Class type) {
        if (type == IContentOverviewPage.class)
            return getGraphicalViewer() != null ? new OverviewPage() : null;
        if (type == IContentOutlinePage.class)
            return modelManager.getStrutsConfigEditor().getOutlinePage();
        if (type == ZoomManager.class)
            return getGraphicalViewer() != null
                    ? ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager()
                    : null;
        return super.getAdapter(type);
    }

    // ---------------------------------------------------------------- diagram

    public StrutsConfigDiagram getConfigDiagram() {
        return configDiagram;
    }

    public UnifiedUndoManager getUnifiedUndoManager() {
        return unifiedUndoManager;
    }

    /** 0: nodes stay where they are; 1: the next layout pass lays the diagram out automatically. */
    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /** True until the diagram's first synchronisation, which only looks for the layout file. */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /** Brings the diagram in line with the (re-read) model of the config. */
    public void resetInput(ModelManager modelManager) {
        this.modelManager = modelManager;
        // Before the diagram exists, the new manager is only stored and is picked up when the
        // diagram is built.
        if (configDiagram != null)
            configDiagram.refresh();
    }

    /**
     * Selects and reveals the node or connection filed under the key (a node's path, a global
     * forward's "name;6", a transition's "from,name,to,type", where an action's web-app path
     * also names it as "from"); any other key clears the selection.
     */
    public void selectGraphicalEntity(String key) {
        GraphicalViewer viewer = getGraphicalViewer();
        // Nothing to select until the viewer shows a diagram.
        if (viewer == null || configDiagram == null)
            return;
        Object model = null;
        if (key != null) {
            model = configDiagram.getStrutsActivityMap().get(key);
            if (model == null)
                model = configDiagram.getStrutsTransitionMap().get(key);
            // Splits at the first comma only, so parts[1] keeps "name,to,type" whole.
            String[] parts = key.split(",", 2); //$NON-NLS-1$
            if (model == null && parts.length == 2) {
                // a local forward's key starts with the web-app path of its action
                model = configDiagram.getStrutsTransitionMap().get(
                        configDiagram.getActionPath(parts[0]) + "," + parts[1]); //$NON-NLS-1$
            }
        }
        // A model without a registered, selectable edit part clears the selection instead of
        // selecting.
        EditPart part = model != null ? (EditPart) viewer.getEditPartRegistry().get(model) : null;
        if (part != null && part.isSelectable()) {
            viewer.select(part);
            viewer.reveal(part);
        } else {
            viewer.deselectAll();
        }
    }

    // ---------------------------------------------------------------- saving

    public void makeDirty() {
        dirty = true;
        firePropertyChange(PROP_DIRTY);
    }

    public boolean isDirty() {
        // The dirty flag covers layout changes made outside the command stack through makeDirty;
        // super covers commands.
        return dirty || super.isDirty();
    }

    /** Writes the diagram's layout to the hidden .mex file beside the config. */
    public void doSave(IProgressMonitor monitor) {
        if (configDiagram == null)
            return;
        IFile file = configDiagram.getFile();
        IFile mexFile = file.getWorkspace().getRoot().getFile(DesignerUtil.computeMexPath(file.getFullPath()));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole layout is written into memory first, so the file is only touched once the
            // XML is complete.
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(configDiagram.toXML()), out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            if (mexFile.exists())
                mexFile.setContents(in, true, false, monitor);
            else
                mexFile.create(in, true, monitor);
            // The save location, the dirty flag and the notification are only updated after the
            // write succeeded; on an IOException or CoreException the error is logged and the
            // editor stays dirty.
            configDiagram.setMexSaved();
            getCommandStack().markSaveLocation();
            dirty = false;
            firePropertyChange(PROP_DIRTY);
        } catch (IOException e) {
            StrutsPlugin.getDefault().log("Unable to write " + mexFile.getFullPath(), e); //$NON-NLS-1$
        } catch (CoreException e) {
            StrutsPlugin.getDefault().log("Unable to write " + mexFile.getFullPath(), e); //$NON-NLS-1$
        }
    }

    /** The layout belongs to the config file as it is; it is saved before the config moves. */
    public void doSaveAs() {
        // The layout is written beside the current config file, not beside a new one.
        doSave(null);
    }

    // ---------------------------------------------------------------- preferences

    /** Takes fonts, colours and the connection width of the designer preferences into StrutsConstants. */
    private void loadPreferences() {
        IPreferenceStore store = StrutsPlugin.getDefault().getPreferenceStore();
        StrutsConstants.titleFont = font(StrutsConstants.TITLE_FONT_PREF);
        StrutsConstants.detailFont = font(StrutsConstants.DETAIL_FONT_PREF);
        StrutsConstants.connectionFont = font(StrutsConstants.CONNECTION_FONT_PREF);
        // A width below 1 from the store is raised to 1.
        StrutsConstants.CONNECTION_WIDTH = Math.max(1, store.getInt(StrutsConstants.CONNECTION_WIDTH_PREF));
        for (int i = 0; i < COLOR_PREFS.length; i++)
            color(COLOR_PREFS[i]);
    }

    /**
     * Parallel to COLOR_NODE_TYPES: applyPreference indexes both with the same i, so the two
     * arrays must keep the same length and order.
     */
    private static final String[] COLOR_PREFS = { StrutsConstants.GLOBAL_TITLE_PREF,
            StrutsConstants.GLOBAL_DETAIL_PREF, StrutsConstants.ACTION_TITLE_PREF, StrutsConstants.ACTION_DETAIL_PREF,
            StrutsConstants.ACTION_FORWARD_TITLE_PREF, StrutsConstants.ACTION_FORWARD_DETAIL_PREF,
            StrutsConstants.XML_TITLE_PREF, StrutsConstants.XML_DETAIL_PREF, StrutsConstants.JSP_TITLE_PREF,
            StrutsConstants.JSP_DETAIL_PREF, StrutsConstants.HTML_TITLE_PREF, StrutsConstants.HTML_DETAIL_PREF,
            StrutsConstants.OTHER_TITLE_PREF, StrutsConstants.OTHER_DETAIL_PREF, StrutsConstants.CONNECTION_PREF };

    /** The node type whose colours each entry of COLOR_PREFS sets (-1: connections). */
    private static final int[] COLOR_NODE_TYPES = { StrutsConstants.GLOBAL_NODE, StrutsConstants.GLOBAL_NODE,
            StrutsConstants.ACTION_NODE, StrutsConstants.ACTION_NODE, StrutsConstants.ACTION_FORWARD_NODE,
            StrutsConstants.ACTION_FORWARD_NODE, StrutsConstants.XML_NODE, StrutsConstants.XML_NODE,
            StrutsConstants.JSP_NODE, StrutsConstants.JSP_NODE, StrutsConstants.HTML_NODE, StrutsConstants.HTML_NODE,
            StrutsConstants.OTHER_NODE, StrutsConstants.OTHER_NODE, -1 };

    private static Font font(String key) {
        if (fonts == null)
            fonts = new FontRegistry();
        // Putting under an existing key replaces its font data, so the next get returns the new
        // font.
        fonts.put(key, PreferenceConverter.getFontDataArray(StrutsPlugin.getDefault().getPreferenceStore(), key));
        return fonts.get(key);
    }

    private static void color(String key) {
        Color c = new Color(null, PreferenceConverter.getColor(StrutsPlugin.getDefault().getPreferenceStore(), key));
        if (key.equals(StrutsConstants.GLOBAL_TITLE_PREF))
            StrutsConstants.GLOBAL_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.GLOBAL_DETAIL_PREF))
            StrutsConstants.GLOBAL_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.ACTION_TITLE_PREF))
            StrutsConstants.ACTION_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.ACTION_DETAIL_PREF))
            StrutsConstants.ACTION_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.ACTION_FORWARD_TITLE_PREF))
            StrutsConstants.ACTION_FORWARD_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.ACTION_FORWARD_DETAIL_PREF))
            StrutsConstants.ACTION_FORWARD_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.XML_TITLE_PREF))
            StrutsConstants.XML_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.XML_DETAIL_PREF))
            StrutsConstants.XML_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.JSP_TITLE_PREF))
            StrutsConstants.JSP_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.JSP_DETAIL_PREF))
            StrutsConstants.JSP_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.HTML_TITLE_PREF))
            StrutsConstants.HTML_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.HTML_DETAIL_PREF))
            StrutsConstants.HTML_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.OTHER_TITLE_PREF))
            StrutsConstants.PAGE_LABEL_COLOR = c;
        else if (key.equals(StrutsConstants.OTHER_DETAIL_PREF))
            StrutsConstants.PAGE_DETAIL_COLOR = c;
        else if (key.equals(StrutsConstants.CONNECTION_PREF))
            StrutsConstants.CONNECTION_COLOR = c;
    }

    /** Applies a changed designer preference to StrutsConstants and to the open diagram. */
    private void applyPreference(String key) {
        // Preference changes are ignored until the diagram is shown.
        if (configDiagram == null || getGraphicalViewer() == null)
            return;
        if (key.equals(StrutsConstants.TITLE_FONT_PREF)) {
            StrutsConstants.titleFont = font(key);
            configDiagram.updateTitleFont();
        } else if (key.equals(StrutsConstants.DETAIL_FONT_PREF)) {
            StrutsConstants.detailFont = font(key);
            configDiagram.updateDetailFont();
        } else if (key.equals(StrutsConstants.CONNECTION_FONT_PREF)) {
            StrutsConstants.connectionFont = font(key);
            configDiagram.updateConnectionFont();
        } else if (key.equals(StrutsConstants.CONNECTION_WIDTH_PREF)) {
            StrutsConstants.CONNECTION_WIDTH = Math.max(1,
                    StrutsPlugin.getDefault().getPreferenceStore().getInt(StrutsConstants.CONNECTION_WIDTH_PREF));
            configDiagram.updateConnectionWidth();
        } else if (key.equals(StrutsConstants.GRID_PREF)) {
            StrutsConstants.GRID_COLOR = new Color(null,
                    PreferenceConverter.getColor(StrutsPlugin.getDefault().getPreferenceStore(), key));
            Object grid = ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart())
                    .getLayer(LayerConstants.GRID_LAYER);
            // Guarded because the grid layer only has updateGridColor when it is the
            // StrutsGridLayer created above.
            if (grid instanceof StrutsGridLayer)
                ((StrutsGridLayer) grid).updateGridColor();
        } else if (key.equals(StrutsConstants.GRID_SPACING_PREF)) {
            setGridSpacing();
        } else {
            // The loop runs over all entries, but each key appears once in COLOR_PREFS, so at most
            // one colour is set.
            for (int i = 0; i < COLOR_PREFS.length; i++) {
                if (!COLOR_PREFS[i].equals(key))
                    continue;
                color(key);
                // A negative type marks the connection colour entry.
                if (COLOR_NODE_TYPES[i] < 0)
                    configDiagram.updateConnectionColors();
                else
                    configDiagram.updateNodeColors(COLOR_NODE_TYPES[i]);
            }
        }
    }

    // ---------------------------------------------------------------- overview

    /**
     * A thumbnail of the whole diagram with the visible part marked; it scrolls the diagram. The
     * Overview view is a content outline view, which takes its pages for outline pages.
     */
    private class OverviewPage extends Page implements IContentOverviewPage, IContentOutlinePage {

        private Canvas canvas;
        private ScrollableThumbnail thumbnail;

        public void createControl(Composite parent) {
            canvas = new Canvas(parent, SWT.NONE);
            LightweightSystem lws = new LightweightSystem(canvas);
            ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart();
            // The root figure of a ScalableFreeformRootEditPart is a viewport, which the thumbnail
            // follows and scrolls.
            thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
            thumbnail.setBorder(new MarginBorder(3));
            // Only the printable layers are drawn, so the grid and selection handles stay out of
            // the thumbnail.
            thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
            lws.setContents(thumbnail);
        }

        public Control getControl() {
            return canvas;
        }

        public void setFocus() {
            if (canvas != null)
                canvas.setFocus();
        }

        public void dispose() {
            // Null when the control was never created; deactivate detaches the thumbnail from the
            // viewport.
            if (thumbnail != null)
                thumbnail.deactivate();
            super.dispose();
        }

        public void addSelectionChangedListener(ISelectionChangedListener listener) {
            getGraphicalViewer().addSelectionChangedListener(listener);
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            getGraphicalViewer().removeSelectionChangedListener(listener);
        }

        public ISelection getSelection() {
            // An empty selection when there is no viewer.
            return getGraphicalViewer() != null ? getGraphicalViewer().getSelection() : StructuredSelection.EMPTY;
        }

        public void setSelection(ISelection selection) {
            getGraphicalViewer().setSelection(selection);
        }
    }
}
