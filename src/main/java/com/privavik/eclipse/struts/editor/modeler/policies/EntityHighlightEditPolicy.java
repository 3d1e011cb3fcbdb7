package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Displays the name or path of the hovered entity as a feedback label.
 */
public class EntityHighlightEditPolicy extends GraphicalEditPolicy {
  
  /**
   * Only one feedback label exists at a time; it is created on the first hover and moved
   * afterwards.
   */
  private Label feedbackLabel;
  private static Font font = new Font(Display.getDefault(),"Trebuchet MS",9,SWT.BOLD);
  
  /**
   * responsible for erasing the TargetFeedback
   */
  public void eraseTargetFeedback(Request request) {
    if(feedbackLabel != null) {
      removeFeedback(feedbackLabel);
      feedbackLabel = null;
    }
  }
  
  /**
   * Only hover requests select this policy's host as the target; other requests return null.
   */
  public EditPart getTargetEditPart(Request request) {
    // only hover requests target this policy
    return request.getType().equals("selection hover")  //$NON-NLS-1$
      ? getHost() : null;
  }

  /**
   * responsible for showing the TargetFeedback
   */
  public void showTargetFeedback(Request request) {
    if(request instanceof LocationRequest) {
      showName(((LocationRequest) request).getLocation());
    }
  }
  
  protected void showName(Point location) {
    // create a copy as we modify it later
    Point relativeLocation = location.getCopy();
    try {
      // only do the work if the label doesn't exist
      if(feedbackLabel == null) {
        Object model = getHost().getModel();
        if(model instanceof StrutsTransition) {
          feedbackLabel = new Label(((StrutsTransition)
            getHost().getModel()).getName());
        } else {
          StrutsActivity activity = (StrutsActivity) model;
          // For node type 6 the label shows only the part of the path before the first ';'.
          if(activity.getNodeType() != StrutsConstants.GLOBAL_NODE) {
            feedbackLabel = new Label(activity.getPath());
          } else {
            feedbackLabel = new Label(activity.getPath().split(";",2)[0]); //$NON-NLS-1$
          }
        }
        addFeedback(feedbackLabel);
        feedbackLabel.setFont(font);
        feedbackLabel.setForegroundColor(ColorConstants.blue);
        // must still set the bounds of the label before hand
        feedbackLabel.setBounds(feedbackLabel.getTextBounds());
      }
      // translate the point to the relative graph coordinates
      feedbackLabel.translateToRelative(relativeLocation);
      // The 10 pixel offset keeps the label clear of the cursor.
      feedbackLabel.setLocation(new Point(relativeLocation.x + 10, relativeLocation.y));
    } catch(ClassCastException cce) {
      // ignore this exception as it means we are trying to apply to 
      // policy to something other than a file path coming from a struts
      // model node
      return;
    }
  }
  
  /**
   * Clears any feedback label left showing when the policy is removed.
   */
  public void deactivate() {
    super.deactivate();
    eraseTargetFeedback(null);
  }
}
