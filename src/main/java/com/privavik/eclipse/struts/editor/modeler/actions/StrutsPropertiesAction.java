/*
 * Opens the Struts properties wizard for the one selected diagram element and applies its result.
 * calculateEnabled both decides enablement and stores the selected edit part in selectedPart,
 * which run then dispatches on: nodes go to editStrutsAction and transitions to
 * editStrutsTransition. Both look up the matching element in the model manager's tree and record
 * its XML node's start offset and length in srcOffset and srcLength. They then open a
 * Struts-version-specific wizard for that source range inside a busy indicator. The second
 * constructor supplies the edit part directly and sets no id or text.
 */
package com.privavik.eclipse.struts.editor.modeler.actions;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityPropertiesCommand;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsResizableNodeEditPart;
import com.privavik.eclipse.struts.editor.modeler.parts.StrutsTransitionEditPart;
import com.privavik.eclipse.struts.editor.xml.UnifiedUndoManager;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import java.util.List;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * <code>StrutsPropertiesAction</code> Opens the properties wizard for the
 * selected node or transition
 * 
 */
public class StrutsPropertiesAction extends SelectionAction {
    public static final String PROPERTIES = "Properties";

    private ModelManager modelManager;

    /**
     * Start offset of the edited element's XML node, set just before the wizard job is built and
     * read inside it.
     */
    private int srcOffset;

    /**
     * Length of that same XML node as computed by StrutsModelUtils, paired with srcOffset.
     */
    private int srcLength;

    /**
     * Set either by the second constructor or as a side effect of calculateEnabled; run reads it,
     * so one of these must have happened first.
     */
    private EditPart selectedPart;

    /** constructor */
    public StrutsPropertiesAction(IWorkbenchPart part, ModelManager modelMgr) {
        super(part);
        setId(PROPERTIES);
        setText(Messages.StrutsPropertiesAction_text_properties);
        modelManager = modelMgr;
    }

    public StrutsPropertiesAction(EditPart part, ModelManager modelMgr) {
        // A null part is passed to SelectionAction, so this action works from the given edit part
        // rather than from a workbench selection.
        super(null);
        selectedPart = part;
        modelManager = modelMgr;
    }

    protected boolean calculateEnabled() {

        List parts = getSelectedObjects();
        // An empty or multiple selection disables the action.
        if (parts.size() != 1) {
            return false;
        }
        // the selection should be an edit part
        try {
            // A selected object that is not an edit part throws ClassCastException and disables
            // the action.
            selectedPart = (EditPart) parts.get(0);
        } catch (ClassCastException e) {
            return false;
        }

        try {
            // A ClassCastException anywhere in this block, for example from a transition edit
            // part, falls through to the transition check below.
            StrutsResizableNodeEditPart nodePart = (StrutsResizableNodeEditPart) selectedPart;
            int nodeType = ((StrutsActivity) nodePart.getModel()).getNodeType();
            // Action and action-forward nodes are enabled only when they have an action config,
            // global nodes are always enabled, and any other node type is disabled.
            if (nodeType == StrutsConstants.ACTION_NODE
                    || nodeType == StrutsConstants.ACTION_FORWARD_NODE) {
                StrutsActivity activity = (StrutsActivity) nodePart.getModel();
                if (activity.getActionConfig() != null)
                    return true;
                return false;
            }
            if (nodeType == StrutsConstants.GLOBAL_NODE) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            try {
                // Only forward transitions whose source is an action node are editable; any other
                // edit part type ends disabled.
                StrutsTransitionEditPart transPart = (StrutsTransitionEditPart) selectedPart;
                StrutsTransition trans = (StrutsTransition) transPart.getModel();
                if (trans.getType() != StrutsTransition.FORWARD)
                    return false;
                if (trans.getSource().getNodeType() == StrutsConstants.ACTION_NODE)
                    return true;
                return false;
            } catch (ClassCastException e1) {
                return false;
            }
        }
    }

    public void run() {

        // Any part that is not a node edit part is treated as a transition, the only other case
        // calculateEnabled enables.
        if (selectedPart instanceof StrutsResizableNodeEditPart) {
            editStrutsAction((StrutsResizableNodeEditPart) selectedPart);
        } else {
            editStrutsTransition((StrutsTransitionEditPart) selectedPart);
        }
    }

