/*
 * Builds and maintains the diagram model for a Struts configuration file. synchronizeDiagram reads
 * action and global-forward configs from the model manager, gets or creates a StrutsActivity for
 * each, then adds forward and input transitions, prunes what the pass did not touch and increments
 * synchPass. parseModelExtension then reads the layout (.mex) XML next to the config and applies
 * saved locations, sizes and bendpoints onto those objects. toXML writes the same layout back. The
 * shared synchPass counter ties these together: elements stamped with the current pass survive
 * pruning, and the yFiles graph and its node and edge maps carry selection for automatic layout.
 */
package com.privavik.eclipse.struts.editor.modeler.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.modeler.core.DesignerUtil;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.IStrutsModelManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import y.base.DataMap;
import y.base.EdgeMap;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.Layouter;

public class StrutsConfigDiagram extends StrutsStructuredActivity {
    
    /**
     * Shared result that split returns when the input has no tokens, so callers get a zero-length
     * array rather than null.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    
    /**
     * Splits on any of the delimiter characters and collapses adjacent delimiters, so "10,20" with
     * "," gives {"10","20"} and ",," gives the empty array; a null input makes StringTokenizer
     * throw NullPointerException, which the layout parsers catch around their calls.
     */
    public static String[] split(String input, String delimiters) throws NullPointerException
    {
        String[] result = EMPTY_STRING_ARRAY;
        StringTokenizer toker = new StringTokenizer(input, delimiters);
        if(toker.countTokens() > 0)
        {
            result = new String[toker.countTokens()];
            int i = 0;
            while(toker.hasMoreTokens())
            {
                result[i++] = toker.nextToken();
            }
            return result;
        }        
        return result;
    }
    
    /**
     * Activities keyed by web-app path for actions and pages, or by a forward's Struts key plus
     * ";" and GLOBAL_NODE for global forwards; removed activities stay here flagged as removed so
     * they can be revived.
     */
    private HashMap strutsActivityMap = new HashMap();
    /**
     * Transitions keyed by "fromPath,label,toPath,type" as built in getStrutsTransition;
     * updateTransition splits layout ids in this same format.
     */
    private HashMap strutsTransitionMap = new HashMap();
    private IFile file;
    private HashMap constraintMap = null;
    private boolean flushSourceUndoStack = false;
    private StrutsEditor strutsEditor;
    /**
     * Starts true, is cleared by isMexPresent when no layout file is accessible, and is set again
     * only through setMexSaved.
     */
    private boolean mexSaved = true;
    private ModelManager modelManager;
    /**
     * Generation counter starting at 1; getStrutsActivity and getStrutsTransition stamp elements
     * with it, pruneGraph drops elements whose stamp differs, and synchronizeDiagram increments it
     * only after pruning.
     */
    private int synchPass = 1;
    
    /**
     * Layout graph for yFiles; nodeMap and edgeMap are registered as its SELECTED_NODES and
     * SELECTED_EDGES providers so a layouter sees what selectNode flags.
     */
    public DefaultLayoutGraph graph;
    public NodeMap nodeMap;
    public EdgeMap edgeMap;
    public DataMap iEdgeMap;
    private List selectedNodeList = new ArrayList();
    
    public static final String ROUTING = "routing";
    
    public StrutsConfigDiagram()
    {
        graph = new DefaultLayoutGraph();
        nodeMap = graph.createNodeMap();
        graph.addDataProvider(Layouter.SELECTED_NODES, nodeMap);
        edgeMap = graph.createEdgeMap();
        graph.addDataProvider(Layouter.SELECTED_EDGES, edgeMap);
    }
    
    public boolean getFlushSourceUndoStack() {
        return flushSourceUndoStack;
    }
    
    /**
     * Returns the previous value so a caller can restore it after a temporary change.
     */
    public boolean setFlushSourceUndoStack(boolean value) {
        boolean oldVal = flushSourceUndoStack;
        flushSourceUndoStack = value;
        return oldVal;
    }
    
