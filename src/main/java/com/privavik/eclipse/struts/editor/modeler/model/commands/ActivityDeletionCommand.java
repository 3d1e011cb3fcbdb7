/*
 * A GEF command that deletes a node from the Struts config and puts it back on undo. execute first
 * unhooks every transition touching the activity, then removes the node's own action config,
 * global forward or page, and refreshes the diagram. Each transition it changes is kept in
 * modifiedTransitions. undo restores the node and then replays that list through addTransitions.
 * setParent and setChild must therefore be called before execute, and undo relies on the lists
 * that execute built.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import java.util.ArrayList;
import java.util.List;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.commands.Command;

public class ActivityDeletionCommand extends Command {
    private StrutsConfigDiagram parent;
    
    private StrutsConfigEditor editor;

    private StrutsActivity activity;

    /**
     * Holds what setFlushSourceUndoStack(true) returned in execute; undo passes it back before
     * anything else.
     */
    private boolean flushUndo;

    /**
     * Copies of the activity's transition lists. detach removes transitions from the activity's
     * own lists, which would otherwise change while being iterated.
     */
    private List incomingTransitions;

    private List outgoingTransitions;

    /**
     * Only the transitions recorded here are restored by undo.
     */
    private List modifiedTransitions = new ArrayList();

    public void setParent(StrutsConfigDiagram parent) {
        this.parent = parent;
        this.editor = parent.getStrutsConfigEditor();
    }

    public void setChild(StrutsActivity child) {
        activity = child;
    }

    public void undo() {
        // The node's own entry is restored first and its transitions afterwards, the reverse of
        // execute's order.
        parent.setFlushSourceUndoStack(flushUndo);
        int nodeType = activity.getNodeType();
        // 4 and 5 carry an action config, 6 a global forward; the rest are pages
        switch (nodeType) {
            case StrutsConstants.ACTION_NODE:
            case StrutsConstants.ACTION_FORWARD_NODE:
                // A node without an action config restores nothing here.
                if (activity.getActionConfig() != null) {
                    editor.addActionConfig(activity.getActionConfig());
                }
                break;
                
            case StrutsConstants.GLOBAL_NODE:
                editor.addGlobalForwardConfig(activity.getForwardConfig());
                break;
    
            default:
                parent.insertPage(activity.getPath());
                break;
        }
        addTransitions();
        parent.refresh();
    }

    public void execute() {
        int nodeType = activity.getNodeType();
        // The transitions are handled while the node still exists, before its own entry is
        // removed.
        removeTransitions();
        switch (nodeType) {
            case StrutsConstants.ACTION_NODE:
            case StrutsConstants.ACTION_FORWARD_NODE:
                editor.deleteActionConfig(activity.getActionConfig());
                break;
                
            case StrutsConstants.GLOBAL_NODE:
                editor.deleteGlobalForwardConfig(activity.getForwardConfig());
                break;
    
            default:
                parent.removePage(activity.getPath());
                break;
        }
        flushUndo = parent.setFlushSourceUndoStack(true);
        parent.refresh();       
    }

    private void removeTransitions() {
        modifiedTransitions.clear();
        // modify all incoming transitions
        incomingTransitions = new ArrayList(activity.getIncomingTransitions());
        for (int i = 0; i < incomingTransitions.size(); i++) {
            StrutsTransition transition = (StrutsTransition) incomingTransitions.get(i);
            // USER transitions are drawn links and are only detached. FORWARD transitions live in
            // the source's config and are removed there. Incoming INPUT transitions are neither
            // changed nor recorded.
            switch (transition.getType()) {
                case StrutsTransition.USER :
                    transition.detach();
                    modifiedTransitions.add(transition);
                    break;
                    
                case StrutsTransition.FORWARD :
                    StrutsActivity source = transition.getSource();
                    switch (source.getNodeType()) {
                        case StrutsConstants.ACTION_NODE:
                            // An action keeps the link as a local forward, deleted through the
                            // action's path.
                            editor.deleteLocalForwardConfig(source.getActionConfig()
                                    .getPath(), transition.getForwardConfig());
                            break;
                            
                        case StrutsConstants.ACTION_FORWARD_NODE:
                            ActionConfig aConfig = source.getActionConfig();
                            // An action-forward node holds a single forward path, so setting it to
                            // null drops the link.
                            aConfig.setForward(null);
                            editor.updateActionConfig(aConfig);                           
                            break;
        
                        case StrutsConstants.GLOBAL_NODE:
                            ForwardConfig fConfig = source.getForwardConfig();
                            // A global forward holds a single path, cleared to null in the same
                            // way.
                            fConfig.setPath(null);
                            editor.updateGlobalForwardConfig(fConfig);
                            break;
        
                        default:
                            break;
                    }
                    // Recorded even for source types that changed nothing, and undo likewise does
                    // nothing for them.
                    modifiedTransitions.add(transition);
                    break;
                    
                default:
                    break;
            }
        }
        
        // modify all outgoing transitions
        this.outgoingTransitions = new ArrayList(activity.getOutgoingTransitions());
        for (int i = 0; i < outgoingTransitions.size(); i++) {
            StrutsTransition transition = (StrutsTransition) this.outgoingTransitions.get(i);
            // Outgoing FORWARD transitions are neither changed nor recorded. An outgoing INPUT
            // transition means this activity is the target action's input page.
            switch (transition.getType()) {
                case StrutsTransition.USER :
                    transition.detach();
                    modifiedTransitions.add(transition);
                    break;
                    
                case StrutsTransition.INPUT :
                    // Clears the target action's input, and updateActionConfig writes the change
                    // back.
                    transition.getTarget().getActionConfig().setInput(null);
                    editor.updateActionConfig(transition.getTarget().getActionConfig());
                    modifiedTransitions.add(transition);
                    break;
                    
                default:
                    break;
            }
        }    
    }
    
    /**
     * Replays modifiedTransitions in recorded order. USER links are reattached, and FORWARD and
     * INPUT links are written back into the other node's config using this activity's path.
     */
    private void addTransitions() {
        for (int i = 0; i < modifiedTransitions.size(); i++) {
            StrutsTransition transition = (StrutsTransition) modifiedTransitions.get(i);
            switch (transition.getType()) {
                case StrutsTransition.USER :
                    transition.reAttach();
                    break;
                    
                case StrutsTransition.FORWARD :
                    StrutsActivity source = transition.getSource();
                    switch (source.getNodeType()) {
                        case StrutsConstants.ACTION_NODE:
                            editor.addActionForwardConfig(
                                    transition.getSource().getActionConfig().getPath(),
                                    transition.getForwardConfig());
                            break;
                            
                        case StrutsConstants.ACTION_FORWARD_NODE:
                            ActionConfig aConfig = source.getActionConfig();
                            // Points the single forward back at the deleted node's path, undoing
                            // the null set by removeTransitions.
                            aConfig.setForward(this.activity.getPath());
                            editor.updateActionConfig(aConfig);
                            break;
        
                        case StrutsConstants.GLOBAL_NODE:
                            ForwardConfig fConfig = source.getForwardConfig();
                            fConfig.setPath(this.activity.getPath());
                            editor.updateGlobalForwardConfig(fConfig);
                            break;
        
                        default:
                            break;
                    }
                    break;
                
                case StrutsTransition.INPUT :
                    // For an outgoing INPUT transition the source is this activity, so the target
                    // action's input becomes this activity's path again.
                    transition.getTarget().getActionConfig().setInput(transition.getSource().getPath());
                    editor.updateActionConfig(transition.getTarget().getActionConfig());
                    break;
                    
                default:
                    break;
            }
        }        
    }
}
