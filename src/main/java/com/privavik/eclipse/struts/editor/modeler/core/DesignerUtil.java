/*
 * Opens JSP, HTML and XML page-creation wizards in a modal dialog. When the user finishes, each
 * reports the new page path to the Struts model manager and returns it; cancelling yields null.
 * launchWizard is the shared step that shows the dialog under a busy cursor. computeMexPath
 * derives the location of a hidden model file stored beside a given file.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.aston.NewCreationWizard;
import com.aston.wizards.html.NewHtmlCreationWizard;
import com.aston.wizards.jsp.NewJspCreationWizard;
import com.aston.wizards.xml.NewXmlCreationWizard;
import com.privavik.eclipse.core.util.Util;
import com.privavik.struts.easystruts.core.IStrutsModelManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class DesignerUtil {
	private DesignerUtil() {
	}
	
    public static IPath launchNewJSPCreationWizard(IProject theProject, IStrutsModelManager modelManager) {
        IPath path = null;
        NewJspCreationWizard wiz = new NewJspCreationWizard(theProject);
        int returnCode = launchWizard(wiz);

        if (returnCode == Window.OK) {
            // The result folder and file name are joined into one path, for example folder
            // /proj/web plus name a.jsp gives /proj/web/a.jsp.
            path = new Path(wiz.getResultFilePath()).append(wiz.getResultFileName());
            modelManager.createdPage(path);
        }

        return path;
    }

    public static IPath launchNewHTMLCreationWizard(IProject theProject, IStrutsModelManager modelManager) {
        IPath path = null;
        NewHtmlCreationWizard wiz = new NewHtmlCreationWizard(theProject);
        int returnCode = launchWizard(wiz);

        if (returnCode == Window.OK) {
            path = new Path(wiz.getResultFilePath()).append(wiz.getResultFileName());
            modelManager.createdPage(path);
        }

        return path;
    }

    public static IPath launchNewXmlCreationWizard(IProject theProject, IStrutsModelManager modelManager) {
        IPath path = null;
        NewXmlCreationWizard wiz = new NewXmlCreationWizard(theProject);
        int returnCode = launchWizard(wiz);

        if (returnCode == Window.OK) {
            path = new Path(wiz.getResultFilePath()).append(wiz.getResultFileName());
            modelManager.createdPage(path);
        }

        return path;
    }

    public static int launchWizard(IWizard wizard) {

        if (wizard instanceof NewCreationWizard) {
            NewCreationWizard creationWiz = (NewCreationWizard) wizard;
            creationWiz.setPromptOpenInEditor(true);
        }

        final WizardDialog dialog = new WizardDialog(Util.getActiveShell(), wizard);
        Runnable longJob = new Runnable() {
            public void run() {
                // Dialog.open blocks until the dialog closes, so the return code read afterwards
                // is the user's final choice.
                dialog.open();
            }
        };
        BusyIndicator.showWhile(Display.getCurrent(), longJob);
        return dialog.getReturnCode();
    }

    public static IPath computeMexPath(IPath physicalLocation) {
        IPath mexFullPath = physicalLocation;
        IPath mexFilePath = new Path(mexFullPath.lastSegment());
        mexFilePath = mexFilePath.removeFileExtension().addFileExtension(StrutsConstants.modelExtension);
        // Example: /proj/WEB-INF/struts-config.xml becomes /proj/WEB-INF/.struts-config.mex, and a
        // name without an extension just gains .mex.
        mexFullPath = mexFullPath.removeLastSegments(1).append("." + mexFilePath);
        return mexFullPath;
    }
}