    /**
     * The model manager must be a ModelManager because of the cast, and the editor must be
     * assigned before differedSynchronize runs since that method queries it first.
     */
    public StrutsConfigDiagram (IStrutsModelManager modelManager, IFile file, StrutsEditor editor) {
        this();
        this.file = file;
        this.modelManager = (ModelManager)modelManager;
        strutsEditor = editor;
        differedSynchronize();
    }
    
    /**
     * Synchronize the diagram with its underlying file model.
     */
    public void differedSynchronize() {
        // On the first load only the layout file's presence is checked and the first-load flag
        // cleared, so neither synchronization nor layout parsing happens until the next call.
        if (!strutsEditor.isFirstLoad()) {
            synchronizeDiagram(modelManager);
            parseModelExtension();
        } else {
            isMexPresent();
            strutsEditor.setFirstLoad(false);
        }
    }
    
    public StrutsEditor getStrutsEditor() {
        return this.strutsEditor;
    }
    
    public HashMap getStrutsActivityMap() {
        return strutsActivityMap;
    }
    
    public HashMap getStrutsTransitionMap() {
        return strutsTransitionMap;
    }
    
    /**
     * If the layout file beside the config is missing or inaccessible, the editor is switched to
     * orthogonal layout and mexSaved cleared so the layout is treated as not yet written.
     */
    private boolean isMexPresent() {
        IPath physicalLocation = DesignerUtil.computeMexPath(file.getFullPath());
        IFile mexFile = file.getWorkspace().getRoot().getFile(physicalLocation);
        if (mexFile == null || !mexFile.isAccessible()) {
            mexSaved = false;
            strutsEditor.setLayoutMode(StrutsConstants.ORTHOGONAL_LAYOUT);
            return false;
        }
        return true;
    }
    
