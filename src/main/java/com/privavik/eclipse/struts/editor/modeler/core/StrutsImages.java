/*
 * Declares a class with no fields or methods.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

public class StrutsImages {
}
