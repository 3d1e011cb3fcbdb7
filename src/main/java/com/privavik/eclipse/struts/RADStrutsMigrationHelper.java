/*
 * Works out how a web project's web.xml sets up Struts and turns that into an Easy Struts project
 * setup. The servlet is found first by an exact ActionServlet class match and then by any class
 * whose superclass chain reaches ActionServlet. Every lookup re-reads web.xml and matches children
 * in the root element's namespace. migrate drives the flow: servlet name, then URL pattern, then
 * version, then commit, then an empty flow layout file beside each config file, then the Easy
 * Struts nature.
 */
package com.privavik.eclipse.struts;

import com.privavik.eclipse.core.util.FileCreateUtil;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.struts.easystruts.core.StrutsProject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class RADStrutsMigrationHelper {

    private static final String STRUTS_ACTION_SERVLET_CLASSNAME = "org.apache.struts.action.ActionServlet";
    private static final String STRUTS_FEATURE = "com.ibm.etools.struts.wizards.project.feature";
    
    private static final String STRUTS_1_0_DTD = "struts-config_1_0.dtd";
    private static final String STRUTS_1_1_DTD = "struts-config_1_1.dtd";
    private static final String STRUTS_1_2_DTD = "struts-config_1_2.dtd";
    private static final String STRUTS_1_3_DTD = "struts-config_1_3.dtd";
    
    
    public static Element getStrutsServletElement(final Document theDoc)
    {

    	// Using the root's own namespace lets the lookups match both a web.xml that declares a
    	// namespace and one that has none.
    	Namespace xmlns=theDoc.getRootElement().getNamespace();
    	
 		List servlets = theDoc.getRootElement().getChildren("servlet",xmlns);
        Iterator i = servlets.iterator();
        while (i.hasNext()) {
        	Element servlet=(Element)i.next();
        	String className=servlet.getChild("servlet-class",xmlns).getText();
            // The class text is trimmed, so whitespace around the class name in web.xml still
            // matches exactly.
            if (STRUTS_ACTION_SERVLET_CLASSNAME.equals(className.trim())) {
    			return servlet;
            }
        }
        
        return null;
    }
    
    private static Element getExtendedStrutsServletElement(Document theDoc, IWebProject theWebProject)
    {
        Namespace xmlns=theDoc.getRootElement().getNamespace();
        
        List servlets = theDoc.getRootElement().getChildren("servlet",xmlns);
        Iterator i = servlets.iterator();
        while (i.hasNext()) {
            Element servlet=(Element)i.next();
            String className=servlet.getChild("servlet-class",xmlns).getText();
            if (className != null) {
                try {

                    // The class name is resolved through the project's Java model, so only classes
                    // visible on its build path can match.
                    IType controller = theWebProject.getJavaProject().findType(className.trim());
                    if (controller != null) {
                        ITypeHierarchy hierarchy = controller.newSupertypeHierarchy(new NullProgressMonitor());
                        // The supertype hierarchy lets a custom controller that extends
                        // ActionServlet count as the Struts servlet; the first such servlet in
                        // document order wins.
                        for (IType iType : hierarchy.getAllClasses()) {
                            if (STRUTS_ACTION_SERVLET_CLASSNAME.equals(iType.getFullyQualifiedName())) {
                                return servlet;
                            }
                        }
                    }
                } catch (JavaModelException e) {
                    // The failure is logged and the loop goes on to the next servlet rather than
                    // aborting the lookup.
                    StrutsPlugin.getDefault().log(e);
                    //continue, maybe next one will be better
                }
            }
        }
        
        return null;
    }
    
    public static String getStrutsServletName(IWebProject theWebProject)
    {
        IFile webxml = theWebProject.getDeploymentDescriptorFile();

        Document webdoc = DOMUtil.getJDomDocumentFromFile(webxml);
        
        Element servletEl = getStrutsServletElement(webdoc);
        // The subclass search needs the Java model and costs more, so it runs only when no exact
        // ActionServlet entry exists.
        if (servletEl == null) {
            servletEl = getExtendedStrutsServletElement(webdoc, theWebProject);
        }
        
        if (servletEl != null) {

            for (Object entry : servletEl.getChildren()) {
                if (entry instanceof Element) {
                    Element child = (Element) entry;
                    // Children are matched by local name only, not by namespace, and the text is
                    // returned untrimmed.
                    if ("servlet-name".equals(child.getName())) {
                        return child.getText();
                    }
                }
            }
        }
        
         return null;
    }



    public static void migrate(IWebProject webProject, String version, IProgressMonitor monitor) throws Exception
    {
        // Create and disable Action Mexed loading
        StrutsProject strutsProject = new StrutsProject(webProject);
        // This runs before any setter or commitChanges on strutsProject.
        strutsProject.disableLoadPolicy();

        // Configure action servlet
        String servletName = getStrutsServletName(webProject);
        if (servletName == null)
        {
        	throw new Exception(Messages.AddStrutsSupportActivity_servlet_element_not_found_error_msg);
        }           
        
        // Configure action URL pattern
        String pattern = getStrutsActionPattern(webProject);
        if(pattern == null)
        {
            String msg = Messages.AddStrutsSupportActivity_URL_pattern_not_found_error_msg;
            throw new Exception(MessageFormat.format(msg,
                    new Object[]
                            { servletName }));
        }
      
        if ("*.do".equals(pattern))
        {
        	strutsProject.setActionPattern(0);
        }
        else if("/do/*".equals(pattern))
        {
        	strutsProject.setActionPattern(1);
        }
        else
        {
            // Don't know what is that
            strutsProject.setActionPattern(0);
        }
        strutsProject.setAppResources("");
        strutsProject.setBaseJavaPackage(""); 
        // This reads web.xml again and yields the same name as servletName while the file is
        // unchanged.
        strutsProject.setServletName(getStrutsServletName(webProject));
        
        // Configure Struts Version
       	if ("1.3".equals(version)) strutsProject.setStrutsVersion(3);
        else if ("1.2".equals(version)) strutsProject.setStrutsVersion(2);
        else if ("1.1".equals(version)) strutsProject.setStrutsVersion(1);
        else if ("1.0".equals(version)) strutsProject.setStrutsVersion(0);
        else strutsProject.setStrutsVersion(1);

        // Settings are committed before any files are created or the nature is added, so the
        // editors opened later see the new configuration.
        strutsProject.commitChanges();

        // Create Mex files
        String configPath = getStrutsConfigXMLPath(webProject).toString();
		// A failure here is logged inside createStrutsMEXFile and does not stop migration.
		createStrutsMEXFile(configPath, webProject.getProject());
		
		String [] arrModules = getStrutsConfigModuleFiles(webProject);
        // Each module config found under a "config/..." init-param gets its own layout file, in
        // the order the params appear.
        for (int i = 0; arrModules != null && i < arrModules.length; i++) {
            createStrutsMEXFile(arrModules[i], webProject.getProject());
        }
        
        // Set nature, so Easy Struts editors is opened
        ProjectEclipseUtils.addEasyStrutsNature(webProject.getProject());
    }
    
	/**
	 * Collects module config paths from init-params named "config/...", under the web root as
	 * getStrutsConfigXMLPath gives them, so "/WEB-INF/a.xml" becomes "WebContent/WEB-INF/a.xml".
	 * This throws if no Struts servlet is found.
	 */
	protected static String[] getStrutsConfigModuleFiles(IWebProject theWebProject)
    {
    	ArrayList moduleList = new ArrayList();
    	IFile webxml = theWebProject.getDeploymentDescriptorFile();
    	Document webdoc = DOMUtil.getJDomDocumentFromFile(webxml);
    	
    	Namespace xmlns=webdoc.getRootElement().getNamespace();
        Element servletEl = getStrutsServletElement(webdoc);
        if (servletEl == null) {
            servletEl = getExtendedStrutsServletElement(webdoc, theWebProject);
        }
        
        List initParameters = servletEl.getChildren("init-param",xmlns);
        Iterator j = initParameters.iterator();
        while (j.hasNext()) {
        	Element node = (Element)j.next();
        	String paramName=node.getChild("param-name",xmlns).getText().trim();
        	// "config/admin" passes this check, while the default module's plain "config" is left
        	// to getStrutsConfigXMLPath.
        	if(!paramName.startsWith("config/")) continue;
        	Element valueEl = node.getChild("param-value",xmlns);
        	// A param without a value is skipped rather than added as an empty path.
        	if (valueEl == null) continue;
        	String paramValue=valueEl.getText().trim();
        	moduleList.add(theWebProject.getWebRootPath().append(paramValue).toString());
            
        }
        
		return (String[])moduleList.toArray(new String[moduleList.size()]);
    }
    
    protected static void createStrutsMEXFile(String theStrutsConfigFile, 
												 IProject theProject)
    {
        try
		{
        	// For example, "WebContent/WEB-INF/struts-config.xml" gives the layout file name
        	// "struts-config.mex", placed in "WebContent/WEB-INF".
        	IPath mexPath = new Path(theStrutsConfigFile);

        	IPath mexFile = new Path(mexPath.lastSegment());
            mexFile = mexFile.removeFileExtension().addFileExtension("mex"); //$NON-NLS-1$
            mexPath = mexPath.removeLastSegments(1).append(mexFile);
            
        	String mexContent = "<FlowViewLayout Version=\"1.1\">\n</FlowViewLayout>"; //$NON-NLS-1$
        	String path = theProject.getFullPath().toString();
			path += "/"; //$NON-NLS-1$
			// The folder is the project's full path plus the config file's parent, for example
			// "/proj/WebContent/WEB-INF".
			path += new File(theStrutsConfigFile).getParent();

        	// The name gets a leading dot, so the file created is ".struts-config.mex" beside the
        	// config.
        	FileCreateUtil mexCreator = new FileCreateUtil(path,
															"." + mexPath.lastSegment(), //$NON-NLS-1$
															new ByteArrayInputStream(mexContent.getBytes("UTF-8")),//$NON-NLS-1$
															EasyStrutsPlugin.getActiveWorkbenchWindow().getWorkbench());
		    
		    mexCreator.createNewFile();
		}
		catch (Exception e)
		{
			// Any error is logged with the config path and swallowed, so one failed layout file
			// does not block the others.
			StrutsPlugin.getDefault().log(Messages.AddStrutsSupportActivity_create_mex_error + theStrutsConfigFile, e);
		}
	}
    
    public static String getStrutsActionPattern(IWebProject theWebProject)
    {
    	IFile webxml = theWebProject.getDeploymentDescriptorFile();
    	Document webdoc = DOMUtil.getJDomDocumentFromFile(webxml);
    	Namespace xmlns=webdoc.getRootElement().getNamespace();
    	
    	String servletName = getStrutsServletName(theWebProject);
    	
    	List mappings = webdoc.getRootElement().getChildren("servlet-mapping",xmlns);
        Iterator i = mappings.iterator();
        while (i.hasNext()) {
        	Object entry=i.next();
        	if (entry instanceof Element) {
				Element mapping = (Element) entry;
				// The first servlet-mapping whose trimmed servlet-name equals the Struts servlet's
				// name decides the pattern; later mappings are ignored.
				if(servletName.equals(mapping.getChild("servlet-name",xmlns).getText().trim()))
					return mapping.getChild("url-pattern",xmlns).getText().trim();	
			}
        }
        
        return null;
    }
    
    /**
     * Returns the default module's config path under the web root, first by exact ActionServlet
     * and then by subclass. When "config" is missing, the usual
     * struts-config.xml is used, but only if that file exists; otherwise it returns null.
     */
    public static IPath getStrutsConfigXMLPath(IWebProject theWebProject)
    {
    	IPath path = null;

    	IFile webxml = theWebProject.getDeploymentDescriptorFile();
    	Document webdoc = DOMUtil.getJDomDocumentFromFile(webxml);
    	
    	Namespace xmlns=webdoc.getRootElement().getNamespace();
        Element servletEl = getStrutsServletElement(webdoc);
        if (servletEl == null) {
            servletEl = getExtendedStrutsServletElement(webdoc, theWebProject);
        }

        if (servletEl != null) {
            List initParameters = servletEl.getChildren("init-param",xmlns);
            
            Iterator j = initParameters.iterator();
            while (j.hasNext()) {
            	Element node = (Element)j.next();
            	String paramName=node.getChild("param-name",xmlns).getText().trim();
            	// Accepts only "config" itself, not module entries such as "config/x" or other
            	// params such as "configFactory".
            	if(!paramName.equals("config"))
            		continue;
            	Element child = node.getChild("param-value",xmlns);
                if (child != null) {
                    String paramValue=child.getText().trim();
                    // Only the first entry of a comma-separated list is kept, so "/WEB-INF/a.xml,
                    // /WEB-INF/b.xml" yields the web root plus "/WEB-INF/a.xml".
                    String [] parts = paramValue.split(",");
                    path = theWebProject.getWebRootPath().append(parts[0].trim());
                    break;
                }
            }
        }

    	if (path == null)
    	{
            path = theWebProject.getWebRootPath().append("WEB-INF/struts-config.xml");
            // The default path is returned only when the project really holds that file.
            if(theWebProject.getProject().findMember(path)==null)
            {
                return null;
            }
        }
    		
        return path;
	}
}