    /**
     * Parsing must follow synchronization so that saved positions land on activities and
     * transitions already built from the config; each child element of the root is dispatched by
     * name and other content is skipped.
     */
    public void parseModelExtension() {
        IPath physicalLocation = DesignerUtil.computeMexPath(file.getFullPath());
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities of the layout file
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            IFile mexFile = file.getWorkspace().getRoot().getFile(physicalLocation);
            Document root = builder.build(mexFile.getContents());
            // The first content item of the document is taken as the layout root; if it is not an
            // Element the cast throws and the generic handler below logs it.
            Element element = (Element)root.getContent().get(0);
            Iterator iter = element.getContent().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next(); 
                if (!(obj instanceof Element)) {
                    continue;
                }
                Element node = (Element)obj;
                String nodeName = node.getName();
                if (nodeName.equals("StrutsActivity")) {
                    updateActivity(node);
                } else if (nodeName.equals("StrutsTransition")) {
                    updateTransition(node);
                } 
            }
        } catch (ResourceException e){
            /** mex file doesn't exist */
            StrutsPlugin.getDefault().log("Creating mex file: "+physicalLocation.lastSegment());
            // Informs the user with a dialog naming the missing layout file; no layout is applied
            // in this case.
            MessageDialog.openInformation(null, 
                    Messages.StrutsConfigDiagram_dialog_info_title_notice, 
                    MessageFormat.format(Messages.StrutsConfigDiagram_dialog_message_could_not_locate_mex, 
                            new Object[]{physicalLocation.lastSegment()}));
        } catch (Exception e) {
            // Elements processed before a failure such as malformed XML keep the positions already
            // applied.
            StrutsPlugin.getDefault().log("Unable to parse .mex file");
        }
    }
    
    /**
     * Gives each child that lacks a size or a location both values from its auto-layout
     * constraints, so a node with only a saved location is repositioned too.
     */
    public void fixConstraints() {
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            StrutsActivity activity = (StrutsActivity)iter.next();
            if (activity.getSize() == null || activity.getLocation() == null) {
                Rectangle constraint = activity.getAutoLayoutCostraints();
                activity.setSize(constraint.getSize());
                activity.setLocation(constraint.getLocation());
            }
        }
    }
    
    /**
     * The path must already be a key in the activity map; the entry is kept and flagged removed so
     * getStrutsActivity can re-add the same object later.
     */
    public void removePage(String path) {
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(path);
        activity.setRemoved(true);
        removeChild(activity);
    }
    
    /**
     * Creating with create=true clears the missing-from-source flag, and node type -1 makes the
     * page a generic node.
     */
    public void insertPage(String path, IPath fullPath, Rectangle bounds) {
        StrutsActivity activity = getStrutsActivity(path, -1, true);
        activity.setBounds(bounds);
        activity.setFullPath(fullPath);
    }
    
    public void insertPage(String path) {
        getStrutsActivity(path, -1, true);
    }
    
    /**
     * Re-keys a renamed action from its original path to its new one, both converted to web-app
     * paths; the same activity object is kept, so its layout and transitions carry over.
     */
    public void updateActivity(ActionConfig config) {
        String oldKey = getWebAppPath(config.getOrigPath());
        String newPath = config.getPath();
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(oldKey);
        activity.setPath(newPath);
        strutsActivityMap.remove(oldKey);
        strutsActivityMap.put(getWebAppPath(newPath), activity);
    }
    
    /**
     * Same re-keying for a renamed global forward, whose keys are the Struts key value plus ";"
     * and GLOBAL_NODE; the displayed path becomes the forward's new name.
     */
    public void updateActivity(ForwardConfig config) {
        String oldKey = config.getOrigName() + ";" + StrutsConstants.GLOBAL_NODE; //$NON-NLS-1$
        String newKey = config.getStrutsKeyValue() + ";" + StrutsConstants.GLOBAL_NODE; //$NON-NLS-1$ 
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(oldKey);
        activity.setPath(config.getName());
        strutsActivityMap.remove(oldKey);
        strutsActivityMap.put(newKey, activity);
    }
    
    /**
     * Requires an activity already keyed by the action's web-app path.
     */
    public void updateActivity(ActionConfig config, Rectangle bounds) {
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(getWebAppPath(config.getPath()));
        activity.setBounds(bounds);
    }
    
    public void updateActivity(ForwardConfig config, Rectangle bounds) {
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(config.getStrutsKeyValue() + ";" + StrutsConstants.GLOBAL_NODE); //$NON-NLS-1$ 
        activity.setBounds(bounds);
    }
    
    /**
     * If no activity is keyed by the full path attribute, one keyed by the text before the first
     * '?' is fetched or created with create=false, so "/list.do?page=2" maps to "/list.do" and a
     * new node is flagged missing from source.
     */
    private void updateActivity(Element node) {
        String path = node.getAttributeValue("path");
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(path);
        if (activity == null) {
            activity = getStrutsActivity(path.split("\\?",2)[0], -1, false);
        }
        try {
            String locAttr = node.getAttributeValue("location"); 
            // A location of "120,40" becomes setLocation(120, 40); a missing or empty attribute
            // leaves the current location untouched.
            if (!Util.isNullOrEmpty(locAttr)) {
                String[] loc = split(locAttr, ",");
                activity.setLocation(Integer.parseInt(loc[0]), Integer.parseInt(loc[1]));
            }
        }
        catch (NullPointerException npe) {}
        try {
            String dimAttr = node.getAttributeValue("dimension");
            // A dimension of "80,30" becomes setSize(80, 30), parsed the same way as the location.
            if (!Util.isNullOrEmpty(dimAttr)) {
                String[] dim = split(dimAttr, ",");
                activity.setSize(Integer.parseInt(dim[0]), Integer.parseInt(dim[1]));
            }
        }
        catch (NullPointerException npe) {}
    }
    
    /**
     * A transition not already built by synchronization is recreated only when the id's fourth
     * field equals USER and both endpoints, with query strings stripped, are known activities; ids
     * with fewer than four fields are skipped through the index exception.
     */
    private void updateTransition(Element node) {
        String id = node.getAttributeValue("id");
        StrutsTransition trans = (StrutsTransition)strutsTransitionMap.get(id);
        try {
            if (trans == null) {
                String[] transDetails = id.split(",");
                if (Integer.parseInt(transDetails[3]) != StrutsTransition.USER) {
                    return;
                }
                StrutsActivity source = (StrutsActivity)strutsActivityMap.get(transDetails[0].split("\\?",2)[0]);    
                StrutsActivity target = (StrutsActivity)strutsActivityMap.get(transDetails[2].split("\\?",2)[0]);    
                if (source == null || target == null) {
                    return;
                }
                trans = new StrutsTransition(source, target, null, StrutsTransition.USER); 
                // Stamped with the current pass; pruneGraph never detaches USER transitions on
                // stamp alone, only when an endpoint is pruned.
                trans.synchPass = synchPass;
                strutsTransitionMap.put(id, trans);
            }
        }
        catch (IndexOutOfBoundsException ioe) {
            return;
        }
        Integer routingType = null;
        try {
            // A missing attribute makes the Integer constructor throw NumberFormatException, so
            // absent or non-numeric routing falls back to automatic routing.
            routingType = new Integer(node.getAttributeValue("routingType"));    
        }
        catch (NumberFormatException nfe) {
            routingType = new Integer(StrutsTransition.AUTOMATIC_ROUTING);
        }
        // Manual routing restores user-placed bendpoints, each stored as two relative "w,h"
        // dimensions in rDim1 and rDim2 and appended in file order through index -1.
        if (routingType.intValue() == StrutsTransition.MANUAL_ROUTING) {
            Element bpNode = node.getChild("Bendpoints");
            // Without a Bendpoints child the method returns before the Routing property is set.
            if (bpNode == null) {
                return;
            }
            trans.setTouched(true);
            Iterator iter = bpNode.getContent().iterator();
            while (iter.hasNext()) {
                Object tNode = iter.next();
                if (!(tNode instanceof Element)) {
                    continue;
                }
                Element pointNode = (Element)tNode;
                String[] dim = split(pointNode.getAttributeValue("rDim1"), ",");
                Dimension d1 = new Dimension(Integer.parseInt(dim[0]), Integer.parseInt(dim[1]));
                dim = split(pointNode.getAttributeValue("rDim2"), ",");
                Dimension d2 = new Dimension(Integer.parseInt(dim[0]), Integer.parseInt(dim[1]));
                StrutsBendpoint point = new StrutsBendpoint();
                point.setRelDims(d1, d2);
                trans.insertBendpoint(-1, point);
            }
        } else {
            // Automatic routing restores absolute "x,y" points, e.g. "200,75", into a YList used
            // as the transition's automatic path.
            Element bpNode = node.getChild("AutomaticBendpoints");
            if (bpNode == null) {
                return;
            }
            YList pointList = new YList();
            Iterator iter = bpNode.getContent().iterator();
            while (iter.hasNext()) {
                Object tNode = iter.next();
                if (!(tNode instanceof Element)) {
                    continue;
                }
                Element pointNode = (Element)tNode;
                String location = pointNode.getAttributeValue("location");
                String[] coord = location.split(",");
                YPoint point = new YPoint(Integer.parseInt(coord[0]), Integer.parseInt(coord[1]));
                pointList.add(point);
            }
            trans.setAutoPath(pointList);
        }
        // Reached only when the matching bendpoint element was present.
        trans.setPropertyValue("Routing", routingType);
    }
    
    /**
     * Looks up or creates an activity, revives one flagged removed, and stamps it with the current
     * pass; create=true clears the missing-from-source flag, while create=false sets it only when
     * the activity was not already stamped this pass, so an action built from the config and later
     * used as a transition target keeps the flag cleared.
     */
    public StrutsActivity getStrutsActivity(String key, int nodeType, boolean create) {
        StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(key);
        if (activity == null) {
            /**
             * If node is an action or action forward than
             * we need to clip off the first section of the path.
             */
            String path = null;
            // Action and action-forward keys are web-app paths, so their displayed path is
            // converted back to an action path; other keys are used as they are.
            if (nodeType != StrutsConstants.ACTION_FORWARD_NODE && nodeType != StrutsConstants.ACTION_NODE) {
                path = key;
            } else {
                path = getActionPath(key);
            }
            // Any type of zero or below is stored as -1, the generic node type.
            if (nodeType > 0) {
                activity = new StrutsActivity(path, nodeType, this);
            } else {
                activity = new StrutsActivity(path, -1, this); 
            }
            if (!create) {
                activity.setMissingFromSource(true);
            }
            strutsActivityMap.put(key, activity);
            addChild(activity);
        } else if (activity.isRemoved()) {
            activity.setRemoved(false);
            addChild(activity);
        }
        if (! create) {
            if (activity.synchPass != synchPass) {
                activity.setMissingFromSource(true);
            }
        } else {
            activity.setMissingFromSource(false);
        }
        activity.synchPass = this.synchPass;
        return activity;
    }
    
    /**
     * With from "/login.jsp", label "success", to "/home.jsp" and type 1 the key is
     * "/login.jsp,success,/home.jsp,1"; a null label appears as "null", and a detached transition
     * under that key is reattached rather than duplicated.
     */
    public StrutsTransition getStrutsTransition(StrutsActivity fromActivity, StrutsActivity toActivity, String label, int type) {
        String key = fromActivity.getPath() + "," + label + "," + toActivity.getPath() + "," + type; //$NON-NLS-1$ //$NON-NLS-2$
        StrutsTransition trans = (StrutsTransition)strutsTransitionMap.get(key);
        if (trans == null) {
            trans = new StrutsTransition(fromActivity, toActivity, label, type);
            strutsTransitionMap.put(key, trans);
        } else if (!trans.isAttached()) {
            trans.reAttach();
        }
        trans.synchPass = synchPass;
        return trans;
    }
    
    /**
     * All activities are created first so that processAction and processGlobalForward find their
     * source nodes in the map; transitions are added next, then pruning runs against the current
     * pass before the counter advances.
     */
    public void synchronizeDiagram(IStrutsModelManager modelManager) {
        ActionConfig actions[] = modelManager.getActionConfigs();
        ForwardConfig gForwards[] = ((ModelManager)modelManager).getGlobalForwardConfigs();
        for (int i = 0; i < actions.length; i++) {
            String key = getWebAppPath(actions[i].getPath());
            StrutsActivity activity;
            // A non-null type gives an action node, otherwise an action-forward node;
            // processAction later re-checks with isNullOrEmpty, so an empty-string type ends up as
            // an action-forward node.
            if (actions[i].getType() != null) {
                activity = getStrutsActivity(key, StrutsConstants.ACTION_NODE, true);
            } else {
                activity = getStrutsActivity(key, StrutsConstants.ACTION_FORWARD_NODE, true);
            }
            activity.setType(actions[i].getType());
            activity.setName(actions[i].getName());
            activity.setActionConfig(actions[i]);
        }
        for (int i = 0; i < gForwards.length; i++) {
            String key = gForwards[i].getStrutsKeyValue() + ";" + StrutsConstants.GLOBAL_NODE;
            StrutsActivity activity = getStrutsActivity(key, StrutsConstants.GLOBAL_NODE, true);
            activity.setName(gForwards[i].getPath());
            activity.setForwardConfig(gForwards[i]);
        }
        for (int i = 0; i < actions.length; i++) {
            processAction(actions[i]);
        }
        for (int i = 0; i < gForwards.length; i++) {
            processGlobalForward(gForwards[i]);
        }
        // Pruning compares stamps against the pass just completed, so it must run before synchPass
        // is incremented.
        pruneGraph();
        synchPass++;
    }

    @Override
    public void removeChild(StrutsActivity activity) {
        super.removeChild(activity);
    }

    /**
     * Only global, action and action-forward nodes missing from this pass are removed, together
     * with their user-drawn connections, while generic page nodes stay; config-derived transitions
     * not restamped are detached, and user transitions are kept.
     */
    private void pruneGraph() {
        Iterator iter = strutsActivityMap.values().iterator();
        while (iter.hasNext()) {
            StrutsActivity activity = (StrutsActivity)iter.next();
            if (activity.synchPass != synchPass) {
                /**
                 * Prune activity only if it has been removed and it isn't 
                 * a generic node type.
                 */
                int nodeType = activity.getNodeType();
                if (nodeType == StrutsConstants.GLOBAL_NODE || nodeType == StrutsConstants.ACTION_NODE || nodeType == StrutsConstants.ACTION_FORWARD_NODE) {
                    activity.setRemoved(true);
                    removeChild(activity);
                    pruneUserConnections(activity);
                }
            }
        }
        Iterator iter1 = strutsTransitionMap.values().iterator();
        while (iter1.hasNext()) {
            StrutsTransition trans = (StrutsTransition)iter1.next();
            if (trans.synchPass != synchPass && trans.getType() != StrutsTransition.USER) {
                trans.detach();
            }
        }
    }
    
    /**
     * Detaches only USER connections on both sides of a pruned node; config-derived transitions
     * are handled by the second loop of pruneGraph.
     */
    private void pruneUserConnections(StrutsActivity activity) {
        List transitions = activity.getIncomingTransitions();
        for (int i = 0; i < transitions.size(); i++) {
            StrutsTransition trans = (StrutsTransition)transitions.get(i);
            if (trans.getType() == StrutsTransition.USER) {
                trans.detach();
            }
        }
        transitions = activity.getOutgoingTransitions();
        for (int i = 0; i < transitions.size(); i++) {
            StrutsTransition trans = (StrutsTransition)transitions.get(i);
            if (trans.getType() == StrutsTransition.USER) {
                trans.detach();
            }
        }
    }
    
    /**
     * The source is the global node under its ";" and GLOBAL_NODE key; the target is the forward's
     * path.
     */
    private void processGlobalForward(ForwardConfig forward) {
        StrutsActivity activityFrom = (StrutsActivity)strutsActivityMap.get(forward.getStrutsKeyValue() + ";" + StrutsConstants.GLOBAL_NODE);
        createTransition(activityFrom, forward.getPath(), null, false, StrutsTransition.FORWARD);
    }
    
    /**
     * An action with a type gets one FORWARD transition per forward, labelled with the forward's
     * name and carrying its config; without a type it gets one unlabelled transition to its
     * forward attribute; either way an INPUT transition is added last.
     */
    private void processAction(ActionConfig action) {
        StrutsActivity activityFrom = (StrutsActivity)strutsActivityMap.get(getWebAppPath(action.getPath()));
        if (!Util.isNullOrEmpty(action.getType())) {
            activityFrom.setNodeType(StrutsConstants.ACTION_NODE);
            org.apache.struts.config.ForwardConfig[] forwards = action.findForwardConfigs();
            for (int i = 0; i < forwards.length; i++) {
                StrutsTransition trans = createTransition(activityFrom, forwards[i].getPath(), forwards[i].getName(), false, StrutsTransition.FORWARD);
                trans.setForwardConfig((ForwardConfig)forwards[i]);
            }
        } else {
            activityFrom.setNodeType(StrutsConstants.ACTION_FORWARD_NODE);
            createTransition(activityFrom, action.getForward(), null, false, StrutsTransition.FORWARD);
        }
        // reverseConnection=true makes the input page the source and the action the target.
        createTransition(activityFrom, action.getInput(), null, true, StrutsTransition.INPUT);
    }
    
    /**
     * A null target creates nothing and returns null; otherwise the query string is stripped, so
     * "/edit.do?id=5" targets "/edit.do", and the target is fetched with create=false.
     */
    private StrutsTransition createTransition(StrutsActivity activityFrom, String toNode, String label, boolean reverseConnection, int transType) {
        StrutsActivity activityTo;
        StrutsTransition trans;
        if (toNode == null) {
            return null;
        }
        /* a node could already exist for this action, just add transitions */
        toNode = toNode.split("\\?", 2)[0];
        activityTo = getStrutsActivity(toNode, -1, false);
        if (!reverseConnection) {
            trans = getStrutsTransition(activityFrom, activityTo, label, transType);
        } else {
            trans = getStrutsTransition(activityTo, activityFrom, label, transType);
        }
        return trans;
    }
    
    /**
     * Adds a single generic node labelled with the error string.
     */
    public void createErrorDiagram() {
        StrutsActivity errorActivity = new StrutsActivity(StrutsConstants.errorString, -1, this);
        addChild(errorActivity);
    }
    
    public boolean isMexSaved() {
        return mexSaved;
    }
    
    public void setMexSaved() {
        mexSaved = true;
    }

    @Override
    public IFile getFile() {
        return file;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }
    
    public StrutsConfigEditor getStrutsConfigEditor() {
        return modelManager.getStrutsConfigEditor();
    }
    
    /**
     * Conversion between action paths and web-app paths is delegated to the project reached
     * through the config editor.
     */
    public String getWebAppPath(String actionPath) {
        return getStrutsConfigEditor().getStrutsProject().actionPath2WebAppPath(actionPath);
    }
    
    public String getActionPath(String webAppPath) {
        return getStrutsConfigEditor().getStrutsProject().webAppPath2ActionPath(webAppPath);
    }
    
    /**
     * Each child receives the new font as the event's new value with a null old value.
     */
    public void updateTitleFont() {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            child.firePropertyChange("Title Font", null, StrutsConstants.titleFont);
        }
    }
    
    public void updateDetailFont() {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            child.firePropertyChange("Detail Font", null, StrutsConstants.detailFont);
        }
    }
    
    /**
     * Connections are reached through their source's outgoing list, and the event carries no
     * values.
     */
    public void updateConnectionFont() {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            Iterator iter2 = child.getOutgoingTransitions().iterator();
            while (iter2.hasNext()) {
                StrutsTransition transition = (StrutsTransition)iter2.next();
                transition.firePropertyChange("Connection Font", null, null);
            }
        }
    }
    
    /**
     * Only nodes whose type matches the argument are notified.
     */
    public void updateNodeColors(int nodeType) {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            if (child.getNodeType() == nodeType) {
                child.firePropertyChange("NodeColor", null, null);
            }
        }
    }
    
    public void updateConnectionColors() {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            Iterator iter2 = child.getOutgoingTransitions().iterator();
            while (iter2.hasNext()) {
                StrutsTransition transition = (StrutsTransition)iter2.next();
                transition.firePropertyChange("NodeColor", null, null);
            }
        }
    }
    
    public void updateConnectionWidth() {
        Iterator iter = getChildren().iterator();
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            Iterator iter2 = child.getOutgoingTransitions().iterator();
            while (iter2.hasNext()) {
                StrutsTransition transition = (StrutsTransition)iter2.next();
                transition.firePropertyChange("Connection Width", null, null);
            }
        }
    }
    
    /**
     * Rebuilt on each call, replacing any map given to setConstraintMap: activity paths map to
     * locations, skipping nodes without one, and transition keys map to their bendpoints.
     */
    public HashMap getConstraintMap() {
        constraintMap = new HashMap();
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            StrutsActivity activity = (StrutsActivity)iter.next();
            Point loc = activity.getLocation();
            if (loc != null) {
                constraintMap.put(activity.getPath(), loc);
            }
            Iterator tIter = activity.getOutgoingTransitions().iterator();
            while (tIter.hasNext()) {
                StrutsTransition trans = (StrutsTransition)tIter.next();
                constraintMap.put(trans.getKey(), trans.getBendpoints());
            }
        }
        return constraintMap;
    }
    
    public void setConstraintMap(HashMap cMap) {
        constraintMap = cMap;
    }
    
    /**
     * Flags the activity's yFiles node through nodeMap, the SELECTED_NODES provider, and records
     * it in the selection list.
     */
    public void selectNode(StrutsActivity activity) {
        selectedNodeList.add(activity.node);
        nodeMap.setBool(activity.node, true);
    }

    public List getSelectedNodeList() {
        return selectedNodeList;
    }
    
    @Override
    public Element toXML() {
        // Writes activities first, then every non-user transition in the map whether attached or
        // not, then user connections; when parseModelExtension reads this back, a USER transition
        // can be rebuilt only once both endpoint activities exist.
        Element rootNode = new Element("FlowViewLayout");
        rootNode.setAttribute("Version", Double.toString(StrutsConstants.version));
        // Keyed by the transition itself so each user connection is written once.
        HashMap userConnectionMap = new HashMap();
        Iterator iter = children.iterator();
        // persist children and their associated transitions
        while (iter.hasNext()) {
            StrutsActivity child = (StrutsActivity)iter.next();
            rootNode.addContent(child.toXML());
            Iterator iter2 = child.getOutgoingTransitions().iterator();
            while (iter2.hasNext()) {
                StrutsTransition transition = (StrutsTransition)iter2.next();
                if (transition.getType() == StrutsTransition.USER) {
                    userConnectionMap.put(transition, transition);
                }
            }
        }
        iter = strutsTransitionMap.values().iterator();
        // persist standalone transitions
        while (iter.hasNext()) {
            StrutsTransition trans = (StrutsTransition)iter.next();
            if (trans.getType() != StrutsTransition.USER) {
                rootNode.addContent(trans.toXML());
            }
        }
        iter = userConnectionMap.values().iterator();
        // persist user connections last
        while (iter.hasNext()) {
            StrutsTransition trans = (StrutsTransition)iter.next();
            rootNode.addContent(trans.toXML());
        }
        return rootNode;
    }
    
    /**
     * Copies the transition lists before unlinking because removeInput and removeOutput change
     * them, then clears both ends of each transition before removing the child.
     */
    private void clearChildren() {
        for (int i = 0; i < children.size(); i++) {
            StrutsActivity activity = (StrutsActivity)children.get(i);
            // Mark transitions for disconnection
            List incomingTransitions = new ArrayList(activity.getIncomingTransitions()); 
            Iterator inIter = incomingTransitions.iterator();
            while(inIter.hasNext()){
                StrutsTransition trans = (StrutsTransition)inIter.next();
                trans.source.removeOutput(trans);
                activity.removeInput(trans);
                trans.target = null;
            }
            List outgoingTransitions = new ArrayList(activity.getOutgoingTransitions());
            Iterator outIter = outgoingTransitions.iterator();
            while(outIter.hasNext()){
                StrutsTransition trans = (StrutsTransition)outIter.next();
                trans.target.removeInput(trans);
                activity.removeOutput(trans);
                trans.source = null;
            }
            // Remove activity under its source
            removeChild(activity);
        }
    }
    
    /**
     * Re-synchronizes from the config without rereading the layout file; does nothing when no
     * model manager was supplied.
     */
    public void refresh() {
        if (modelManager != null) {
            synchronizeDiagram(modelManager);
        }
    }
}
