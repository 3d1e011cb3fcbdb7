package com.privavik.eclipse.struts.builder;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Validates the project's Struts config files (those StrutsValidationChecker.isStrutsConfigResource
 * accepts) with StrutsValidationChecker: all of them on a full build, the added and changed ones
 * on an incremental build. Installed by the Struts project nature.
 */
public class StrutsValidationBuilder extends IncrementalProjectBuilder {
	public static final String BUILDER_ID = "com.privavik.eclipse.struts.strutsValidationBuilder"; //$NON-NLS-1$

	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// A null delta means there is no earlier build state to compare with, so the whole project
		// is walked as on a full build.
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					check(resource);
					// Answering true descends into every folder, since config files are recognised
					// by the checker wherever they sit.
					return true;
				}
			});
		} else {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta d) {
					// Removed resources no longer exist, so only added and changed ones are
					// checked.
					if (d.getKind() != IResourceDelta.REMOVED)
						check(d.getResource());
					return true;
				}
			});
		}
		// Returning null asks for no other project's delta on the next build.
		return null;
	}

	private static void check(IResource resource) {
		// Config files found here are always checked with deep validation.
		if (resource.getType() == IResource.FILE && StrutsValidationChecker.isStrutsConfigResource((IFile) resource))
			new StrutsValidationChecker().checkFile((IFile) resource, true);
	}
}
