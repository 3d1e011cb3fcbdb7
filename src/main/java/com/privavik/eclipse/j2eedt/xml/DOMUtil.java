package com.privavik.eclipse.j2eedt.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.privavik.eclipse.j2eedt.core.J2EECore;

/**
 * Loads XML documents (web.xml, Struts config files) into JDOM without going to the network:
 * DTDs are taken from the Struts library when it has them, other external entities are empty.
 */
public class DOMUtil {
	/** Folder of the DTDs shipped in the Struts jar (struts-config_1_0..1_2, web-app_2_2/2_3...). */
	private static final String LOCAL_DTD_FOLDER = "org/apache/struts/resources/"; //$NON-NLS-1$

	/** The DTD bundled with the Struts library for that system id (by file name), or null. */
	public static URL findLocalDTD(String systemId) {
		if (systemId == null)
			return null;
		// Only the last path segment counts: "a/b/web-app_2_3.dtd" gives "web-app_2_3.dtd". A
		// system id without '/' is used whole.
		String name = systemId.substring(systemId.lastIndexOf('/') + 1);
		// Only names ending in .dtd are looked up, so other external entities resolve to an empty
		// entity.
		if (!name.endsWith(".dtd")) //$NON-NLS-1$
			return null;
		// The lookup goes through this class's class loader. It yields null when the Struts jar is
		// not visible there or lacks that file.
		return DOMUtil.class.getClassLoader().getResource(LOCAL_DTD_FOLDER + name);
	}

	public static InputSource emptyEntity() {
		// A new stream is made on each call, because a parser consumes the stream it is given.
		return new InputSource(new ByteArrayInputStream(new byte[0]));
	}

	/** Resolves DTDs locally (findLocalDTD), anything else to an empty entity. */
	public static final EntityResolver LOCAL_RESOLVER = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) throws IOException {
			URL dtd = findLocalDTD(systemId);
			if (dtd == null)
				return emptyEntity();
			InputSource source = new InputSource(dtd.openStream());
			// The DTD's own URL becomes the system id, so references inside the DTD resolve next
			// to it in the jar.
			source.setSystemId(dtd.toExternalForm());
			source.setPublicId(publicId);
			return source;
		}
	};

	/** The file's document, or null (logged) when it cannot be read or parsed. */
	public static Document getJDomDocumentFromFile(IFile file) {
		try (InputStream in = file.getContents(true)) {
			// The document is not validated, only checked for well-formedness.
			return build(in, false);
		} catch (Exception e) {
			J2EECore.getDefault().log("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Reads a web.xml document from the stream (which is closed).
	 *
	 * @param validate whether it must be valid against the DTD it declares
	 * @param level the J2EE level the caller expects; the document is read as it is, whatever it
	 *            declares
	 */
	public static Document loadWebAppDocument(InputStream in, boolean validate, int level)
			throws JDOMException, IOException {
		try {
			return build(in, validate);
		} finally {
			// The stream is closed whether or not the build succeeds.
			in.close();
		}
	}

	private static Document build(InputStream in, boolean validate) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(validate);
		// Every external entity goes through LOCAL_RESOLVER, so building never reads from the
		// network.
		builder.setEntityResolver(LOCAL_RESOLVER);
		return builder.build(in);
	}
}
