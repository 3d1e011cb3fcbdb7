package com.privavik.struts.velocity;

import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Writes generated Java sources into the first source folder of the target Java project (the
 * web project of the wizard that runs in the container, else the selected Java project);
 * missing package folders are created.
 */
public class VelocityJdtWriter {

	private final IWizardContainer container;

	public VelocityJdtWriter(IWizardContainer theContainer) {
		this.container = theContainer;
	}

	/** The wizard running in the container, or null. */
	NewEasyStrutsWizard getWizard() {
		// No container, no page, or a wizard of another kind falls back to the selected Java
		// project.
		IWizardPage page = container != null ? container.getCurrentPage() : null;
		IWizard wizard = page != null ? page.getWizard() : null;
		return wizard instanceof NewEasyStrutsWizard ? (NewEasyStrutsWizard) wizard : null;
	}

	IJavaProject getJavaProject() {
		NewEasyStrutsWizard wizard = getWizard();
		if (wizard != null && wizard.getWebProject() != null)
			return wizard.getWebProject().getJavaProject();
		return ProjectEclipseUtils.getSelectedJavaProject();
	}

	/**
	 * Writes the source of the class qualifiedName. An existing compilation unit is replaced only
	 * with overwrite, else left as it is.
	 * 
	 * @return the compilation unit
	 */
	public ICompilationUnit write(String qualifiedName, String source, boolean overwrite) throws CoreException {
		IJavaProject javaProject = getJavaProject();
		IPackageFragmentRoot root = null;
		IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
		// Takes the first source folder in classpath order. Without any, the project itself is the
		// root.
		for (int i = 0; i < roots.length && root == null; i++) {
			if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE)
				root = roots[i];
		}
		if (root == null)
			root = javaProject.getPackageFragmentRoot(javaProject.getProject());
		int dot = qualifiedName.lastIndexOf('.');
		// With dot > 0, a name without a package goes to the default package: "Foo" gives "" and
		// "Foo", "a.b.Foo" gives "a.b" and "Foo".
		String packageName = dot > 0 ? qualifiedName.substring(0, dot) : ""; //$NON-NLS-1$
		String typeName = qualifiedName.substring(dot + 1);
		IPackageFragment pkg = root.getPackageFragment(packageName);
		if (!pkg.exists())
			pkg = root.createPackageFragment(packageName, true, null);
		ICompilationUnit unit = pkg.getCompilationUnit(typeName + ".java"); //$NON-NLS-1$
		// Without overwrite, an existing unit is returned unchanged and source is discarded.
		if (unit.exists() && !overwrite)
			return unit;
		unit = pkg.createCompilationUnit(typeName + ".java", source, true, null); //$NON-NLS-1$
		IResource resource = unit.getResource();
		// Refreshes only the file itself.
		if (resource != null)
			resource.refreshLocal(IResource.DEPTH_ZERO, null);
		return unit;
	}
}
