/*
 * Gathers values shared across the designer: plugin identity, the mex extension used by
 * DesignerUtil.computeMexPath, node and layout sizes, numeric node-type and layout-mode codes, SWT
 * colors, preference keys and fonts. Most fields are final, but several are plain statics, namely
 * DISABLE_DESIGNER, CONNECTION_WIDTH, DEFAULT_ACCONNECT_THRESHOLD, the colors and the three fonts.
 * Any code can replace these, and every reader then sees the change.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Various constants and preferences.
 *
 */
public class StrutsConstants {

    public static final String GLOBAL_ACTION_NAME = "<global>";
    public static final String ACTION_SUFFIX = ".do";
    public static final String PLUGIN_ID = "com.privavik.eclipse.struts";
    public static final String INPUT_NAME = "input";

    /**
     * Resolved once when the class is first loaded, so touching any constant here also looks up
     * the plugin.
     */
    public static final Plugin PLUGIN = Platform.getPlugin(PLUGIN_ID);
    /**
     * Used by computeMexPath without a leading dot, so the model file for a.xml is .a.mex.
     */
    public static final String modelExtension = "mex";
    public static final String errorString = Messages.StrutsConstants_struts_config_error_string;

    public static final int maxLabelLength = 20; 
    
    public static final int vertConnectionSeparation = 4;
    public static final int horizConnectionSeparation = 4;
    public static final int iconHeight = 20;
    
    public static boolean DISABLE_DESIGNER = false;
    
    /**
     * The layout-mode codes 0 and 1 reuse values of the node-type codes below, so an int alone
     * does not tell which set it belongs to.
     */
    public static final int FREE_LAYOUT = 0;
    public static final int ORTHOGONAL_LAYOUT = 1;
    
    public static final int BORDER_SIZE = 30;
    public static final int laneSize = 75;
    /**
     * Maximum and minimum width are both 150, so any width kept between them is exactly 150.
     */
    public static final int MAX_NODE_WIDTH = 150;
    public static final int MIN_NODE_WIDTH = 150;
    public static final int MIN_NODE_HEIGHT = 100;
    public static int CONNECTION_WIDTH = 1;
    
    public static int DEFAULT_ACCONNECT_THRESHOLD = 10;
    
    public static final int GRID_SPACING = 15;
    
    public static final double version = 1.2;
    /**
     * Node-type codes run from 0 to 7 without gaps; adding a type means taking the next free
     * number.
     */
    public static final int OTHER_NODE = 0;
    public static final int HTML_NODE = 1;
    public static final int JSP_NODE = 2;
    public static final int XML_NODE = 3;
    public static final int ACTION_NODE = 4;
    public static final int ACTION_FORWARD_NODE = 5;
    public static final int GLOBAL_NODE = 6;
    public static final int ERROR_NODE = 7;

    public static final String COLOR = "NodeColor";

    /**
     * Created with a null device when the class loads, which SWT resolves to the current or
     * default display; each Color holds an operating-system resource until disposed.
     */
    public static Color GRID_COLOR =              new Color(null,230,230,230);
    public static Color CONNECTION_COLOR =        new Color(null,0,0,255);
    
    /**
     * Some types share the same RGB values here, but each field is a separate Color object, so one
     * can be replaced without affecting the others.
     */
    public static Color ACTION_FORWARD_DETAIL_COLOR =   new Color(null,250,255,220);
    public static Color ACTION_DETAIL_COLOR =     new Color(null,250,255,220);
    public static Color GLOBAL_DETAIL_COLOR =     new Color(null,255,255,173);
    public static Color PAGE_DETAIL_COLOR =       new Color(null,227,240,244);
    public static Color XML_DETAIL_COLOR = 	      new Color(null,231,253,216);
    public static Color JSP_DETAIL_COLOR =        new Color(null,231,253,216);
    public static Color HTML_DETAIL_COLOR =       new Color(null,231,253,216);
    
    public static Color ACTION_FORWARD_LABEL_COLOR =    new Color(null,231,194,158);
    public static Color ACTION_LABEL_COLOR =      new Color(null,231,194,158);
    public static Color GLOBAL_LABEL_COLOR =      new Color(null,214,206,123);
    public static Color PAGE_LABEL_COLOR =        new Color(null,187,204,237);
    public static Color XML_LABEL_COLOR = 	      new Color(null,183,228,168);
    public static Color JSP_LABEL_COLOR =         new Color(null,183,228,168);
    public static Color HTML_LABEL_COLOR =        new Color(null,183,228,168);
    
    /**
     * Preference keys are literal strings, some with spaces; renaming one makes values stored
     * under the old key unreachable.
     */
    public static final String DISABLE_DESIGNER_PREF = "Disable Designer";
    public static final String START_MODE_PREF = "startmode";
    public static final String GRID_VISIBILITY_PREF = "Grid Visibility";
    public static final String GRID_SPACING_PREF = "Grid Spacing";
    public static final String SNAP_PREF = "Snap Enabled";
    public static final String TITLE_FONT_PREF = "Title Font";
    public static final String DETAIL_FONT_PREF = "Detail Font";
    public static final String CONNECTION_FONT_PREF = "Connection Font";
    
    public static final String GLOBAL_TITLE_PREF = "Global Title Color";
    public static final String GLOBAL_DETAIL_PREF = "Global Detail Color";
    public static final String ACTION_TITLE_PREF = "Action Title Color";
    public static final String ACTION_DETAIL_PREF = "Action Detail Color";
    public static final String ACTION_FORWARD_TITLE_PREF = "Action Forward Title Color";
    public static final String ACTION_FORWARD_DETAIL_PREF = "Action Forward Detail Color";
    public static final String XML_TITLE_PREF = "XML Title Color";          
    public static final String XML_DETAIL_PREF = "XML Detail Color";          
    public static final String JSP_TITLE_PREF = "JSP Title Color";
    public static final String JSP_DETAIL_PREF = "JSP Detail Color";
    public static final String HTML_TITLE_PREF = "HTML Title Color";
    public static final String HTML_DETAIL_PREF = "HTML Detail Color";
    public static final String OTHER_TITLE_PREF = "Other Title Color";
    public static final String OTHER_DETAIL_PREF = "Other Detail Color";
    
    public static final String GRID_PREF = "Grid Color";
    public static final String CONNECTION_PREF = "Connection Color";
    public static final String CONNECTION_WIDTH_PREF = "Connection Width";
    
    public static final String ACCONNECTION_AUTOAPPLY_PREF = "ACConnectionAutoApply";
    public static final String ACCONNECTION_THRESHOLD_PREF = "ACConnectionThreshold";
    
    public static final String NODE_SELECTOR = "Node Type";    

    /**
     * Fonts start null and nothing here assigns them, so readers must expect null until other code
     * sets them.
     */
    public static Font titleFont = null;
    public static Font detailFont = null;
    public static Font connectionFont = null;
}
