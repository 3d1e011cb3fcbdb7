package org.easystruts.struts.config;

import java.util.LinkedHashMap;

import org.apache.struts.config.impl.ModuleConfigImpl;
import org.jdom.Document;

/**
 * A whole struts-config file of a module, read by {@link EasyStrutsConfigLoader}: its document,
 * the Struts version its DOCTYPE declares and the configs it holds (org.easystruts instances,
 * in document order).
 */
public class ApplicationConfig extends ModuleConfigImpl {

	private final int version;
	private final Document strutsconfigDocument;

	ApplicationConfig(String prefix, int theVersion, Document theDocument) {
		// The prefix names the module; it is empty for the default module.
		super(prefix);
		this.version = theVersion;
		this.strutsconfigDocument = theDocument;
		// Linked maps keep the configs in document order instead of hash order.
		dataSources = new LinkedHashMap();
		exceptions = new LinkedHashMap();
		formBeans = new LinkedHashMap();
		forwards = new LinkedHashMap();
		messageResources = new LinkedHashMap();
	}

	/** The Struts version of the file: 0 = 1.0, 1 = 1.1, 2 = 1.2, 3 = 1.3. */
	public int getVersion() {
		return version;
	}

	public Document getStrutsconfigDocument() {
		return strutsconfigDocument;
	}
}
