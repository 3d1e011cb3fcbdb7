/*
 * Builds a preference page whose JFace field editors load and store, in the plugin's preference
 * store, the settings for designer mode, node colors, fonts, connections and the grid.
 * createFieldEditors builds the groups and editors, and createContents then redoes the grid layout
 * of several containers after the superclass has laid out every editor. Node colors sit on one
 * composite per node type inside a PageBook; the node-type combo picks which one shows, through
 * propertyChange at runtime and showPage on creation. performDefaults restores the defaults but
 * keeps the combo's current node type and its page.
 */
package com.privavik.eclipse.struts.editor.modeler.ui;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.part.PageBook;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>, we can use
 * the field support built into JFace that allows us to create a page that is small and
 * knows how to save, restore and apply itself.
 * <p>
 * The modeler page contains sub-pages for the node colors. They are organized
 * using the PageBook class. 
 * 
 */
public class ModelerPreferencePage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage {

    private TabFolder tabFolder;

    private TabItem gridTabItem;

    private TabItem nodeTabItem;

    private BooleanFieldEditor gridVisibility;

    private BooleanFieldEditor snap;

    private BooleanFieldEditor acConnectionAutoApply;

    private BooleanFieldEditor disableDesigner;

    private IntegerFieldEditor gridSpacing;

    private IntegerFieldEditor acConnectionMaxConnects;

    private FontFieldEditor titleFont;

    private FontFieldEditor detailFont;

    private FontFieldEditor connectionFont;

    private ColorFieldEditor globalTitleColor;

    private ColorFieldEditor globalDetailColor;

    private ColorFieldEditor actionTitleColor;

    private ColorFieldEditor actionDetailColor;

    private ColorFieldEditor actionForwardTitleColor;

    private ColorFieldEditor actionForwardDetailColor;

    private ColorFieldEditor xmlTitleColor;

    private ColorFieldEditor xmlDetailColor;

    private ColorFieldEditor jspTitleColor;

    private ColorFieldEditor jspDetailColor;

    private ColorFieldEditor htmlTitleColor;

    private ColorFieldEditor htmlDetailColor;

    private ColorFieldEditor otherTitleColor;

    private ColorFieldEditor otherDetailColor;

    private ColorFieldEditor connectionColor;

    private ColorFieldEditor gridColor;

    private ComboFieldEditor nodeType;

    private ComboFieldEditor connectionWidthPref;

    private Group fontGroup;

    private Group nodeGroup;

    private Group gridGrp;

    private Group connectionGroup;

    private Group acConnectionGroup;

    private Composite gridGroup;

    private Composite gridComposite;

    private Composite gridComp;

    private Composite acConnectionComposite;
    
    /**
     * Holds one color composite per node type; showPage puts exactly one of them on top, chosen by
     * the node type constant.
     */
    private PageBook nodeBook;

    /**
     * Each page composite gets a title and a detail color editor from createNodePages and shows
     * only while its node type is chosen in the combo.
     */
    private Composite actionForwardPage;

    private Composite actionPage;
    
    private Composite globalPage;
    
    private Composite xmlPage;
    
    private Composite jspPage;
    
    private Composite htmlPage;
    
    private Composite otherPage;

