/*
 * Decides which XML files count as Struts configuration and revalidates them.
 * isStrutsConfigResource filters files by name and location under the J2EE preferences. checkFile
 * removes this plugin's Struts config markers from the file before delegating to the inherited XML
 * check. hasProblems reports whether problem markers exist.
 */
package com.privavik.eclipse.struts.builder;

import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.builder.XMLValidationChecker;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class StrutsValidationChecker extends XMLValidationChecker {
	
	/**
	 * Searches the resource and its direct children for problem markers, including subtypes. A
	 * null array counts as having problems, while a CoreException yields false.
	 */
	public static boolean hasProblems(IResource resource) {
		boolean result = false;
		try {
			IMarker[] problemMarkers = resource.findMarkers(
					IMarker.PROBLEM, true, IResource.DEPTH_ONE);
			result = problemMarkers == null || problemMarkers.length > 0;
		} catch (CoreException e) {
		}
		return result;
	}

	/**
	 * For example, WEB-INF/Struts-Config.XML passes the name checks: its extension "XML"
	 * lowercases to "xml", and its name "struts-config.xml" starts with "struts".
	 */
	public static boolean isStrutsConfigResource(IFile file){
		try {
			if (file == null)
				return false;
			
			String ext = file.getProjectRelativePath().getFileExtension();
			
			if (ext == null)	
				return false;
			
			ext = ext.toLowerCase();
			
			if(!"xml".equals(ext))
				return false;
			
			String baseName = file.getProjectRelativePath().lastSegment();
			
			if (baseName == null)
				return false;
			
			baseName = baseName.toLowerCase();
				
			if(!baseName.startsWith("struts"))
				return false;
			
			// With the validate-all preference on, any file whose name matches qualifies, whatever
			// its project type or folder.
			if (J2EECore.getDefault().getPreferenceStore().getBoolean("j2ee.enable.xml.validation.all"))
				return true;
			
			//this file is xml file from the project with wbNature...
	
			if (J2EECore.getDefault().getJ2EEProject(file.getProject().getName()) == null)
				return false;
			
			IContainer cont = file.getParent();
			if (cont == null) return false;
			// The folder name must match exactly, so a lower-case web-inf or a subfolder such as
			// WEB-INF/conf does not qualify.
			IFolder folder = cont.getAdapter(IFolder.class);
			// only files placed directly in META-INF or WEB-INF are validated
			if (folder != null &&
					J2EECore.getDefault().getPreferenceStore().getBoolean("j2ee.enable.xml.validation") &&
					("META-INF".equals(folder.getName()) ||
					 "WEB-INF".equals(folder.getName()))) return true;
			
		} catch (NullPointerException e) {
			//this is work around NPE
			J2EECore.getDefault().log("NPE in isXMLResource when checking "+file.getName());
			return false;			
		}
		return false;
	};
	public void checkFile(IFile file, boolean deepValidation) {
		// Removing the earlier Struts config markers first keeps results from previous runs from
		// piling up alongside the new ones.
		try {
			file.deleteMarkers("com.privavik.eclipse.struts.StrutsConfigError",
					true/* deep */, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			// we don't want problems with markers to cause problems with
			// validation
		}
		super.checkFile(file, deepValidation);
		// check file for problems
		try {
			file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ONE);
			if (hasProblems(file))
				return;
		} catch (CoreException e) {
			return; // don't process any further
		}
	}
}
