package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.core.J2EEProject;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;

/** Validation of struts-config files and the web project rules the plug-in rests on. */
public class CoreTest {
	private static final String WEB_XML_23 = "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n<web-app/>\n";
	/**
	 * The 1.2 DTD is resolved locally, so files using it get full DTD validation. The 1.3 DOCTYPE
	 * below does not.
	 */
	private static final String DOCTYPE_12 = "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\" \"http://struts.apache.org/dtds/struts-config_1_2.dtd\">\n";
	private static final String DOCTYPE_13 = "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.3//EN\" \"http://struts.apache.org/dtds/struts-config_1_3.dtd\">\n";

	private IProject project;

	@After
	public void tearDown() throws Exception {
		TestProjects.delete(project);
	}

	/**
	 * Called more than once per test, so the previous project is deleted first. A nanoTime name
	 * keeps a leftover project from colliding.
	 */
	private IMarker[] buildAndGetMarkers(String config) throws Exception {
		TestProjects.delete(project);
		project = TestProjects.createWebProject("CoreTest" + System.nanoTime(), WEB_XML_23);
		TestProjects.addStrutsNature(project);
		IFile file = TestProjects.writeFile(project, "WebContent/WEB-INF/struts-config.xml", config);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// DEPTH_ZERO counts only markers on the config file itself.
		return file.findMarkers("com.privavik.eclipse.struts.StrutsConfigError", true, IResource.DEPTH_ZERO);
	}

	@Test
	public void buildMarksDtdErrorOfStrutsConfigAtItsLine() throws Exception {
		IMarker[] markers = buildAndGetMarkers("<?xml version=\"1.0\"?>\n" + DOCTYPE_12
				+ "<struts-config>\n<action-mappings>\n<action path=\"/a\" type=\"x.A\"/>\n<action type=\"x.B\"/>\n</action-mappings>\n</struts-config>\n");
		assertEquals(1, markers.length);
		assertEquals(6, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").contains("path"));
	}

	@Test
	public void buildLeavesValidStrutsConfigUnmarked() throws Exception {
		assertEquals(0, buildAndGetMarkers("<?xml version=\"1.0\"?>\n" + DOCTYPE_12
				+ "<struts-config>\n<action-mappings>\n<action path=\"/a\" type=\"x.A\"/>\n</action-mappings>\n</struts-config>\n").length);
	}

	/** The 1.3 DTD is not available locally: the file is only checked for well-formedness. */
	@Test
	public void strutsConfigWithoutLocalDtdIsOnlyCheckedForWellFormedness() throws Exception {
		// No type attribute and an unknown cancellable attribute pass, because no DTD is applied.
		assertEquals(0, buildAndGetMarkers("<?xml version=\"1.0\"?>\n" + DOCTYPE_13
				+ "<struts-config>\n<action-mappings>\n<action path=\"/a\" cancellable=\"true\"/>\n</action-mappings>\n</struts-config>\n").length);
		IMarker[] markers = buildAndGetMarkers("<?xml version=\"1.0\"?>\n" + DOCTYPE_13 + "<struts-config>\n<action-mappings>\n</struts-config>\n");
		assertEquals(1, markers.length);
		assertEquals(5, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
	}

	@Test
	public void webProjectIsProjectWithWebNatureAndItsWebRootIsTheProjectSetting() throws Exception {
		project = TestProjects.createWebProject("CoreTestWeb" + System.nanoTime(), WEB_XML_23);
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		assertNotNull(web);
		assertEquals("WebContent", web.getWebRootPath().toString());
		// getWebRootPath is project-relative, while getFullWebRootPath is workspace-relative.
		assertEquals(project.getFullPath().append("WebContent"), web.getFullWebRootPath());
		assertEquals(project.getFile("WebContent/WEB-INF/web.xml"), web.getDeploymentDescriptorFile());

		ProjectScope scope = new ProjectScope(project);
		// The project-scope preference overrides the web root. Lookup by project name sees the new
		// value at once.
		scope.getNode(J2EEProject.WEB_ROOT_QUALIFIER).put(J2EEProject.WEB_ROOT_KEY, "web");
		assertEquals(project.getFile("web/WEB-INF/web.xml"), J2EECore.getDefault().getWebProject(project.getName()).getDeploymentDescriptorFile());

		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("CoreTestPlain" + System.nanoTime());
		plain.create(null);
		plain.open(null);
		try {
			// A project without the web nature gives null and is not listed among the web
			// projects.
			assertNull(J2EECore.getDefault().getWebProject(plain));
			assertTrue(J2EECore.getDefault().getWebProjects().contains(web));
		} finally {
			TestProjects.delete(plain);
		}
	}

	@Test
	public void servletSpecComesFromVersionAttributeElseDoctype() throws Exception {
		project = TestProjects.createWebProject("CoreTestSpec" + System.nanoTime(), WEB_XML_23);
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		assertEquals("2.3", web.getServletSpec());
		assertFalse(web.isJEE5PlusSpec());
		// The same web object reports the new spec afterwards, so the spec is read from the
		// current web.xml. A version attribute is enough without a DOCTYPE.
		TestProjects.writeFile(project, "WebContent/WEB-INF/web.xml",
				"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"/>");
		assertEquals("2.5", web.getServletSpec());
		assertTrue(web.isJEE5PlusSpec());
	}

	/** Only an open web project can be upgraded, and only once at a time. */
	@Test
	public void projectUpgradeIsBracketedPerWebProject() throws Exception {
		project = TestProjects.createWebProject("CoreTestUpg" + System.nanoTime(), WEB_XML_23);
		Object first = new Object(), second = new Object();
		// Each upgrade is held by an owner object. A second owner is refused until the first
		// cancels or finishes.
		assertTrue(J2EEProjectUtil.beginProjectUpgrade(project, first));
		assertFalse(J2EEProjectUtil.beginProjectUpgrade(project, second));
		J2EEProjectUtil.projectUpgradeCanceled(project, first);
		assertTrue(J2EEProjectUtil.beginProjectUpgrade(project, second));
		J2EEProjectUtil.projectUpgraded(project, second);
		project.close(null);
		// A closed project cannot start an upgrade.
		assertFalse(J2EEProjectUtil.beginProjectUpgrade(project, first));
	}

	@Test
	public void extractSelectionGivesTheSelectedResource() throws Exception {
		project = TestProjects.createWebProject("CoreTestSel" + System.nanoTime(), WEB_XML_23);
		IFile webXml = project.getFile("WebContent/WEB-INF/web.xml");
		assertEquals(webXml, Util.extractSelection(new StructuredSelection(webXml)));
		IJavaProject javaProject = JavaCore.create(project);
		// A Java package fragment root resolves to its underlying folder.
		assertEquals(project.getFolder("src"),
				Util.extractSelection(new StructuredSelection(javaProject.getPackageFragmentRoot(project.getFolder("src")))));
		// A selection that is not a resource, or does not adapt to one, gives null.
		assertNull(Util.extractSelection(new StructuredSelection("text")));
	}
}
