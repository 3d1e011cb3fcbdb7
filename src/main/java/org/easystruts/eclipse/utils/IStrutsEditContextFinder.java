package org.easystruts.eclipse.utils;

/**
 * The plug-in that knows the Struts editing context (active config editor, module and project);
 * it registers itself with ProjectEclipseUtils.setStrutsEditContextFinder.
 */
public interface IStrutsEditContextFinder {
}
