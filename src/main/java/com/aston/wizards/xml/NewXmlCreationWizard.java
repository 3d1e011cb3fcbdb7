package com.aston.wizards.xml;

import com.aston.NewCreationWizard;

import org.eclipse.core.resources.IProject;

/** Creates an XML file. */
public class NewXmlCreationWizard extends NewCreationWizard {

	public NewXmlCreationWizard(IProject theProject) {
		super(theProject);
	}

	protected String getFileExtension() {
		return "xml"; //$NON-NLS-1$
	}

	protected String getPageTitle() {
		return "New XML File"; //$NON-NLS-1$
	}

	protected String getInitialContents() {
		// Only the declaration; its encoding matches the UTF-8 bytes written. The root element is
		// left to the user.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"; //$NON-NLS-1$
	}
}
