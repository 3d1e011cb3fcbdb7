package com.privavik.eclipse.core.portability;

/**
 * The JDT UI texts of the new type wizard page that the Struts wizard pages reuse, taken from
 * JDT's own message bundle.
 */
@SuppressWarnings("restriction")
public class NewWizardMessages {

	/**
	 * Copied when this class is initialized from JDT's internal class, hence the suppressed
	 * restriction warning. Each field name must exist in the host's JDT, or initializing this
	 * class fails. Later changes to the JDT fields are not seen.
	 */
	public static String NewTypeWizardPage_ChoosePackageDialog_title = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_title;
	public static String NewTypeWizardPage_ChoosePackageDialog_description = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_description;
	public static String NewTypeWizardPage_ChoosePackageDialog_empty = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_empty;
	public static String NewTypeWizardPage_SuperClassDialog_title = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_SuperClassDialog_title;
	public static String NewTypeWizardPage_SuperClassDialog_message = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message;
	public static String NewTypeWizardPage_error_EnterTypeName = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_error_EnterTypeName;
	public static String NewTypeWizardPage_error_InvalidTypeName = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_error_InvalidTypeName;
	public static String NewTypeWizardPage_error_InvalidSuperClassName = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_error_InvalidSuperClassName;
	public static String NewTypeWizardPage_error_TypeNameExists = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_error_TypeNameExists;
	public static String NewTypeWizardPage_warning_TypeNameDiscouraged = org.eclipse.jdt.internal.ui.wizards.NewWizardMessages.NewTypeWizardPage_warning_TypeNameDiscouraged;
}
