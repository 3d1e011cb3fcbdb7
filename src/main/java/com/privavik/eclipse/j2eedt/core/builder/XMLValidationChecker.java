package com.privavik.eclipse.j2eedt.core.builder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;

/**
 * Checks an XML file and puts a problem marker (line number and message) on it for each error.
 * Well-formedness is always checked; with deep validation the file is also validated against
 * the DTD its DOCTYPE names, when that DTD is available locally (DOMUtil.findLocalDTD). A file
 * without DOCTYPE, or whose DTD is not available, is only checked for well-formedness. The
 * network is never used.
 */
public class XMLValidationChecker {
	/** Type of the markers put by the check (a problem marker subtype, declared in plugin.xml). */
	public static final String MARKER_TYPE = "com.privavik.eclipse.struts.StrutsConfigError"; //$NON-NLS-1$

	public void checkFile(IFile file, boolean deepValidation) {
		if (file == null || !file.exists())
			return;
		try {
			// Old markers of this type are removed first, so each check leaves only the errors of
			// the current contents. A failure to remove them is logged and the check still runs.
			file.deleteMarkers(MARKER_TYPE, true, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			J2EECore.getDefault().log("Cannot remove the markers of " + file.getFullPath(), e); //$NON-NLS-1$
		}
		Reporter reporter = new Reporter(file, deepValidation);
		try (InputStream in = file.getContents(true)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// A validating parser reports DTD validity errors through error(). Without deep
			// validation, only well-formedness faults arrive, through fatalError.
			factory.setValidating(deepValidation);
			factory.setNamespaceAware(false);
			SAXParser parser = factory.newSAXParser();
			InputSource source = new InputSource(in);
			// Relative references in the file resolve against this system id. The bare file name
			// serves when the file has no local location.
			source.setSystemId(file.getLocationURI() != null ? file.getLocationURI().toString() : file.getName());
			parser.parse(source, reporter);
		} catch (SAXParseException e) {
			// fatal error: already reported by the handler
		} catch (SAXException e) {
			reporter.addMarker(1, e.getMessage());
		} catch (Exception e) {
			// Read and parser setup failures are logged and leave no marker.
			J2EECore.getDefault().log("XML check of " + file.getFullPath() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Resolves DTDs locally and turns parse errors into markers. */
	private static class Reporter extends DefaultHandler {
		private final IFile file;
		private final boolean validating;
		/** Validity errors count only once the DOCTYPE's DTD has been read. */
		private boolean grammarFound;

		Reporter(IFile file, boolean validating) {
			this.file = file;
			this.validating = validating;
		}

		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			URL dtd = DOMUtil.findLocalDTD(systemId);
			if (dtd == null)
				return DOMUtil.emptyEntity();
			// This is set only when a DTD is found locally. An unresolved DTD becomes an empty
			// entity, and validity errors against an empty grammar are then ignored.
			grammarFound = true;
			return DOMUtil.LOCAL_RESOLVER.resolveEntity(publicId, systemId);
		}

		public void error(SAXParseException e) {
			// Without this guard, a file whose DTD was not found would get a validity error for
			// every element.
			if (validating && grammarFound)
				addMarker(e.getLineNumber(), e.getMessage());
		}

		public void fatalError(SAXParseException e) throws SAXException {
			addMarker(e.getLineNumber(), e.getMessage());
			// Rethrowing stops the parse. The SAXParseException catch in checkFile keeps the error
			// from being marked a second time.
			throw e;
		}

		void addMarker(int line, String message) {
			try {
				IMarker marker = file.createMarker(MARKER_TYPE);
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, message);
				marker.setAttribute(IMarker.LINE_NUMBER, line > 0 ? line : 1);
			} catch (CoreException e) {
				J2EECore.getDefault().log("Cannot mark " + file.getFullPath(), e); //$NON-NLS-1$
			}
		}
	}
}
