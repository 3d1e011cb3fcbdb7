package com.aston.wizards.jsp;

import com.aston.NewCreationWizard;

import org.eclipse.core.resources.IProject;

/** Creates a JSP page. */
public class NewJspCreationWizard extends NewCreationWizard {

	public NewJspCreationWizard(IProject theProject) {
		super(theProject);
	}

	protected String getFileExtension() {
		return "jsp"; //$NON-NLS-1$
	}

	protected String getPageTitle() {
		return "New JSP Page"; //$NON-NLS-1$
	}

	/**
	 * pageEncoding tells the JSP compiler how to read the file, and contentType what the response
	 * declares; both match the UTF-8 bytes written.
	 */
	protected String getInitialContents() {
		return "<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n" //$NON-NLS-1$
				+ "<html>\n\t<head>\n\t\t<title></title>\n\t</head>\n\t<body>\n\t</body>\n</html>\n"; //$NON-NLS-1$
	}
}