    private void editStrutsAction(StrutsResizableNodeEditPart part) {

        final StrutsActivity activity = (StrutsActivity) part.getModel();
        StrutsModelElement theActionElement = null;
        int nodeType = activity.getNodeType();
        switch (nodeType) {
        case StrutsConstants.ACTION_NODE:
        case StrutsConstants.ACTION_FORWARD_NODE:
            // Action nodes are looked up by their action path and global nodes by their forward
            // name; other node types return without opening a wizard.
            theActionElement = StrutsModelUtils.findActionMapping(modelManager.getSmeRoot(),
                    activity.getActionConfig().getPath());
            break;
        case StrutsConstants.GLOBAL_NODE:
            theActionElement = StrutsModelUtils.findGlobalForward(modelManager.getSmeRoot(),
                    activity.getForwardConfig().getName());
            break;
        default:
            return;
        }
        IDOMNode startTag = theActionElement.getXMLNode();

        // The range is taken before the job runs, so the wizard gets the element's source position
        // as it was when the action started.
        srcOffset = startTag.getStartOffset();
        srcLength = StrutsModelUtils.getXMLNodeLength(startTag);

        Runnable longJob = new Runnable() {
            public void run() {

                NewEasyStrutsWizard wizard = null;
                int nodeType = activity.getNodeType();
                int version = modelManager.getStrutsConfigEditor().getStrutsProject().getStrutsVersion();
                
				if (nodeType == StrutsConstants.ACTION_NODE
						|| nodeType == StrutsConstants.ACTION_FORWARD_NODE) {
					// The node types checked here match the switch above, so wizard is set
					// whenever this job runs.
					wizard = StrutsWizardsFactory.getForVersion(version)
							.createActionWizard(activity.getActionConfig(),
									srcOffset, srcLength);
				} else if (nodeType == StrutsConstants.GLOBAL_NODE) {
					wizard = StrutsWizardsFactory.getForVersion(version)
							.createForwardWizard(activity.getForwardConfig(),
									srcOffset, srcLength, true);
				}

                WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);

                // open blocks until the wizard closes, and only OK leads to reading its result.
                int resultCode = dialog.open();
                if (resultCode == WizardDialog.OK) {
                    if (nodeType == StrutsConstants.ACTION_NODE || nodeType == StrutsConstants.ACTION_FORWARD_NODE) {
						ActionConfig aConfig = (ActionConfig) wizard
								.getResult();
						// A null result is logged and nothing else changes.
						if (aConfig == null) {
							StrutsPlugin.getDefault().log("Invalid Action node");
							return;
						}

                        // An ActivityPropertiesCommand is built only when the wizard changed the
                        // path from its original value; an unchanged path skips this step.
                        if (!aConfig.getPath().equals(aConfig.getOrigPath())) {
                                StrutsActivity activity = (StrutsActivity) selectedPart.getModel();
                                new ActivityPropertiesCommand(aConfig, activity.getConfigDiagram());
                        }
                    } else if (nodeType == StrutsConstants.GLOBAL_NODE) {
                        ForwardConfig fConfig=(ForwardConfig) wizard.getResult();
						if (fConfig == null) {
							StrutsPlugin.getDefault().log("Invalid Forward Node");
							return;
						}
                        // The same rule applies to global forwards, comparing the new name with
                        // the original name.
                        if (!fConfig.getName().equals(fConfig.getOrigName())) {
                                StrutsActivity activity = (StrutsActivity) selectedPart.getModel();
                                new ActivityPropertiesCommand(fConfig, activity.getConfigDiagram());
						}
					}
				}
			}
        };
		// BusyIndicator runs the job synchronously on the current display and shows a busy cursor
		// meanwhile.
		BusyIndicator.showWhile(Display.getCurrent(), longJob);
	}

    private void editStrutsTransition(StrutsTransitionEditPart part) {

        final StrutsTransition trans = (StrutsTransition) part.getModel();
        final StrutsActivity source = trans.getSource();
        // The transition's source must have an action config, and the forward is found by that
        // action path together with the transition name.
        String path = source.getActionConfig().getPath();
        String name = trans.getName();
        StrutsModelElement theActionElement = StrutsModelUtils.findActionMapping(
        		modelManager.getSmeRoot(), path);
		theActionElement = StrutsModelUtils.findActionForward(
				theActionElement, path, name);
        // When no matching forward element exists, no wizard is opened.
        if (theActionElement == null) {
            return;
        }
        IDOMNode startTag = theActionElement.getXMLNode();

        srcOffset = startTag.getStartOffset();
        srcLength = StrutsModelUtils.getXMLNodeLength(startTag);

        Runnable longJob = new Runnable() {
            public void run() {
                NewEasyStrutsWizard wizard = null;
                int version = modelManager.getStrutsConfigEditor().getStrutsProject().getStrutsVersion();
                // A non-positive Struts version stops the job before any wizard is created.
                if (version <=0) return;
                wizard = StrutsWizardsFactory.getForVersion(version).createForwardWizard(
						trans.getForwardConfig(), srcOffset, srcLength, true);

                // Instantiates the wizard container with the wizard and
                // opens it
                WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
                int resultCode = dialog.open();
                if (resultCode == WizardDialog.OK) {
                    // After OK the unified undo manager refreshes the modeler actions; this method
                    // makes no model change of its own.
                    UnifiedUndoManager unifiedUndoManager = source.getConfigDiagram().getStrutsEditor().getUnifiedUndoManager();
                    unifiedUndoManager.updateModelerActions();
                    
                }
            }
        };
        BusyIndicator.showWhile(Display.getCurrent(), longJob);
    }
}
