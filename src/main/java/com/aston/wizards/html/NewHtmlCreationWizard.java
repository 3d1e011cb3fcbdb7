package com.aston.wizards.html;

import com.aston.NewCreationWizard;

import org.eclipse.core.resources.IProject;

/** Creates an HTML page. */
public class NewHtmlCreationWizard extends NewCreationWizard {

	public NewHtmlCreationWizard(IProject theProject) {
		super(theProject);
	}

	protected String getFileExtension() {
		return "html"; //$NON-NLS-1$
	}

	protected String getPageTitle() {
		return "New HTML Page"; //$NON-NLS-1$
	}

	/**
	 * The meta charset matches the UTF-8 bytes the base wizard writes. The title is left empty.
	 */
	protected String getInitialContents() {
		return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" //$NON-NLS-1$
				+ "<html>\n\t<head>\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" //$NON-NLS-1$
				+ "\t\t<title></title>\n\t</head>\n\t<body>\n\t</body>\n</html>\n"; //$NON-NLS-1$
	}
}