    /**
     * Creates a new <samp>ModelerPreferencePage</samp> object.
     */
    public ModelerPreferencePage() {
        // GRID makes the superclass call adjustGridLayout after createFieldEditors, which lays
        // every editor into the page's grid; createContents corrects that for the nested
        // containers.
        super(GRID);

        // The store has to be set before createContents runs, since the superclass loads each
        // added editor's value from it during that call.
        final IPreferenceStore store = StrutsPlugin.getDefault()
                .getPreferenceStore();
        setPreferenceStore(store);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // The superclass creates the field editor parent, calls createFieldEditors, lays the
        // editors out and loads their values, so every field used below is already built.
        final Control fieldEditorParent = super.createContents(parent);

        // adjustGridLayout widened the page grid to the largest editor's control count; one column
        // stacks the groups, one per row.
        final GridLayout gLayout = (GridLayout) ((Composite) fieldEditorParent).getLayout();
        gLayout.numColumns = 1;

        // These editors were filled against the page's column count; filling them again with 2
        // matches their label plus control inside gridComposite.
        gridSpacing.fillIntoGrid(gridComposite, 2);
        gridColor.fillIntoGrid(gridComposite, 2);
        
        nodeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // A FieldEditor constructor replaces its container's layout with a new GridLayout sized to
        // its own controls, so this is the combo editor's layout, not the one set in
        // createFieldEditors.
        final GridLayout nodeLayout = (GridLayout) nodeGroup.getLayout();
        nodeLayout.numColumns = 2;

        nodeType.fillIntoGrid(nodeGroup, 2);
        
        // nodeBook spans both columns so the color page sits below the label and combo instead of
        // in a single cell.
        final GridData gd = new GridData();
        gd.horizontalSpan = 2;
        nodeBook.setLayoutData(gd);
        
        // Each color editor has a label and a color button, so two columns per page.
        actionForwardTitleColor.fillIntoGrid(actionForwardPage, 2);
        actionForwardDetailColor.fillIntoGrid(actionForwardPage, 2);
        
        actionTitleColor.fillIntoGrid(actionPage, 2);
        actionDetailColor.fillIntoGrid(actionPage, 2);
        
        globalTitleColor.fillIntoGrid(globalPage, 2);
        globalDetailColor.fillIntoGrid(globalPage, 2);
        
        xmlTitleColor.fillIntoGrid(xmlPage, 2);
        xmlDetailColor.fillIntoGrid(xmlPage, 2);
        
        jspTitleColor.fillIntoGrid(jspPage, 2);
        jspDetailColor.fillIntoGrid(jspPage, 2);
        
        htmlTitleColor.fillIntoGrid(htmlPage, 2);
        htmlDetailColor.fillIntoGrid(htmlPage, 2);
        
        otherTitleColor.fillIntoGrid(otherPage, 2);
        otherDetailColor.fillIntoGrid(otherPage, 2);
        
        // Font editors have three controls, a label, a change button and a preview, so they fill
        // three columns.
        titleFont.fillIntoGrid(fontGroup, 3);
        detailFont.fillIntoGrid(fontGroup, 3);
        
		fontGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                
        // The node type is stored as the combo's value string and read back as an int; showPage
        // has no default case, so a value matching no constant leaves the book without a shown
        // page.
        showPage(getPreferenceStore().getInt("Node Type"));

        return fieldEditorParent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        // This is the composite the superclass created in createContents; the groups below become
        // its children in the order they appear on the page.
        final Composite parent = getFieldEditorParent();
        
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));

        // add check box for edit modes
        Group editModeGroup = new Group(parent, SWT.NONE);
        editModeGroup.setText(Messages.ModelerPreferencePage_groupbox_edit_modes);
        editModeGroup.setLayout(new GridLayout());
        editModeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Composite editModeGroupContent = new Composite(editModeGroup, SWT.NONE);
        editModeGroupContent.setLayout(new GridLayout(3, false));
        editModeGroupContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // The first argument of each editor is its preference key; the same string must be used
        // wherever the value is read, as createContents does for "Node Type".
        disableDesigner = new BooleanFieldEditor("Disable Designer",
                Messages.ModelerPreferencePage_label_disable_design_mode,
                editModeGroupContent);
        addField(disableDesigner);

        // nodes
        nodeGroup = new Group(parent, SWT.NONE);
        nodeGroup.setText(Messages.ModelerPreferencePage_groupbox_colors);
        nodeGroup.setLayout(new GridLayout());
        nodeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Each row is a label and the value stored for it; the value is the node constant as a
        // string, which propertyChange parses back to choose the page, so the row order only sets
        // the combo's order.
        final String[][] nodeTypes = {
                { Messages.ModelerPreferencePage_combo_action_forward, Integer.toString(StrutsConstants.ACTION_FORWARD_NODE) },
                { Messages.ModelerPreferencePage_combo_action,         Integer.toString(StrutsConstants.ACTION_NODE) },
                { Messages.ModelerPreferencePage_combo_global_forward, Integer.toString(StrutsConstants.GLOBAL_NODE) },
                { "JSP",                                               Integer.toString(StrutsConstants.JSP_NODE) },
                { "HTML",                                              Integer.toString(StrutsConstants.HTML_NODE) },
                { "XML",                                               Integer.toString(StrutsConstants.XML_NODE) },
                { Messages.ModelerPreferencePage_combo_other,          Integer.toString(StrutsConstants.OTHER_NODE) } };
        // The combo editor creates its label and then its combo as nodeGroup's first two children;
        // performDefaults fetches the combo as child index 1, so nothing may be added to nodeGroup
        // before this.
        addField(nodeType = new ComboFieldEditor("Node Type",
                Messages.ModelerPreferencePage_combo_type, nodeTypes, nodeGroup));

        // Created after the combo editor so it is nodeGroup's third child and comes after the
        // label and combo in the grid.
        nodeBook = new PageBook(nodeGroup, SWT.NONE);
        createNodePages();

        // Fonts
        fontGroup = new Group(parent, SWT.NONE);
        fontGroup.setText(Messages.ModelerPreferencePage_groupbox_fonts);
        fontGroup.setLayout(new GridLayout());
        fontGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        addField(titleFont = new FontFieldEditor("Title Font",
                Messages.ModelerPreferencePage_label_titles, fontGroup));
        addField(detailFont = new FontFieldEditor("Detail Font",
                Messages.ModelerPreferencePage_label_details, fontGroup));

        // connection controls
        connectionGroup = new Group(parent, SWT.NONE);
        connectionGroup.setText(Messages.ModelerPreferencePage_groupbox_basic_connections);
        connectionGroup.setLayout(new GridLayout(3, false));
        connectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Label and stored value are the same digit, so the store holds "1", "2" or "3".
        final String[][] connectionWidth = { { "1", "1" }, { "2", "2" },
                { "3", "3" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        addField(connectionWidthPref = new ComboFieldEditor(
                "Connection Width",
                Messages.ModelerPreferencePage_label_width, connectionWidth,
                connectionGroup));

        addField(connectionColor = new ColorFieldEditor(
                "Connection Color",
                Messages.ModelerPreferencePage_label_color, connectionGroup));

        addField(connectionFont = new FontFieldEditor(
                "Connection Font", 
                Messages.ModelerPreferencePage_label_font,
                connectionGroup));

        // Grid
        gridGrp = new Group(parent, SWT.NONE);
        gridGrp.setText(Messages.ModelerPreferencePage_groupbox_grid);
        gridGrp.setLayout(new GridLayout());
        gridGrp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // This layout replaces the one set on gridGrp just above and adds a 5-pixel margin at top
        // and bottom.
        GridLayout lay = new GridLayout(1, false);
        lay.marginHeight = 5;

        gridGrp.setLayout(lay);

        gridComposite = new Composite(gridGrp, SWT.NONE);
        gridComposite.setLayout(new GridLayout());
        gridComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        addField(gridVisibility = new BooleanFieldEditor(
                "Grid Visibility",
                Messages.ModelerPreferencePage_checkbox_visible_at_start,
                -1, gridComposite));
        
        addField(snap = new BooleanFieldEditor("Snap Enabled",
                Messages.ModelerPreferencePage_checkbox_snap_enable_at_start,
                -1, gridComposite));

        // The last argument limits the text field to three characters.
        addField(gridSpacing = new IntegerFieldEditor(
                "Grid Spacing",
                Messages.ModelerPreferencePage_label_spacing, gridComposite, 3));

        addField(gridColor = new ColorFieldEditor("Grid Color", 
                Messages.ModelerPreferencePage_label_color, gridComposite));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }
    
    /**
     * Builds the seven node pages in nodeBook, each with a title and a detail color editor;
     * addField registers every editor so it is loaded, stored and reset with the rest of the page.
     */
    private void createNodePages() {
        actionForwardPage = new Composite(nodeBook, SWT.NONE);
        addField(actionForwardTitleColor = new ColorFieldEditor("Action Forward Title Color",
                Messages.ModelerPreferencePage_label_header_color, actionForwardPage));
        addField(actionForwardDetailColor = new ColorFieldEditor("Action Forward Detail Color",
                Messages.ModelerPreferencePage_label_body_color, actionForwardPage));
        actionPage = new Composite(nodeBook, SWT.NONE);
        addField(actionTitleColor = new ColorFieldEditor("Action Title Color",
                Messages.ModelerPreferencePage_label_header_color, actionPage));
        addField(actionDetailColor = new ColorFieldEditor("Action Detail Color",
                Messages.ModelerPreferencePage_label_body_color, actionPage));
        globalPage = new Composite(nodeBook, SWT.NONE);
        addField(globalTitleColor = new ColorFieldEditor("Global Title Color",
                Messages.ModelerPreferencePage_label_header_color, globalPage));
        addField(globalDetailColor = new ColorFieldEditor("Global Detail Color",
                Messages.ModelerPreferencePage_label_body_color, globalPage));
        xmlPage = new Composite(nodeBook, SWT.NONE);
        addField(xmlTitleColor = new ColorFieldEditor("XML Title Color",
                Messages.ModelerPreferencePage_label_header_color, xmlPage));
        addField(xmlDetailColor = new ColorFieldEditor("XML Detail Color",
                Messages.ModelerPreferencePage_label_body_color, xmlPage));
        jspPage = new Composite(nodeBook, SWT.NONE);
        addField(jspTitleColor = new ColorFieldEditor("JSP Title Color",
                Messages.ModelerPreferencePage_label_header_color, jspPage));
        addField(jspDetailColor = new ColorFieldEditor("JSP Detail Color",
                Messages.ModelerPreferencePage_label_body_color, jspPage));
        htmlPage = new Composite(nodeBook, SWT.NONE);
        addField(htmlTitleColor = new ColorFieldEditor("HTML Title Color",
                Messages.ModelerPreferencePage_label_header_color, htmlPage));
        addField(htmlDetailColor = new ColorFieldEditor("HTML Detail Color",
                Messages.ModelerPreferencePage_label_body_color, htmlPage));
        otherPage = new Composite(nodeBook, SWT.NONE);
        addField(otherTitleColor = new ColorFieldEditor("Other Title Color",
                Messages.ModelerPreferencePage_label_header_color, otherPage));
        addField(otherDetailColor = new ColorFieldEditor("Other Detail Color",
                Messages.ModelerPreferencePage_label_body_color, otherPage));
    }

    /**
     * Receives change events from every added editor; the superclass call keeps its validity
     * handling, and only node type changes switch the visible color page.
     */
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Events from other editors go no further than the superclass.
        if (event.getSource().equals(nodeType)) {
            // Skips the page switch when the combo value did not change.
            if (event.getNewValue().equals(event.getOldValue())) {
                return;
            }
            // The combo reports its value string, for example
            // Integer.toString(StrutsConstants.JSP_NODE) when the JSP row is chosen, which parses
            // back to JSP_NODE and shows jspPage.
            showPage(Integer.parseInt((String) event.getNewValue()));
        }
    }
    
    /**
     * Maps a node type constant to its color page and puts it on top of nodeBook; an unknown value
     * leaves the current page showing.
     */
    private void showPage(int nodeType) {
        switch (nodeType) {
            case StrutsConstants.OTHER_NODE:
                nodeBook.showPage(otherPage);
                break;
                
            case StrutsConstants.HTML_NODE:
                nodeBook.showPage(htmlPage);
                break;
                
            case StrutsConstants.JSP_NODE:
                nodeBook.showPage(jspPage);
                break;
                
            case StrutsConstants.XML_NODE:
                nodeBook.showPage(xmlPage);
                break;
                
            case StrutsConstants.ACTION_NODE:
                nodeBook.showPage(actionPage);
                break;
                
            case StrutsConstants.ACTION_FORWARD_NODE:
                nodeBook.showPage(actionForwardPage);
                break;
                
            case StrutsConstants.GLOBAL_NODE:
                nodeBook.showPage(globalPage);
                break;
        }
    }
    
    /**
     * Resets every editor to its default while keeping the node type the user had selected in the
     * combo.
     */
    protected void performDefaults() {
        // Child index 1 is the combo because the combo editor created its label first and its
        // combo second in nodeGroup.
        Combo combo = (Combo)nodeGroup.getChildren()[1];
        // Read before the superclass resets the combo to the default node type, which would lose
        // the selection.
        int index = combo.getSelectionIndex();
        super.performDefaults();
        // The user's chosen node type stays selected after the defaults are restored. Selecting
        // from code sends no event, so the combo's editor is told here, to keep that value.
        combo.select(index);
        // The combo editor's selection listener updates its value and fires a change event, which
        // reaches propertyChange and shows the page of the kept node type.
        combo.notifyListeners(SWT.Selection, new Event());
    }
}
