package com.privavik.struts.velocity;

import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.FormBeanConfig;

/**
 * Generates the Java source of Action and ActionForm classes and the JSP of a form from the
 * Velocity templates next to this class (action.vm, form.vm, jsp.vm), for a Struts version
 * (0 = 1.0 .. 3 = 1.3).
 * <p>
 * The method arrays hold one entry per stub check box of the page: 0 = not wanted,
 * {@link #HTTP_METHOD} = the HttpServletRequest variant, any other value = the
 * ServletRequest variant. For forms the entries alternate validate, reset, validate, reset.
 */
public class VelocityStrutsGenerator {

	/**
	 * Compared for equality only; any other non-zero entry selects the ServletRequest variant.
	 */
	public static final int HTTP_METHOD = 0x159E;

	private static final String TEMPLATE_DIR = "com/privavik/struts/velocity/"; //$NON-NLS-1$
	private static final String[] VERSION_TEXTS = { "1.0", "1.1", "1.2", "1.3" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Shared by all instances and created once by getEngine.
	 */
	private static VelocityEngine engine;

	private final VelocityJdtWriter jdtWriter;
	private final VelocityResourceWriter resourceWriter;

	public VelocityStrutsGenerator(VelocityJdtWriter theJdtWriter, VelocityResourceWriter theResourceWriter) {
		this.jdtWriter = theJdtWriter;
		this.resourceWriter = theResourceWriter;
	}

	/**
	 * Writes the class named by the action's type (an existing class is kept), extending the
	 * superclass chosen in the wizard (Action by default), with the selected execute methods
	 * (perform for Struts 1.0); with a form bean of a known class, the methods cast the form to it.
	 */
	public void createAction(ActionConfig action, FormBeanConfig form, int[] methods, int version) throws Exception {
		String type = action.getType();
		// An action without a type gets no class.
		if (type == null || type.trim().length() == 0)
			return;
		type = type.trim();
		VelocityContext context = newContext(type, version);
		// Sorted and free of duplicates, so each import appears once in name order.
		TreeSet<String> imports = new TreeSet<String>();
		String superclass = getSuperclass(action, "org.apache.struts.action.Action"); //$NON-NLS-1$
		context.put("superclass", simpleName(superclass, imports)); //$NON-NLS-1$
		context.put("path", action.getPath() != null ? action.getPath() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		// Struts 1.0 Actions implement perform, later versions execute.
		context.put("methodName", version == 0 ? "perform" : "execute"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<Map<String, Object>> methodList = new ArrayList<Map<String, Object>>();
		// A null array means no methods.
		for (int i = 0; methods != null && i < methods.length; i++) {
			if (methods[i] == 0)
				continue;
			boolean http = methods[i] == HTTP_METHOD;
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("request", http ? "HttpServletRequest" : "ServletRequest"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			m.put("response", http ? "HttpServletResponse" : "ServletResponse"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			imports.add(http ? "javax.servlet.http.HttpServletRequest" : "javax.servlet.ServletRequest"); //$NON-NLS-1$ //$NON-NLS-2$
			imports.add(http ? "javax.servlet.http.HttpServletResponse" : "javax.servlet.ServletResponse"); //$NON-NLS-1$ //$NON-NLS-2$
			methodList.add(m);
		}
		// The Struts class imports are needed only when a method is generated.
		if (!methodList.isEmpty()) {
			imports.add("org.apache.struts.action.ActionForm"); //$NON-NLS-1$
			imports.add("org.apache.struts.action.ActionForward"); //$NON-NLS-1$
			imports.add("org.apache.struts.action.ActionMapping"); //$NON-NLS-1$
			if (version == 0) {
				// Imported for the perform signature of Struts 1.0.
				imports.add("java.io.IOException"); //$NON-NLS-1$
				imports.add("javax.servlet.ServletException"); //$NON-NLS-1$
			}
			String formType = form != null && form.getType() != null ? form.getType().trim() : null;
			// A form type that is no valid qualified name leaves formClass and formVar out of the
			// context.
			if (formType != null && isQualifiedName(formType)) {
				String formClass = simpleName(formType, imports);
				context.put("formClass", formClass); //$NON-NLS-1$
				// For example, "LoginForm" gives the variable "loginForm".
				context.put("formVar", Character.toLowerCase(formClass.charAt(0)) + formClass.substring(1)); //$NON-NLS-1$
			}
		}
		context.put("methods", methodList); //$NON-NLS-1$
		// Classes in the action's own package need no import.
		context.put("imports", withoutPackage(imports, packageName(type))); //$NON-NLS-1$
		// overwrite is false, so an existing Action class is never replaced.
		jdtWriter.write(type, merge("action.vm", context), false); //$NON-NLS-1$
	}

	/**
	 * With createClass, writes the form bean class (fields with getters and setters for the form
	 * properties, the selected validate/reset methods), extending the superclass chosen in the
	 * wizard (ActionForm by default); an existing class is replaced only with overwrite. With a
	 * JSP path (relative to the project), writes a JSP with an html:form posting to actionPath (else to
	 * "/" + the form name) and a text field per property.
	 */
	public void createActionForm(FormBeanConfig form, int[] methods, String jspPath, String actionPath,
			boolean createClass, boolean overwrite, int version) throws Exception {
		// Read once for both the class and the JSP.
		List<Map<String, Object>> properties = getProperties(form);
		String type = form.getType() != null ? form.getType().trim() : ""; //$NON-NLS-1$
		if (createClass && type.length() > 0) {
			VelocityContext context = newContext(type, version);
			TreeSet<String> imports = new TreeSet<String>();
			String superclass = getSuperclass(form, "org.apache.struts.action.ActionForm"); //$NON-NLS-1$
			context.put("superclass", simpleName(superclass, imports)); //$NON-NLS-1$
			context.put("formName", form.getName() != null ? form.getName() : ""); //$NON-NLS-1$ //$NON-NLS-2$
			List<Map<String, Object>> methodList = new ArrayList<Map<String, Object>>();
			for (int i = 0; methods != null && i < methods.length; i++) {
				if (methods[i] == 0)
					continue;
				boolean http = methods[i] == HTTP_METHOD;
				// Even slots are validate and odd ones reset; for example, index 3 is the second
				// reset.
				boolean validate = i % 2 == 0;
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("validate", Boolean.valueOf(validate)); //$NON-NLS-1$
				m.put("request", http ? "HttpServletRequest" : "ServletRequest"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				imports.add(http ? "javax.servlet.http.HttpServletRequest" : "javax.servlet.ServletRequest"); //$NON-NLS-1$ //$NON-NLS-2$
				imports.add("org.apache.struts.action.ActionMapping"); //$NON-NLS-1$
				if (validate)
					imports.add("org.apache.struts.action.ActionErrors"); //$NON-NLS-1$
				methodList.add(m);
			}
			context.put("methods", methodList); //$NON-NLS-1$
			context.put("properties", properties); //$NON-NLS-1$
			context.put("imports", withoutPackage(imports, packageName(type))); //$NON-NLS-1$
			jdtWriter.write(type, merge("form.vm", context), overwrite); //$NON-NLS-1$
		}
		// The JSP is written whether or not createClass is set.
		if (jspPath != null && jspPath.trim().length() > 0) {
			VelocityContext context = new VelocityContext();
			context.put("formName", form.getName() != null ? form.getName() : ""); //$NON-NLS-1$ //$NON-NLS-2$
			// A blank actionPath posts to "/" + the form name, e.g. "/loginForm".
			String action = actionPath != null && actionPath.trim().length() > 0 ? actionPath.trim()
					: "/" + form.getName(); //$NON-NLS-1$
			context.put("action", action); //$NON-NLS-1$
			context.put("properties", properties); //$NON-NLS-1$
			context.put("htmlUri", tagLibUri("html", version)); //$NON-NLS-1$ //$NON-NLS-2$
			context.put("beanUri", tagLibUri("bean", version)); //$NON-NLS-1$ //$NON-NLS-2$
			resourceWriter.write(jspPath.trim(), merge("jsp.vm", context)); //$NON-NLS-1$
		}
	}

	/** URI of a Struts tag library as the TLDs of each version declare it. */
	static String tagLibUri(String lib, int version) {
		if (version <= 0)
			return "/WEB-INF/struts-" + lib + ".tld"; //$NON-NLS-1$ //$NON-NLS-2$
		if (version == 1)
			return "http://jakarta.apache.org/struts/tags-" + lib; //$NON-NLS-1$
		return "http://struts.apache.org/tags-" + lib; //$NON-NLS-1$
	}

	private String getSuperclass(Object config, String defaultClass) {
		NewEasyStrutsWizard wizard = jdtWriter.getWizard();
		String superclass = wizard != null ? wizard.getNewClassSuperclass(config) : null;
		// A wizard answer that is no qualified name falls back to defaultClass.
		return superclass != null && isQualifiedName(superclass) ? superclass : defaultClass;
	}

	private static List<Map<String, Object>> getProperties(FormBeanConfig form) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		org.apache.struts.config.FormPropertyConfig[] props = form.findFormPropertyConfigs();
		for (int i = 0; props != null && i < props.length; i++) {
			String name = props[i].getName();
			// Properties without a name are skipped.
			if (name == null || name.trim().length() == 0)
				continue;
			name = name.trim();
			// A missing or blank type means String.
			String type = props[i].getType() != null && props[i].getType().trim().length() > 0
					? props[i].getType().trim() : "java.lang.String"; //$NON-NLS-1$
			// 10 is the length of "java.lang.": "java.lang.Integer" becomes "Integer", while
			// "java.lang.reflect.Method" keeps its package.
			if (type.startsWith("java.lang.") && type.indexOf('.', 10) < 0) //$NON-NLS-1$
				type = type.substring(10);
			// For example, "userName" gives "getUserName" and "setUserName".
			String capName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("name", name); //$NON-NLS-1$
			p.put("type", type); //$NON-NLS-1$
			// Only primitive boolean gets an "is" getter; Boolean gets "get".
			p.put("getter", ("boolean".equals(type) ? "is" : "get") + capName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			p.put("setter", "set" + capName); //$NON-NLS-1$ //$NON-NLS-2$
			list.add(p);
		}
		return list;
	}

	private static VelocityContext newContext(String type, int version) {
		VelocityContext context = new VelocityContext();
		context.put("packageName", packageName(type)); //$NON-NLS-1$
		context.put("className", className(type)); //$NON-NLS-1$
		context.put("version", Integer.valueOf(version)); //$NON-NLS-1$
		// Clamped to the table: 5 gives "1.3" and -1 gives "1.0". The version itself is passed
		// unclamped.
		context.put("versionText", VERSION_TEXTS[Math.max(0, Math.min(version, VERSION_TEXTS.length - 1))]); //$NON-NLS-1$
		return context;
	}

	private static String packageName(String qualifiedName) {
		int dot = qualifiedName.lastIndexOf('.');
		// Uses dot > 0 as VelocityJdtWriter does, so both agree on the package of a class.
		return dot > 0 ? qualifiedName.substring(0, dot) : ""; //$NON-NLS-1$
	}

	private static String className(String qualifiedName) {
		return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
	}

	/** The simple name of a class; its import is added unless it is in java.lang. */
	private static String simpleName(String qualifiedName, TreeSet<String> imports) {
		String pkg = packageName(qualifiedName);
		// Neither java.lang classes nor default-package classes are imported.
		if (pkg.length() > 0 && !"java.lang".equals(pkg)) //$NON-NLS-1$
			imports.add(qualifiedName);
		return className(qualifiedName);
	}

	/** The imports of classes that are not in the given package. */
	private static TreeSet<String> withoutPackage(TreeSet<String> imports, String pkg) {
		TreeSet<String> result = new TreeSet<String>();
		for (String name : imports) {
			if (!packageName(name).equals(pkg))
				result.add(name);
		}
		return result;
	}

	private static boolean isQualifiedName(String name) {
		// Rejects blanks, spaces, empty segments and generic or array types, e.g. "a..B" or
		// "List<String>".
		return name.matches("[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*(\\.[\\p{javaJavaIdentifierStart}][\\p{javaJavaIdentifierPart}]*)*"); //$NON-NLS-1$
	}

	/**
	 * Merges a template shipped with this bundle. Velocity finds the templates and its own classes
	 * through the bundle class loader (set as the thread context class loader meanwhile).
	 */
	private static String merge(String templateName, VelocityContext context) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader oldLoader = thread.getContextClassLoader();
		// Restored in finally, so the caller's loader comes back even when a template fails.
		thread.setContextClassLoader(VelocityStrutsGenerator.class.getClassLoader());
		try {
			// Templates are read as UTF-8, whatever the platform encoding.
			Template template = getEngine().getTemplate(TEMPLATE_DIR + templateName, "UTF-8"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			template.merge(context, writer);
			return writer.toString();
		} finally {
			thread.setContextClassLoader(oldLoader);
		}
	}

	private static synchronized VelocityEngine getEngine() throws Exception {
		// engine is set only after init succeeds, so a failed init is retried on the next call.
		if (engine == null) {
			VelocityEngine ve = new VelocityEngine();
			ve.setProperty(RuntimeConstants.RESOURCE_LOADER, "class"); //$NON-NLS-1$
			ve.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName()); //$NON-NLS-1$
			// Velocity's log output is discarded.
			ve.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
			ve.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8"); //$NON-NLS-1$
			ve.init();
			engine = ve;
		}
		return engine;
	}
}
