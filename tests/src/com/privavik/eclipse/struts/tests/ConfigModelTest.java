package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.easystruts.jdom.JDomStruts;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ActionForward;
import org.easystruts.struts.config.ApplicationConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.FormPropertyConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.easystruts.struts.config.PlugInConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.resources.ResourcesPlugin;
import org.jdom.Document;
import org.jdom.Element;
import org.junit.Test;

import com.privavik.eclipse.jdom.XMLOutputterFactory;
import com.privavik.struts.easystruts.core.StrutsProject;

/** The config model rules the editor, wizards and designer rest on. */
public class ConfigModelTest {

	/**
	 * Calls toElement(int) by reflection so one helper serves every config kind; comparisons are
	 * made on the printed text, not on element objects.
	 */
	private static String text(Object config, int version) throws Exception {
		Element element = (Element) config.getClass().getMethod("toElement", int.class).invoke(config, version);
		return XMLOutputterFactory.getSingleton().getOutputter().outputString(element);
	}

	private static SetPropertyConfig prop(String property, String value) {
		SetPropertyConfig config = new SetPropertyConfig();
		config.setProperty(property);
		config.setValue(value);
		return config;
	}

	/**
	 * Builds a fresh set each call. The asserts below rely on these indexes: 0 action, 1 forward,
	 * 2 form bean, 5 data source.
	 */
	private static Object[] allKinds() {
		ActionForward forward = new ActionForward();
		forward.setName("success");
		forward.setPath("/ok.jsp");
		// Redirect, context-relative and module are set so that every version-dependent forward
		// attribute has a value to write or drop.
		forward.setRedirect(true);
		forward.setContextRelative(true);
		forward.setModule("/admin");
		ExceptionConfig exception = new ExceptionConfig();
		exception.setKey("error.io");
		exception.setType("java.io.IOException");
		exception.setPath("/error.jsp");
		ActionConfig action = new ActionConfig();
		action.setPath("/logon");
		action.setType("app.LogonAction");
		action.setName("logonForm");
		action.setScope("request");
		action.setValidate(false);
		action.setCancellable(true);
		action.addSetPropertyConfig(prop("secure", "true"));
		action.addExceptionConfig(exception);
		ActionForward local = new ActionForward();
		local.setName("failure");
		local.setPath("/logon.jsp");
		action.addForwardConfig(local);
		FormPropertyConfig property = new FormPropertyConfig();
		property.setName("user");
		property.setType("java.lang.String");
		property.setInitial("guest");
		FormBeanConfig form = new FormBeanConfig();
		form.setName("logonForm");
		form.setType("org.apache.struts.action.DynaActionForm");
		form.setDynamic(true);
		form.addFormPropertyConfig(property);
		DataSourceConfig dataSource = new DataSourceConfig();
		dataSource.setKey("db");
		dataSource.addSetPropertyConfig(prop("driverClass", "org.h2.Driver"));
		dataSource.addSetPropertyConfig(prop("url", "jdbc:h2:mem"));
		dataSource.addSetPropertyConfig(prop("validationQuery", "select 1"));
		MessageResourcesConfig resources = new MessageResourcesConfig();
		resources.setParameter("app.Resources");
		resources.setNull(false);
		PlugInConfig plugIn = new PlugInConfig();
		plugIn.setClassName("org.apache.struts.validator.ValidatorPlugIn");
		plugIn.addSetPropertyConfig(prop("pathnames", "/WEB-INF/validation.xml"));
		return new Object[] { action, forward, form, property, exception, dataSource, resources, plugIn,
				prop("key", "value") };
	}

