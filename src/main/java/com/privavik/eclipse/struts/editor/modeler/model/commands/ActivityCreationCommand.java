/*
 * A GEF command that adds a node to the Struts config diagram in one of three ways. It inserts a
 * dragged file as a page, runs a Struts wizard for an action or global forward, or runs a new
 * HTML, JSP or XML page wizard. setParent must be called first because it also captures the
 * editor, and setChild and setConstraint supply the node type and bounds. The path taken leaves
 * its result in dragFile, actionConfig, forwardConfig or pagePath. undo and redo test those fields
 * in that order to reverse or replay the creation.
 */
package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.editor.modeler.core.DesignerUtil;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class ActivityCreationCommand extends Command {
    private StrutsConfigDiagram parent;
    
    private StrutsConfigEditor editor;

    private StrutsActivity activity;

    private Rectangle constraint;

    private ActionConfig actionConfig;

    private ForwardConfig forwardConfig;
    
    private IPath pagePath;
    
    /**
     * Holds what setFlushSourceUndoStack(true) returned after a wizard result; undo hands it back.
     */
    private boolean flushUndo;
    
    /**
     * When set, execute inserts this page directly and shows no wizard.
     */
    private String dragFile;

    public void setParent(StrutsConfigDiagram parent) {
        this.parent = parent;
        this.editor = parent.getStrutsConfigEditor();
    }

    public void setChild(StrutsActivity child) {
        activity = child;
    }
    
    public void setDragFile(String fileName) {
        dragFile = fileName;
    }

    /**
     * Changes the given rectangle in place, raising only a width or height that is below the
     * minimum node size.
     */
    public void setConstraint(Rectangle constraint) {
        if (constraint.width < StrutsConstants.MIN_NODE_WIDTH)
            constraint.width = StrutsConstants.MIN_NODE_WIDTH;
        if (constraint.height < StrutsConstants.MIN_NODE_HEIGHT)
            constraint.height = StrutsConstants.MIN_NODE_HEIGHT;
        this.constraint = constraint;
    }

    public void execute() {
        if (dragFile == null) {
            doWizard();
        } else {
            parent.insertPage(dragFile, null, constraint);
        }
    }
    
    /**
     * When every field is null, as after a cancelled wizard, undo does nothing.
     */
    public void undo() {
        if (dragFile != null) {
            parent.removePage(dragFile);
        } else if (actionConfig != null) {
            editor.deleteActionConfig(actionConfig);
            // Restores the flush setting saved when the wizard finished.
            parent.setFlushSourceUndoStack(flushUndo);
            parent.refresh();
        } else if (forwardConfig != null) {
            editor.deleteGlobalForwardConfig(forwardConfig);
            parent.setFlushSourceUndoStack(flushUndo);
            parent.refresh();
        } else if (pagePath != null) {
            // Gives the same path that execute inserted: web-root-relative for files under the web
            // root, and the full path for other files in the project.
            IPath rPath = getRelativePagePath(pagePath);
            parent.removePage(rPath.toString());
        }
    }

    public void redo() {
        if (dragFile != null) {
            parent.insertPage(dragFile);
        } else if (actionConfig != null) {
            editor.addActionConfig(actionConfig);
            parent.setFlushSourceUndoStack(true);
        } else if (forwardConfig != null) {
            editor.addGlobalForwardConfig(forwardConfig);
            parent.setFlushSourceUndoStack(true);
        } else if (pagePath != null) {
            IPath rPath = getRelativePagePath(pagePath);
            parent.insertPage(rPath.toString(), pagePath, constraint);
        }
    }

    /**
     * Runs under a busy indicator on the current display. Action and global nodes get a wizard for
     * the project's Struts version, and other node types get a page wizard.
     */
    private void doWizard() {
        Runnable longJob = new Runnable() {

            public void run() {
                NewEasyStrutsWizard wizard = null;
                int nodeType = ActivityCreationCommand.this.activity.getNodeType();                
                int sVersion = parent.getStrutsConfigEditor().getStrutsProject().getStrutsVersion();
                // 4: action, 6: global forward; other node types are pages
                if (nodeType == StrutsConstants.ACTION_NODE) {
                    wizard = StrutsWizardsFactory.getForVersion(sVersion).createActionWizard();
                } else if (nodeType == StrutsConstants.GLOBAL_NODE) {
                    wizard = StrutsWizardsFactory.getForVersion(sVersion).createForwardWizard(null, null, true);
                } 
                
                // No wizard means a page node. A node type other than HTML, JSP or XML leaves
                // pagePath null, so nothing is inserted.
                if (wizard == null) {
                    pagePath = null;
                    switch (nodeType) {
                        case StrutsConstants.HTML_NODE:
                            pagePath = DesignerUtil.launchNewHTMLCreationWizard(parent.getStrutsConfigEditor().getProject(), parent.getModelManager());
                            break;
    
                        case StrutsConstants.JSP_NODE:
                            pagePath = DesignerUtil.launchNewJSPCreationWizard(parent.getStrutsConfigEditor().getProject(), parent.getModelManager());
                            break;
    
                        case StrutsConstants.XML_NODE:
                            pagePath = DesignerUtil.launchNewXmlCreationWizard(parent.getStrutsConfigEditor().getProject(), parent.getModelManager());
                            break;
                    }
                    if (pagePath != null) {
                        // When validatePage rejects the file, pagePath is cleared so that undo and
                        // redo skip the page branch.
                        IPath rPath = validatePage(pagePath);
                        if (rPath != null) {
                            parent.insertPage(rPath.toString(), pagePath, constraint);
                        } else
                            pagePath = null;
                    }
                    return;
                }                
                WizardDialog dialog = new WizardDialog(Display.getDefault()
                        .getActiveShell(), wizard);
                int resultCode = dialog.open();
                // Only OK stores a result. After a cancel both configs stay null and undo and redo
                // do nothing.
                if (resultCode == WizardDialog.OK) {
                    if (nodeType == StrutsConstants.GLOBAL_NODE) {
                        // The wizard type decides the cast: the forward wizard yields a
                        // ForwardConfig and the action wizard an ActionConfig.
                        forwardConfig = (ForwardConfig) wizard.getResult();
                        parent.updateActivity(forwardConfig, constraint);
                    } else {
                        actionConfig = (ActionConfig) wizard.getResult();
                        parent.updateActivity(actionConfig, constraint);
                    }
                    flushUndo = parent.setFlushSourceUndoStack(true);
                }
                
            }

        };
        BusyIndicator.showWhile(Display.getCurrent(), longJob);
    }
    
    /**
     * For example, with web root /proj/WebContent and page /proj/WebContent/pages/a.jsp, the two
     * web-root segments are dropped, giving /pages/a.jsp. A path outside the web root comes back
     * unchanged.
     */
    private IPath getRelativePagePath(IPath pagePath) {
        IProject prj = editor.getProject();
        IWebProject webPrj = J2EECore.getDefault().getWebProject(prj);
        IPath webRootFullPath = webPrj.getFullWebRootPath();
        IPath newFileFullPath = pagePath; 
        if (webRootFullPath.isPrefixOf(newFileFullPath)) {
            newFileFullPath = newFileFullPath.removeFirstSegments(webRootFullPath.segmentCount()).makeAbsolute();
        }
        return newFileFullPath;
    }

    /**
     * Returns the web-root-relative path for a file under the web root. For a file elsewhere in
     * the project it warns and returns the full path, and for a file outside the project it warns
     * and returns null.
     */
    private IPath validatePage(IPath fullPath) {
        IProject prj = editor.getProject();
        IWebProject webPrj = J2EECore.getDefault().getWebProject(prj);
        IPath webRootFullPath = webPrj.getFullWebRootPath();
        if (!webRootFullPath.isPrefixOf(fullPath)) {
            if (prj.getFullPath().isPrefixOf(fullPath)) {
                MessageDialog
                        .openWarning(
                                null,
                                Messages.ActivityCreationCommand_dialog_warning_title_path_warning,
                                Messages.ActivityCreationCommand_dialog_warning_messsage_resource_outside_webroot);
                return fullPath;
            } else {
                MessageDialog
                        .openWarning(
                                null,
                                Messages.ActivityCreationCommand_dialog_warning_title_path_warning,
                                Messages.ActivityCreationCommand_dialog_warning_resource_outside_project);
                return null;
            }
        } 
        return fullPath.removeFirstSegments(webRootFullPath.segmentCount()).makeAbsolute();
    }
}
