/*
 * Supplies text and icons for a mix of tree elements: workspace resources, Struts model elements,
 * config objects, config group arrays and plain strings. Resources go to the JDT appearance-aware
 * label provider, wrapped with the workbench label decorator. For other elements getText first
 * asks for the element's Struts key value and, if that throws, picks a label from the element's
 * runtime type. Icons built from ImageProvider descriptors are owned by a local resource manager
 * and released in dispose.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.DataSourceConfig;
import org.apache.struts.config.ExceptionConfig;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ForwardConfig;
import org.easystruts.NoStrutsSupportFound;
import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.eclipse.editor.ImageProvider;
import org.easystruts.struts.config.ActionConfigView;
import org.easystruts.struts.config.ApplicationConfig;
import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.ControllerConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.ui.viewsupport.AppearanceAwareLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Label provider for struts config elements and workspace resources.
 */
public class StrutsConfigLabelProvider extends DecoratingLabelProvider {

	/** The icons of config elements, one image per icon, released when this provider is disposed. */
	private final LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());

	public StrutsConfigLabelProvider() {
		// Resource labels and icons come from the JDT appearance-aware provider, decorated by the
		// workbench's label decorator.
		super(new AppearanceAwareLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
	}
	
	@Override
	public String getText(Object element) {

	    if(element instanceof IResource) {
            return super.getText(element);
		}
		else if(element instanceof StrutsModelElement) {
			
			StrutsModelElement strutsElement = (StrutsModelElement) element;
			
			// An action is labelled by its path attribute, message resources by their key, and all
			// others by their name; without that attribute the element's toString is used.
			if ( strutsElement.isType(StrutsModelElement.ACTION) ) {
				
				// An action uses its path attribute as its label. If the attribute is missing,
				// control falls through to toString below.
				StrutsModelElement pathAttr = strutsElement.getPathAttr();
				if ( pathAttr != null )
					return pathAttr.getValue();
			}
			else if ( strutsElement.isType(StrutsModelElement.MESSAGE_RESOURCES) ) {
				
				StrutsModelElement keyAttr = strutsElement.getKeyAttr();
				if ( keyAttr != null )
					return keyAttr.getValue();
			}
			else {
							
				// Every model element type other than action and message resources is labelled by
				// its name attribute.
				StrutsModelElement nameAttr = strutsElement.getNameAttr();				
				if ( nameAttr != null )
					return nameAttr.getValue();
			}
			
			return element.toString();
		}
		else {

            try {
				// A null element gets an empty label. A non-ConfigWriter element makes the cast
				// throw, and the catch below then chooses a label from the element's actual type.
				return (element == null) ? "" : ((ConfigWriter)element).getStrutsKeyValue();
			} catch(Exception e) {

		        if(element instanceof ApplicationConfig) {
	                ApplicationConfig config = (ApplicationConfig) element;
	                String prefix = "";
	                // Version 1 gives " 1.1 " and any other value gives " 1.0 ". For example,
	                // version 1 with prefix "/admin" yields "struts-config 1.1  [/admin]", and a
	                // null prefix yields "struts-config 1.1 ".
	                String version = (config.getVersion() == 1) ? " 1.1 " : " 1.0 "; //$NON-NLS-1$ //$NON-NLS-2$
	                if (config.getPrefix() != null) {
	                    prefix = " [" + config.getPrefix() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	                }
	                return "struts-config" + version + prefix; //$NON-NLS-1$	                
		        } else if ( element instanceof NoStrutsSupportFound ) {
	                NoStrutsSupportFound noStrutsSupportFound = (NoStrutsSupportFound) element;
	                String name;
	                try {
	                	name = noStrutsSupportFound.getProjectName();
	                } catch(Exception ex) {
	                	// If the project name cannot be read, the label shows the exception's
	                	// string form followed by its message.
	                	name = ex + " " + ex.getMessage();
	                }
					return name;			
				} else if ( element instanceof DataSourceConfig[] ) {
	                return "data-sources"; //$NON-NLS-1$
				} else if ( element instanceof FormBeanConfig[] ) {
	                return "form-beans"; //$NON-NLS-1$
				} else if ( element instanceof ForwardConfig[] ) {
	                return "global-forwards"; //$NON-NLS-1$
				} else if ( element instanceof ExceptionConfig[] ) {
	                return "global-exceptions"; //$NON-NLS-1$
			    } else if ( element instanceof ActionConfig[] ) {
	                return "action-mappings"; //$NON-NLS-1$
			    } else if ( element instanceof ActionConfigView ) {
			    	return ((ActionConfigView) element).getPath();
			    } else if ( element instanceof ControllerConfig ) {
	                return "controller"; //$NON-NLS-1$
			    } else if ( element instanceof MessageResourcesConfig ) {
	                return "message-resources"; //$NON-NLS-1$
	            } else if ( element instanceof String ) {
	            	
	            	String fileName = element.toString();
	            	// A string ending in "J" keeps only the part after its last dot, drops the
	            	// "J", and adds ".java"; for example, "com.example.LoginJ" becomes
	            	// "Login.java". With no dot, lastIndexOf returns -1, so the whole string minus
	            	// the "J" is used.
	            	if (fileName.endsWith("J")) //$NON-NLS-1$
	            		return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()-1) + ".java";	            		 //$NON-NLS-1$ //$NON-NLS-2$
	            	else
	            		return element.toString();	            		                
		        } else {
		        	
				    // Any unrecognised type is labelled with its class description, such as "class
				    // java.lang.Integer".
				    return element.getClass().toString(); 
		        }
			}			
		}
	}
	
	@Override
	public Image getImage(Object element) {
		
	    if(element instanceof IResource) {
            return super.getImage(element);
	    } 
        if ( element instanceof NoStrutsSupportFound ) {
        
			// Show the workbench project icon
        	return EasyStrutsPlugin.getDefault().getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT"); //$NON-NLS-1$
		} 
		else if ( element instanceof String ) {
         
			// Show the Java compilation unit icon for names ending with "J"
            String fileName = element.toString();
        	// Only strings ending in "J" get the compilation-unit icon, matching their ".java"
        	// labels in getText; other strings have no icon.
        	if (fileName.endsWith("J")) //$NON-NLS-1$
        		return JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.jcu_obj.gif"); //$NON-NLS-1$
        	else
        		return null;
		}
		else {
	
			try {
				// The manager keeps the created image so it can be released later. Any failure
				// while building the descriptor or the image results in no icon.
				return images.createImage(ImageProvider.create(element));
			 }
	        catch(Exception e) {
	        	
	        	return null;
	        }		
		}
	}

	@Override
	public void dispose() {
		// The manager is disposed first, freeing the images it created, and then the decorating
		// provider is disposed.
		images.dispose();
		super.dispose();
	}
}
