/*
 * Turns a "Struts File Request", naming a file by absolute location, into an
 * ActivityCreationCommand on the diagram. The location is resolved to workspace files and the
 * first one in the editor's project is kept. The file must lie under the web root, and its path is
 * stored relative to the web root. On failure an error dialog is shown and an unexecutable command
 * is returned. All other requests go to the superclass.
 */
package com.privavik.eclipse.struts.editor.modeler.policies;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.modeling.policy.ModelerRootComponentEditPolicy;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityCreationCommand;
import com.privavik.eclipse.struts.editor.modeler.model.commands.StrutsFileRequest;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.jface.dialogs.MessageDialog;

public class StrutsRootComponentEditPolicy
  extends ModelerRootComponentEditPolicy {
  
  public StrutsRootComponentEditPolicy() {
    super("Struts File Request");
  }
  
  public Command getCommand(Request request) {
    if("Struts File Request".equals(request.getType())) {
      StrutsFileRequest sfRequest = (StrutsFileRequest)request;
      
      StrutsConfigEditor editor = 
        ((StrutsConfigDiagram)getHost().getModel()).getStrutsConfigEditor();
      IProject prj = editor.getProject();
      IWebProject webPrj = J2EECore.getDefault().getWebProject(prj);
      IPath webRootPath = webPrj.getWebRootPath();
      // Creation file request
      String filePath = sfRequest.getFilePath();
      
      // One location can map to several workspace files, for example through linked folders, hence
      // the loop.
      IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(
        new Path(filePath));
      IFile file = null;
      for(int i =0; i < files.length; i++) {
        IFile f = files[i];
        if(prj.equals(f.getProject())) {
          // found file in current project
          file = f;
          break;
        }
      }
      
      if(file == null) {
        // the file could not be found in the current project
        MessageDialog.openError(
          UIUtil.getActiveShell(),
          Messages.StrutsPlugin_common_error_title,
          Messages.StrutsRootComponentEditPolicy_error_not_workspace_file);
        return UnexecutableCommand.INSTANCE;
      }
      
      // The web root path is tested against the project-relative path, so it must be
      // project-relative to match.
      if(!(webRootPath.isPrefixOf(file.getProjectRelativePath()))) {
        MessageDialog.openError( 
          null,
          Messages.StrutsPlugin_common_error_title,
          Messages.StrutsRootComponentEditPolicy_dialog_error_message_cannot_drag_from_outside_webroot);

        return UnexecutableCommand.INSTANCE;
      }
      
      ActivityCreationCommand command = new ActivityCreationCommand();
      command.setParent((StrutsConfigDiagram) getHost().getModel());
      // For a web root of "WebContent" and a file at "WebContent/pages/a.jsp", this gives
      // "/pages/a.jsp".
      command.setDragFile(file.getProjectRelativePath().
        removeFirstSegments(webRootPath.segmentCount()).makeAbsolute()
        .setDevice(null).toString());

      
      // set position of new node using root coordinates not constraints
      Point tPoint = 
        getViewportTranslatedLocation(new Point(sfRequest.getX(),
          sfRequest.getY()));
      
      // Only the location is meaningful; the size of -1 by -1 leaves width and height unspecified.
      command.setConstraint(new Rectangle(tPoint, new Dimension(-1, -1)));
      return command;
    }
    return super.getCommand(request);
  }
}
