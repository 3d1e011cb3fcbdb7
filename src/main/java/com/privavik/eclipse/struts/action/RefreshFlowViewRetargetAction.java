/*
 * Global retarget action that carries RefreshFlowViewAction's ID with no label, only a tooltip and
 * the flow-refresh image, so it delegates to the handler registered under that ID.
 */
package com.privavik.eclipse.struts.action;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.eclipse.ui.actions.RetargetAction;

public class RefreshFlowViewRetargetAction extends RetargetAction {

	public RefreshFlowViewRetargetAction() {
		super(RefreshFlowViewAction.ID, null);
		setToolTipText(Messages.RefreshFlowViewRetargetAction_tooltip_refresh_flow_view);
		setImageDescriptor(StrutsPlugin.getDefault().getImageDescriptor(
				StrutsPlugin.FLOW_REFRESH_IMAGE));
	}
}