	/** Every kind written by toElement for 1.0 and 1.3 reads back (retriveBasicConfig) to the same element. */
	@Test
	public void everyKindWrittenFor10And13ReadsBackToEqualValues() throws Exception {
		// Index v stands for Struts 1.v, as the assert message shows. Only 1.0 and 1.3 are
		// round-tripped here.
		int[] versions = { 0, 3 };
		for (int v = 0; v < versions.length; v++) {
			Object[] kinds = allKinds();
			for (int i = 0; i < kinds.length; i++) {
				String written = text(kinds[i], versions[v]);
				ConfigHolder holder = EasyStrutsConfigLoader.retriveBasicConfig(versions[v], written);
				// Reading must give back the same config class, not just an equal-looking element.
				assertSame(written, kinds[i].getClass(), holder.getConfig().getClass());
				assertEquals("1." + versions[v], written, text(holder.getConfig(), versions[v]));
			}
		}
		Object[] kinds = allKinds();
		String action10 = text(kinds[0], 0), action13 = text(kinds[0], 3);
		// The 1.0 form drops cancellable and nested exceptions, while 1.3 writes both.
		assertFalse(action10, action10.contains("cancellable") || action10.contains("<exception"));
		assertTrue(action13, action13.contains("cancellable=\"true\"") && action13.contains("<exception"));
		// contextRelative is set on the forward but is still not written for 1.3.
		assertFalse(text(kinds[1], 3).contains("contextRelative"));
		// For 1.0, data source set-properties come out as attributes.
		assertTrue(text(kinds[5], 0).contains("url=\"jdbc:h2:mem\""));
		assertFalse(text(kinds[2], 0).contains("form-property"));
		assertTrue(text(kinds[2], 3).contains("form-property"));

		// 1.2 keeps cancellable in a set-property; read forwards belong to their action
		ActionConfig read = (ActionConfig) EasyStrutsConfigLoader.retriveBasicConfig(2,
				"<action path=\"/a\" type=\"A\"><set-property property=\"cancellable\" value=\"true\"/>"
						+ "<forward name=\"f\" path=\"/f.jsp\"/></action>").getConfig();
		assertTrue(read.isCancellable());
		// A forward read inside an action gets that action as its parent.
		assertSame(read, ((ForwardConfig) read.findForwardConfigs()[0]).getParent());
	}

	/** A file's Struts version is the one its DOCTYPE declares. */
	@Test
	public void fileVersionIsTakenFromItsDoctype() throws Exception {
		// Covers all four DTD versions, 1.0 to 1.3.
		for (int v = 0; v <= 3; v++) {
			Document document = JDomStruts.createStrutsConfigDocument(v);
			// One action is added so that findActionConfigs()[0] exists after reading.
			document.getRootElement().getChild("action-mappings").addContent(new Element("action").setAttribute("path", "/a"));
			String text = JDomStruts.printDocument(document, v, true, "UTF-8");
			ApplicationConfig config = EasyStrutsConfigLoader.retriveApplicationConfig(1, "", "struts-config.xml",
					new ByteArrayInputStream(text.getBytes("UTF-8")));
			// The version read equals the one printed for every v, while the first argument stays
			// 1.
			assertEquals(text, v, config.getVersion());
			assertTrue(config.findActionConfigs()[0] instanceof ActionConfig);
		}
	}

	/** Action paths map to web application paths (and back) as the action URL pattern says. */
	@Test
	public void actionPathToPagePathForBothPatterns() {
		// The handle is never created, so the path mapping must not need the project on disk.
		StrutsProject project = new StrutsProject(ResourcesPlugin.getWorkspace().getRoot().getProject("NoSuchProject"));
		// Pattern 0 maps by a ".do" suffix, and pattern 1 maps by a "/do" prefix.
		project.setActionPattern(0);
		assertEquals("/logon.do", project.actionPath2WebAppPath("/logon"));
		assertEquals("/logon", project.webAppPath2ActionPath("/logon.do"));
		project.setActionPattern(1);
		assertEquals("/do/logon", project.actionPath2WebAppPath("/logon"));
		assertEquals("/logon", project.webAppPath2ActionPath("/do/logon"));
		// A path that does not match the pattern passes through unchanged.
		assertEquals("/index.jsp", project.webAppPath2ActionPath("/index.jsp"));
	}
}
