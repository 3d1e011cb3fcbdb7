package com.privavik.eclipse.j2eedt.core;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import com.privavik.eclipse.j2eedt.xml.DOMUtil;

/**
 * A web project. Its web root folder is the project setting "webroot" (ProjectScope preferences
 * of WEB_ROOT_QUALIFIER, a project-relative path), "WebContent" when unset.
 */
public class J2EEProject implements IWebProject {
	public static final String WEB_ROOT_QUALIFIER = "com.privavik.eclipse.j2eedt"; //$NON-NLS-1$
	public static final String WEB_ROOT_KEY = "webroot"; //$NON-NLS-1$
	public static final String DEFAULT_WEB_ROOT = "WebContent"; //$NON-NLS-1$
	/** Servlet specification assumed when web.xml declares neither a version nor a DOCTYPE. */
	public static final String DEFAULT_SERVLET_SPEC = "2.3"; //$NON-NLS-1$

	/**
	 * For example, "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN" gives "2.3".
	 */
	private static final Pattern SPEC_IN_PUBLIC_ID = Pattern.compile("Web Application (\\d+\\.\\d+)"); //$NON-NLS-1$
	private static final Pattern SPEC_IN_SYSTEM_ID = Pattern.compile("web-app_(\\d+)_(\\d+)\\.dtd"); //$NON-NLS-1$

	private final IProject project;

	J2EEProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getName() {
		return project.getName();
	}

	public IJavaProject getJavaProject() {
		return JavaCore.create(project);
	}

	public IPath getWebRootPath() {
		// Stored in the project's ProjectScope node, so it travels with the project. For example,
		// " /WebContent " gives "WebContent" after trim and makeRelative.
		String root = new ProjectScope(project).getNode(WEB_ROOT_QUALIFIER).get(WEB_ROOT_KEY, DEFAULT_WEB_ROOT);
		return new Path(root.trim()).makeRelative();
	}

	public IPath getFullWebRootPath() {
		// For example, "/Project/WebContent".
		return project.getFullPath().append(getWebRootPath());
	}

	public IPath getWebRootOSPath() {
		IPath location = project.getLocation();
		// Null when the project has no local location.
		return location == null ? null : location.append(getWebRootPath());
	}

	public IFile getDeploymentDescriptorFile() {
		// The handle is returned whether or not the file exists.
		return project.getFile(getWebRootPath().append("WEB-INF/web.xml")); //$NON-NLS-1$
	}

	/**
	 * The version attribute of the web-app element (2.4 and later), else the version named by the
	 * DOCTYPE (2.2, 2.3), else DEFAULT_SERVLET_SPEC (also when web.xml is missing or unreadable).
	 */
	public String getServletSpec() {
		IFile webXml = getDeploymentDescriptorFile();
		if (!webXml.exists())
			return DEFAULT_SERVLET_SPEC;
		// Arrays let the anonymous handler store its findings.
		final String[] found = new String[2]; // [0] version attribute, [1] from DOCTYPE
		// force=true reads the file even when the workspace is out of sync with the file system.
		// The stream is closed on every path.
		try (InputStream in = webXml.getContents(true)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			DefaultHandler2 handler = new DefaultHandler2() {
				public void startDTD(String name, String publicId, String systemId) {
					Matcher m = publicId == null ? null : SPEC_IN_PUBLIC_ID.matcher(publicId);
					if (m != null && m.find())
						found[1] = m.group(1);
					else if (systemId != null && (m = SPEC_IN_SYSTEM_ID.matcher(systemId)).find())
						found[1] = m.group(1) + "." + m.group(2); //$NON-NLS-1$
				}

				// External entities and the DTD are answered by DOMUtil.emptyEntity() rather than
				// loaded from their system ids.
				public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
					return DOMUtil.emptyEntity();
				}

				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					// The first element is the root. getValue gives null when there is no version
					// attribute.
					found[0] = attributes.getValue("version"); //$NON-NLS-1$
					// Throwing ends the parse at the root, so the rest of web.xml is never read;
					// the catch below treats this as normal.
					throw new SAXException("root element reached"); //$NON-NLS-1$
				}
			};
			// startDTD is delivered only through the lexical-handler property. Without it the
			// DOCTYPE version would never be seen.
			parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler); //$NON-NLS-1$
			parser.parse(in, handler);
		} catch (Exception e) {
			// the parse stops at the root element on purpose; other failures leave what was found
		}
		// A version attribute that is present but blank falls back to the DOCTYPE.
		if (found[0] != null && found[0].trim().length() > 0)
			return found[0].trim();
		return found[1] != null ? found[1] : DEFAULT_SERVLET_SPEC;
	}

	public boolean isJEE5PlusSpec() {
		// "2.5" and "3.0" give true, and so does "3" (minor taken as 0). "2.4" gives false, and so
		// does a non-numeric part such as "x".
		String[] parts = getServletSpec().split("\\."); //$NON-NLS-1$
		try {
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return major > 2 || (major == 2 && minor >= 5);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean equals(Object o) {
		// Equality goes by project handle, so separate instances for one project are equal;
		// hashCode follows the same project.
		return o instanceof J2EEProject && ((J2EEProject) o).project.equals(project);
	}

	public int hashCode() {
		return project.hashCode();
	}

	public String toString() {
		return getName();
	}
}
