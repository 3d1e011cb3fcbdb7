package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.RADStrutsMigrationHelper;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

/** Migrating an existing Struts web project. */
public class MigrationTest {

	/**
	 * An empty struts-config naming the 1.2 DTD; every config file in these tests gets this
	 * content.
	 */
	private static final String CONFIG = "<?xml version=\"1.0\"?>\n<!DOCTYPE struts-config PUBLIC "
			+ "\"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\" "
			+ "\"http://struts.apache.org/dtds/struts-config_1_2.dtd\">\n<struts-config/>\n";

	private IProject project;

	/**
	 * Runs even when a test fails, so the fixed project names are free again for the next test.
	 */
	@After
	public void deleteProject() throws Exception {
		TestProjects.delete(project);
	}

	/**
	 * Wraps the given servlet markup in a 2.4 web-app root; an empty string gives a web.xml with
	 * no servlet.
	 */
	private static String webXml(String servlet) {
		return "<?xml version=\"1.0\"?>\n<web-app xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.4\">\n" + servlet
				+ "</web-app>\n";
	}

	@Test
	public void migrateSetsUpNatureSettingsAndModules() throws Exception {
		project = TestProjects.createWebProject("MigrationTest1", webXml("<servlet><servlet-name>action</servlet-name>"
				+ "<servlet-class>org.apache.struts.action.ActionServlet</servlet-class>"
				+ "<init-param><param-name>config</param-name><param-value>/WEB-INF/struts-config.xml</param-value></init-param>"
				+ "<init-param><param-name>config/admin</param-name><param-value>/WEB-INF/struts-admin.xml</param-value></init-param>"
				+ "</servlet>\n<servlet-mapping><servlet-name>action</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n"));
		TestProjects.writeFile(project, "WebContent/WEB-INF/struts-config.xml", CONFIG);
		TestProjects.writeFile(project, "WebContent/WEB-INF/struts-admin.xml", CONFIG);
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);

		RADStrutsMigrationHelper.migrate(webProject, "1.2", new NullProgressMonitor());

		assertTrue(project.hasNature(TestProjects.STRUTS_NATURE));
		StrutsProject strutsProject = StrutsProjectRegistry.getSingleton().getStrutsProject(project);
		// The "1.2" passed to migrate is stored as Struts version 2.
		assertEquals(2, strutsProject.getStrutsVersion());
		assertEquals("*.do", strutsProject.getActionPatternString());
		assertEquals("action", strutsProject.getServletName());
		// Each config gets a hidden ".mex" file beside it: struts-config.xml gives
		// .struts-config.mex.
		assertTrue(project.getFile("WebContent/WEB-INF/.struts-config.mex").exists());
		assertTrue(project.getFile("WebContent/WEB-INF/.struts-admin.mex").exists());
		// Nothing is created at the project root; WEB-INF exists only under WebContent.
		assertTrue(!project.getFolder("WEB-INF").exists());
		// Module refs come back default first. The "config" init-param becomes the default module
		// and "config/admin" becomes module "admin", each with a workspace path that starts with
		// the project name.
		StrutsModuleRef[] modules = StrutsProjectRegistry.getSingleton().getModuleRefs(webProject, true);
		assertEquals(2, modules.length);
		assertEquals(StrutsProjectRegistry.DEFAULT_MODULE_NAME, modules[0].moduleName);
		assertEquals("/MigrationTest1/WebContent/WEB-INF/struts-config.xml", modules[0].configPath.toString());
		assertEquals("admin", modules[1].moduleName);
		assertEquals("/MigrationTest1/WebContent/WEB-INF/struts-admin.xml", modules[1].configPath.toString());
	}

	// a controller that subclasses ActionServlet, its config outside the usual place
	@Test
	public void migrateFindsTheConfigOfAnActionServletSubclass() throws Exception {
		project = TestProjects.createWebProject("MigrationTest3", webXml("<servlet><servlet-name>ctl</servlet-name>"
				+ "<servlet-class>com.test.Controller</servlet-class>"
				+ "<init-param><param-name>config</param-name><param-value>/WEB-INF/conf/main.xml</param-value></init-param>"
				+ "</servlet>\n<servlet-mapping><servlet-name>ctl</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping>\n"));
		// The project's classpath holds only src and the JRE, so this stub is the only
		// ActionServlet type there; Controller must resolve against it to be recognised as a
		// Struts controller.
		TestProjects.writeFile(project, "src/org/apache/struts/action/ActionServlet.java",
				"package org.apache.struts.action;\npublic class ActionServlet {}\n");
		TestProjects.writeFile(project, "src/com/test/Controller.java",
				"package com.test;\npublic class Controller extends org.apache.struts.action.ActionServlet {}\n");
		TestProjects.writeFile(project, "WebContent/WEB-INF/conf/main.xml", CONFIG);

		RADStrutsMigrationHelper.migrate(J2EECore.getDefault().getWebProject(project), "1.2", new NullProgressMonitor());

		assertEquals("ctl", StrutsProjectRegistry.getSingleton().getStrutsProject(project).getServletName());
		// A config in a subfolder gets its ".mex" file in that same folder.
		assertTrue(project.getFile("WebContent/WEB-INF/conf/.main.mex").exists());
		assertTrue(project.hasNature(TestProjects.STRUTS_NATURE));
	}

	@Test
	public void migrateWithoutStrutsServletThrows() throws Exception {
		project = TestProjects.createWebProject("MigrationTest2", webXml(""));
		try {
			RADStrutsMigrationHelper.migrate(J2EECore.getDefault().getWebProject(project), "1.2", new NullProgressMonitor());
			fail("no Struts servlet, no migration");
		} catch (Exception expected) {
			assertTrue(!project.hasNature(TestProjects.STRUTS_NATURE));
		}
	}
}
