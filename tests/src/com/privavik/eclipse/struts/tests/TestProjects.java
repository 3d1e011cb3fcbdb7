package com.privavik.eclipse.struts.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/** Test projects in the workspace: web projects (Java + web nature, web root "WebContent"), Struts nature. */
public class TestProjects {
	public static final String WEB_NATURE = "com.privavik.eclipse.j2eedt.webnature";
	public static final String STRUTS_NATURE = "com.privavik.eclipse.cross.easystruts.eclipse.easystrutsnature";
	public static final String WEB_ROOT = "WebContent";

	/** When set, the closer answers a message dialog with the button of this label instead of closing it. */
	public static String press;

	/** Titles of the message dialogs closed so far (licence refusal, notices, errors, questions). */
	public static final java.util.List<String> DISMISSED = new java.util.ArrayList<String>();

	static {
		// A modal message dialog would block the UI thread that runs the tests: close each one as it opens.
		final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
		// Polls every 100 ms and reschedules itself, so dialogs are watched for as long as the
		// display lives.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (org.eclipse.swt.widgets.Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell.isVisible()
							&& shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog && !opening()) {
						DISMISSED.add(shell.getText());
						// With press null or no matching button, the dialog is closed instead.
						if (!pressButton(shell, press))
							((org.eclipse.jface.dialogs.MessageDialog) shell.getData()).close();
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** Whether a shell is still being opened (GTK runs the event loop inside Shell.open). */
	private static boolean opening() {
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getClassName().equals("org.eclipse.swt.widgets.Shell") && e.getMethodName().equals("open"))
				return true;
		return false;
	}

	private static boolean pressButton(org.eclipse.swt.widgets.Composite parent, String label) {
		for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.Button && label != null
					&& label.equals(((org.eclipse.swt.widgets.Button) c).getText().replace("&", ""))) {
				c.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				return true;
			}
			if (c instanceof org.eclipse.swt.widgets.Composite && pressButton((org.eclipse.swt.widgets.Composite) c, label))
				return true;
		}
		return false;
	}

	/** An open project with Java + web nature, src as source folder, WebContent/WEB-INF/web.xml = webXmlContent. */
	public static IProject createWebProject(String name, String webXmlContent) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A leftover project of the same name from an earlier run is removed first.
		if (project.exists())
			delete(project);
		project.create(null);
		project.open(null);
		addNatures(project, new String[] { JavaCore.NATURE_ID, WEB_NATURE });
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		// The classpath is src plus the JRE container, with output in bin.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, project.getFullPath().append("bin"), null);
		writeFile(project, WEB_ROOT + "/WEB-INF/web.xml", webXmlContent);
		return project;
	}

	public static void addStrutsNature(IProject project) throws CoreException {
		addNatures(project, new String[] { STRUTS_NATURE });
	}

	/** Writes (creates or replaces) the file at the project-relative path, creating missing folders. */
	public static IFile writeFile(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(new Path(path));
		mkdirs(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// Replaces with force and without keeping local history.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	public static void delete(IProject project) throws CoreException {
		if (project != null && project.exists())
			project.delete(IResource.ALWAYS_DELETE_PROJECT_CONTENT | IResource.FORCE, null);
	}

	private static void addNatures(IProject project, String[] natures) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] old = description.getNatureIds();
		// Natures are appended without a duplicate check: two existing natures plus one gives an
		// array of three.
		String[] ids = new String[old.length + natures.length];
		System.arraycopy(old, 0, ids, 0, old.length);
		System.arraycopy(natures, 0, ids, old.length, natures.length);
		description.setNatureIds(ids);
		project.setDescription(description, null);
	}

	private static void mkdirs(IContainer container) throws CoreException {
		// Recursion stops at an existing container or at the project, which is not a folder.
		if (container.exists() || !(container instanceof IFolder))
			return;
		mkdirs(container.getParent());
		((IFolder) container).create(true, true, null);
	}
}
