/*
 * Registers the designer's retarget actions and places them on the editor's toolbar and a new View
 * menu. buildActions creates the actions once, keyed by id. contributeToToolBar and
 * contributeToMenu then fetch them by those ids, so each id looked up there needs a matching
 * registration. Retarget actions carry no behavior themselves: each forwards to the handler the
 * active editor supplies under the same id, and declareGlobalActionKeys forwards three standard
 * workbench commands the same way.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.action.RefreshFlowViewRetargetAction;
import com.privavik.eclipse.struts.editor.modeler.actions.OrthogonalLayoutAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleSnapToGridAction;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.AlignmentRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Contributes the designer's retarget actions to the toolbar and menus, redirecting
 * global actions to the active editor.
 */
public class StrutsActionBarContributor extends ActionBarContributor {

	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#buildActions()
	 */
	protected void buildActions() {
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());

		addRetargetAction(new AlignmentRetargetAction(PositionConstants.LEFT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.CENTER));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.RIGHT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.TOP));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.MIDDLE));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.BOTTOM));

		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());

		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());
		
        addRetargetAction(new RefreshFlowViewRetargetAction());
		
        // Grid visibility, snap and orthogonal layout use plain RetargetActions, which stay
        // disabled unless the editor publishes handlers under exactly these ids, such as
        // ToggleSnapToGridAction.ID.
        addRetargetAction(new RetargetAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY, GEFMessages.ToggleGrid_Label, IAction.AS_CHECK_BOX));
        addRetargetAction(new RetargetAction(ToggleSnapToGridAction.ID, ToggleSnapToGridAction.SNAPTOGRID, IAction.AS_CHECK_BOX));
        // This one reuses ORTHOGONAL_LAYOUT as both id and label.
        addRetargetAction(new RetargetAction(OrthogonalLayoutAction.ORTHOGONAL_LAYOUT, OrthogonalLayoutAction.ORTHOGONAL_LAYOUT, IAction.AS_UNSPECIFIED));
        
	}

	/**
	 * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToToolBar(IToolBarManager)
	 */
	public void contributeToToolBar(IToolBarManager tbm) {
		tbm.add(getAction(ActionFactory.UNDO.getId()));
		tbm.add(getAction(ActionFactory.REDO.getId()));
		
        // Looked up by a literal id, which must equal the id RefreshFlowViewRetargetAction
        // registers under in buildActions.
        tbm.add(getAction("refreshFlowView"));
        
		// These fit modes appear in the combo alongside the zoom levels the active ZoomManager
		// provides.
		String[] zoomStrings = new String[] { ZoomManager.FIT_ALL, ZoomManager.FIT_HEIGHT, ZoomManager.FIT_WIDTH };
		
		tbm.add(new ZoomComboContributionItem(getPage(), zoomStrings));

		// Separators split the toolbar into groups: history and zoom, horizontal alignment,
		// vertical alignment, then size matching.
		tbm.add(new Separator());
		
		tbm.add(getAction(GEFActionConstants.ALIGN_LEFT));
		tbm.add(getAction(GEFActionConstants.ALIGN_CENTER));
		tbm.add(getAction(GEFActionConstants.ALIGN_RIGHT));

		tbm.add(new Separator());
		
		tbm.add(getAction(GEFActionConstants.ALIGN_TOP));
		tbm.add(getAction(GEFActionConstants.ALIGN_MIDDLE));
		tbm.add(getAction(GEFActionConstants.ALIGN_BOTTOM));

		tbm.add(new Separator());
		
		tbm.add(getAction(GEFActionConstants.MATCH_WIDTH));
		tbm.add(getAction(GEFActionConstants.MATCH_HEIGHT));
	}

    protected void declareGlobalActionKeys() {
		// Select all, print and delete have no action here; their keys make the workbench's global
		// actions run the editor's handlers with these ids.
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
	}

    public void contributeToMenu(IMenuManager menubar) {
        super.contributeToMenu(menubar);
        
        MenuManager viewMenu = new MenuManager(Messages.StrutsActionBarContributor_menu_view);
        viewMenu.add(getAction(GEFActionConstants.ZOOM_IN));
        viewMenu.add(getAction(GEFActionConstants.ZOOM_OUT));
        viewMenu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
        viewMenu.add(getAction(ToggleSnapToGridAction.ID));
        
        viewMenu.add(new Separator());
        viewMenu.add(getAction(GEFActionConstants.MATCH_WIDTH));
        viewMenu.add(getAction(GEFActionConstants.MATCH_HEIGHT));
        
        viewMenu.add(new Separator());
        viewMenu.add(getAction(OrthogonalLayoutAction.ORTHOGONAL_LAYOUT));
        
        // The View menu is placed right after the menu bar item with id edit, so the menu bar must
        // already contain that id, or insertAfter rejects the call.
        menubar.insertAfter("edit", viewMenu);
    }
}
