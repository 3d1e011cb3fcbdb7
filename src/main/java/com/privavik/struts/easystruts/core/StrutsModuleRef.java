package com.privavik.struts.easystruts.core;

import org.easystruts.struts.config.ApplicationConfig;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

import com.privavik.eclipse.j2eedt.core.IWebProject;

/**
 * A Struts module of a web project: its name (StrutsProjectRegistry.DEFAULT_MODULE_NAME for the
 * default module) and the workspace path of its struts-config file.
 */
public class StrutsModuleRef {

	public final IWebProject webProject;

	public final String moduleName;

	/** The full workspace path of the module's struts-config file. */
	public final IPath configPath;

	/** The DOCTYPE version of the config file as last read, and the file's stamp then. */
	private int fileVersion = -1;
	/**
	 * -2 matches neither a real stamp nor the -1 of a missing file, so the first call always reads
	 * the file.
	 */
	private long fileStamp = -2;

	public StrutsModuleRef(IWebProject theWebProject, String theModuleName, IPath theConfigPath) {
		this.webProject = theWebProject;
		this.moduleName = theModuleName;
		this.configPath = theConfigPath;
	}

	/**
	 * The Struts version of the module (0 = 1.0 .. 3 = 1.3): the one its config file's DOCTYPE
	 * declares, else the one of its project's Struts settings.
	 */
	public synchronized int getStrutsVersion() {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(configPath);
		long stamp = file.exists() ? file.getModificationStamp() : -1;
		// The file is read again only when its stamp changes.
		if (stamp != fileStamp) {
			fileStamp = stamp;
			fileVersion = -1;
			if (stamp != -1) {
				try {
					// Non-default modules get the prefix "/" + name, e.g. "admin" gives "/admin".
					String prefix = StrutsProjectRegistry.DEFAULT_MODULE_NAME.equals(moduleName) ? "" : "/" + moduleName; //$NON-NLS-1$ //$NON-NLS-2$
					ApplicationConfig config = EasyStrutsConfigLoader.retriveApplicationConfig(-1, prefix,
							configPath.toString(), file.getContents(true));
					if (config != null)
						fileVersion = config.getVersion();
				} catch (Exception e) {
					// a file that cannot be read declares no version
				}
			}
		}
		// The fallback reads the project settings on every call; it is not cached.
		return fileVersion >= 0 ? fileVersion : new StrutsProject(webProject).getStrutsVersion();
	}
}
