package com.privavik.eclipse.struts;

import org.eclipse.osgi.util.NLS;

/**
 * Localizable messages.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that the static initializer loads. It resolves to a
	 * messages.properties file, plus any locale variants, in this class's package on the bundle's
	 * class path. Renaming or moving that file without updating this string leaves every field
	 * below unresolved.
	 */
	private static final String BUNDLE_NAME = "com.privavik.eclipse.struts.messages";

	/**
	 * Each public static String here is filled by NLS through reflection, matching the field name
	 * exactly against a key in the bundle. The fields must stay public, static and non-final, or
	 * the loader cannot assign them. If a field is renamed, its key must be renamed too, and keys
	 * are case-sensitive.
	 */
	public static String AbstractListSelectionDialog_label_selection_no_struts_support;

	/**
	 * Field names are matched to keys exactly as spelled, including any odd spellings. Correcting
	 * a name in only one place breaks the match, and the label then shows as missing at runtime.
	 */
	public static String ActivityCreationCommand_dialog_warning_messsage_resource_outside_webroot;

	public static String ActivityCreationCommand_dialog_warning_resource_outside_project;

	public static String ActivityCreationCommand_dialog_warning_title_path_warning;

	public static String BasicOpenWizardAction_dialog_title_new;

	public static String BasicOpenWizardAction_label_action;

	public static String BasicOpenWizardAction_label_datasource;

	public static String BasicOpenWizardAction_label_exception;

	public static String BasicOpenWizardAction_label_form;

	public static String BasicOpenWizardAction_label_form_action_jsp;

	public static String BasicOpenWizardAction_label_forward;

	public static String BasicOpenWizardAction_label_message_resource;

	public static String BasicOpenWizardAction_label_plugin;

	public static String button_context_relative;

	public static String button_deprecated;

	public static String button_redirect;

	public static String button_update;

	public static String check_install_struts_jars;

	public static String check_install_struts_tlds;

	public static String check_return_null_undefined_keys;

	public static String common_button_add;

	public static String common_button_browse;

	public static String common_button_edit;

	public static String common_button_remove;

	public static String common_check_validate_form;

	public static String common_label_action_type;

	public static String common_label_attribute;

	public static String common_label_exceptions;

	public static String common_label_forward_path;

	public static String common_label_forwards;

	public static String common_label_include_path;

	public static String common_label_name;

	public static String common_label_parameter;

	public static String common_label_path;

	public static String common_label_properties;
	
	/**
	 * The stored value is whatever text the bundle holds. Messages with arguments are meant to be
	 * formatted by callers, for example with NLS.bind, and not concatenated, so that translated
	 * word order is kept.
	 */
	public static String common_label_question_create_methods;

	public static String common_label_scope;

	public static String common_label_set_properties;

	public static String common_label_type;

	public static String common_label_use_case;

	public static String common_radio_forward;

	public static String common_radio_include;

	public static String common_radio_type;

	public static String common_title_new;

	public static String ConnectionCreationCommand_dialog_message_make_input;

	public static String ConnectionCreationCommand_dialog_message_replace_input;

	public static String ConnectionCreationCommand_dialog_title_configure_connection;

	public static String DeleteStrutsNodeAction_dialog_error_message_unrecognized_struts_element;

	public static String DeleteStrutsNodeAction_dialog_error_title_unrecognized_struts_element;

	public static String DeleteStrutsNodeAction_label_delete;

	public static String dialog_message_following_actions_declared;

	public static String dialog_message_following_files_available;

	public static String dialog_message_following_files_found;

	public static String dialog_message_following_forms_declared;

	public static String dialog_message_following_paths_declared;

	public static String dialog_message_following_xml_files_available;

	public static String dialog_message_please_select_message_resources;

	public static String dialog_title_create_property;

	public static String dialog_title_edit_datasource;

	public static String dialog_title_edit_form;

	public static String dialog_title_edit_forward;

	public static String dialog_title_edit_message_resources;

	public static String dialog_title_edit_plugin;

	public static String dialog_title_edit_struts_exception;

	public static String dialog_title_message_resources;

	public static String dialog_title_new_datasource;

	public static String dialog_title_new_form;

	public static String dialog_title_new_forward;

	public static String dialog_title_new_message_resources;

	public static String dialog_title_new_plugin;

	public static String dialog_title_new_struts_exception;

	public static String dialog_title_please_select_a_file;

	public static String dialog_title_please_select_a_path;

	public static String dialog_title_please_select_struts_form;

	public static String dialog_title_select_struts_action;

	public static String dialog_title_set_property;

	public static String dialog_title_struts_config_selection;

	public static String dialog_title_udpate_forward;

	public static String dialog_title_update_property;

	public static String dialog_title_xml_file_selection;

	public static String EditorUtils_dialog_error_creating_class;

	public static String EditorUtils_dialog_error_message_class_not_found_create_new;

	public static String EditorUtils_dialog_message_choose_class;

	public static String EditorUtils_dialog_message_choose_special_class;

	public static String EditorUtils_dialog_message_is_appexception;

	public static String EditorUtils_dialog_title_myeclipse_struts_editor;

	public static String EditorWizardDialog_button_save;

	public static String error_action_not_found;

	public static String error_invalid;

	public static String error_path_invalid;

	public static String error_path_invalid_bad_substitution_syntax;

	public static String error_path_invalid_undefined_substitution;

	public static String error_path_invalid_wildcards_unsupported;

	public static String error_required;

	public static String ErrorWizardPage_dialog_error_message_text_no_struts_project_found;

	public static String ErrorWizardPage_dialog_error_title;

	public static String ExceptionDialogPage_dialog_error_message_exception_title_exists;

	public static String ExceptionDialogPage_dialog_error_message_exception_type_exists;

	public static String ExportImageAction_dialog_error_message_error_exporting;

	public static String ExportImageAction_dialog_error_message_image_too_large;

	public static String ExportImageAction_dialog_error_message_reason;

	public static String ExportImageAction_dialog_error_message_screen_depth_unsupported;

	public static String ExportImageAction_error_message_exporting_image;

	public static String ExportImageAction_label_export_as_jpeg;

	public static String FormPropertyDialogPage_dialog_error_message_property_begin_lowercase;

	public static String FormPropertyDialogPage_dialog_error_message_property_exists;

	public static String FormPropertyDialogPage_dialog_error_message_property_not_javaidentifier;

	public static String ForwardDialogPage_check_context_relative;

	public static String ForwardDialogPage_check_redirect;

	public static String ForwardDialogPage_dialog_error_message_forward_name_exists;

	public static String message_overwrite_file;

	public static String JdtSimpleResourceOld_create_file;

	public static String label_action_scope;

	public static String label_action_servlet_name;

	public static String label_auto_commit;

	public static String label_classname;

	public static String label_config_path;

	public static String label_description;

	public static String label_driver_class;

	public static String label_exception_bundle;

	public static String label_exception_default;

	public static String label_exception_handler;

	public static String label_exception_key;

	public static String label_exception_path;

	public static String label_exception_type;

	public static String label_form_type;

	public static String label_global;

	public static String label_JSP_input_type;

	public static String label_key;

	public static String label_login_time_out;

	public static String label_max_count;

	public static String label_message_resource_default;

	public static String label_min_count;

	public static String label_module_name;

	public static String label_password;

	public static String label_plugin_class;

	public static String label_property;

	public static String label_read_only;
	
	public static String label_servlet_specification;
	
	public static String label_struts_config_path;
	
	public static String label_struts_specification;

	public static String label_url;

	public static String label_url_pattern;

	public static String label_user;

	public static String label_value;

	public static String label_web_root_folder;

	public static String ModelerPreferencePage_checkbox_snap_enable_at_start;

	public static String ModelerPreferencePage_checkbox_visible_at_start;

	public static String ModelerPreferencePage_combo_action;

	public static String ModelerPreferencePage_combo_action_forward;

	public static String ModelerPreferencePage_combo_global_forward;

	public static String ModelerPreferencePage_combo_other;

	public static String ModelerPreferencePage_combo_type;

	public static String ModelerPreferencePage_groupbox_basic_connections;

	public static String ModelerPreferencePage_groupbox_colors;

	public static String ModelerPreferencePage_groupbox_edit_modes;

	public static String ModelerPreferencePage_groupbox_fonts;

	public static String ModelerPreferencePage_groupbox_grid;

	public static String ModelerPreferencePage_label_body_color;

	public static String ModelerPreferencePage_label_color;

	public static String ModelerPreferencePage_label_details;

	public static String ModelerPreferencePage_label_disable_design_mode;

	public static String ModelerPreferencePage_label_font;

	public static String ModelerPreferencePage_label_header_color;

	public static String ModelerPreferencePage_label_spacing;

	public static String ModelerPreferencePage_label_start_mode;

	public static String ModelerPreferencePage_label_titles;

	public static String ModelerPreferencePage_label_width;

	public static String NewActionAndFormCreationWizard_common_title_myeclipse_struts;

	public static String NewActionAndFormCreationWizard_dialog_title_myeclipse_struts;

	public static String NewActionCreationWizard_text_unknown;

	public static String NewActionMultipageWizardPage_common_tab_exceptions;

	public static String NewActionMultipageWizardPage_common_tab_form;

	public static String NewActionMultipageWizardPage_common_tab_forwards;

	public static String NewActionMultipageWizardPage_common_tab_methods;

	public static String NewActionMultipageWizardPage_common_tab_parameter;

	public static String NewActionMultipageWizardPage_common_text_create;

	public static String NewActionMultipageWizardPage_common_text_edit;

	public static String NewActionMultipageWizardPage_common_text_type;

	public static String NewActionMultipageWizardPage_dialog_description_create_edit_action;

	public static String NewActionMultipageWizardPage_dialog_title_class_selection;

	public static String NewActionMultipageWizardPage_dialog_title_struts_action_declaration;

	public static String NewActionMultipageWizardPage_error_action_with_path_exists;

	public static String NewActionMultipageWizardPage_label_action_impl;

	public static String NewActionMultipageWizardPage_label_config_module;

	public static String NewActionMultipageWizardPage_label_existing_type;

	public static String NewActionMultipageWizardPage_label_new_type;

	public static String NewActionMultipageWizardPage_label_optional_details;

	public static String NewActionMultipageWizardPage_label_superclass;

	public static String NewActionMultipageWizardPage_radio_create_new_action_class;

	public static String NewActionMultipageWizardPage_radio_use_existing_action_class;

	public static String NewActionMultipageWizardPage_warning_message_type_contains_variable_substitutions;

	public static String NewDatasourceWizardPage_dialog_description_create_edit_datasource;

	public static String NewDatasourceWizardPage_dialog_title_struts_datasource_declaration;

	public static String NewDatasourceWizardPage_tooltip_key;

	public static String NewDatasourceWizardPage_tooltip_type;

	public static String NewEasyStrutsWizard_dialog_error_message_cannot_add_servlet_mapping;

	public static String NewEasyStrutsWizard_dialog_error_message_incompatible_struts_project;

	public static String NewEasyStrutsWizard_dialog_error_message_servlet_present;

	public static String NewEasyStrutsWizard_dialog_error_message_unable_to_complete;

	public static String NewEasyStrutsWizard_dialog_error_title_incompatible_struts_project;

	public static String NewEasyStrutsWizard_dialog_title_update_web_xml;

	public static String NewEasyStrutsWizardPage_dialog_error_message_search_failed_internal_error;

	public static String NewEasyStrutsWizardPage_dialog_error_title_system_error;

	public static String NewEasyStrutsWizardPage_error_module_file_not_exist;

	public static String NewEasyStrutsWizardPage_error_no_module_selected;

	public static String NewEasyStrutsWizardPage_error_no_project_selected;

	public static String NewEasyStrutsWizardPage_error_project_module_invalid;

	public static String NewEasyStrutsWizardPage_error_project_module_unspecified;

	public static String NewEasyStrutsWizardPage_error_type_not_exist;

	public static String NewEasyStrutsWizardPage_label_create_jsp_form;

	public static String NewEasyStrutsWizardPage_label_input;

	public static String NewEasyStrutsWizardPage_label_input_source;

	public static String NewEasyStrutsWizardPage_label_new_jsp_path;

	public static String NewEasyStrutsWizardPage_label_struts_project;

	public static String NewEasyStrutsWizardPage_text_default;

	public static String NewEasyStrutsWizardPage_warning_type_name_discouraged;

	public static String NewExceptionWizardPage_common_label_module;

	public static String NewExceptionWizardPage_dialog_description_create_edit_exception;

	public static String NewExceptionWizardPage_dialog_title_struts_exception_declaration;

	public static String NewFormMultipageWizardPage_dialog_error_message_error_initializing_wizard;

	public static String NewFormMultipageWizardPage_dialog_message_create_edit_form_bean;

	public static String NewFormMultipageWizardPage_dialog_title_class_selection;

	public static String NewFormMultipageWizardPage_dialog_title_struts_form_declaration;

	public static String NewFormMultipageWizardPage_error_form_bean_exists;

	public static String NewFormMultipageWizardPage_error_invalid_path_new_jsp;

	public static String NewFormMultipageWizardPage_error_no_path_new_jsp;

	public static String NewFormMultipageWizardPage_error_type_not_subclass_of_dynaactionform;

	public static String NewFormMultipageWizardPage_label_dynaimic_type;

	public static String NewFormMultipageWizardPage_label_form_impl;

	public static String NewFormMultipageWizardPage_label_optional_details;

	public static String NewFormMultipageWizardPage_label_superclass;

	public static String NewFormMultipageWizardPage_radio_dynamic_form_bean;

	public static String NewFormMultipageWizardPage_radio_existing_form_bean;

	public static String NewFormMultipageWizardPage_radio_new_form_bean;

	public static String NewFormMultipageWizardPage_tab_form_properties;

	public static String NewFormMultipageWizardPage_tab_methods;

	public static String NewForwardWizardPage_button_global_forward;

	public static String NewForwardWizardPage_button_local_action_forward;

	public static String NewForwardWizardPage_dialog_description_create_edit_forward;

	public static String NewForwardWizardPage_dialog_title_struts_forward_declaration;

	public static String NewForwardWizardPage_error_action_path_undefined;

	public static String NewForwardWizardPage_error_forward_already_exists;

	public static String NewForwardWizardPage_label_action_path;

	public static String NewForwardWizardPage_label_forward_scope;

	public static String NewForwardWizardPage_message_action;

	public static String NewForwardWizardPage_message_global;

	public static String NewMessageResourcesWizardPage_dialog_description_create_edit_message_resource;

	public static String NewMessageResourcesWizardPage_dialog_title_struts_message_resource_declration;

	public static String NewModuleCreationWizard1_1_dialog_error_message_cannot_create_module;

	public static String NewModuleCreationWizard1_1_dialog_error_message_file_not_found;

	public static String NewModuleCreationWizard1_1_dialog_error_message_invalid_format;

	public static String NewModuleCreationWizard1_1_dialog_error_message_unable_to_update_web_xml;

	public static String NewModuleWizardPage_dialog_description_create_edit_module;

	public static String NewModuleWizardPage_dialog_title_struts_module_declaration;

	public static String NewModuleWizardPage_error_cannot_locate_struts_projects;

	public static String NewModuleWizardPage_error_module_exists;

	public static String NewModuleWizardPage_error_requires_struts_1_1_project;

	public static String NewPlugInWizardPage_dialog_description_create_edit_plugin;

	public static String NewPlugInWizardPage_dialog_title_struts_plugin_declaration;

	public static String NewStrutsSupportWizardPage_dialog_description_enable_project_for_struts;

	public static String NewStrutsSupportWizardPage_dialog_title_struts_support_for_web_project;

	public static String NewStrutsSupportWizardPage_error_invalid_base_package_name;

	public static String NewStrutsSupportWizardPage_error_invalid_content;

	public static String NewStrutsSupportWizardPage_error_invalid_struts_config_file;

	public static String NewStrutsSupportWizardPage_error_invalid_struts_config_found;

	public static String NewStrutsSupportWizardPage_label_base_package_for_new_classes;

	public static String NewStrutsSupportWizardPage_label_default_application_resources;

	public static String NewStrutsSupportWizardPage_label_struts_1_0;

	public static String NewStrutsSupportWizardPage_label_struts_1_1;

	public static String NewStrutsSupportWizardPage_label_struts_1_2;

	public static String NewStrutsSupportWizardPage_label_struts_1_3;


	/**
	 * Fields can be added anywhere in this class, because binding is by name and never by
	 * position. Order and blank lines have no effect on which text a field receives.
	 */
	public static String NewStrutsSupportWizardPage_label_web_project;

	public static String NewStrutsSupportWizardPage_link_view_libraries;

	public static String OrthogonalLayoutAction_dialog_warning_message_cannot_undo;

	public static String ProjectModuleSelectionDialog_error_no_struts_module_selected;

	public static String ProjectModuleSelectionDialog_error_no_struts_projects_found_workspace;

	public static String ProjectModuleSelectionDialog_select_struts_1_0_configuration;

	public static String ProjectModuleSelectionDialog_select_struts_1_1_configuration;

	public static String ProjectModuleSelectionDialog_select_struts_1_2_configuration;

	public static String ProjectModuleSelectionDialog_select_struts_1_3_configuration;

	public static String RefreshFlowViewRetargetAction_tooltip_refresh_flow_view;

	public static String ResetRoutingAction_text_reroute;

	public static String SetPropertyDialogPage_dialog_error_message_property_exists;

	public static String SourceEditor_common_menu_new;

	public static String StrutsConfigDiagram_dialog_info_title_notice;

	public static String StrutsConfigDiagram_dialog_message_could_not_locate_mex;

	public static String StrutsConfigDiagramLayoutEditPolicy_label_create_struts_activity;

	public static String StrutsConfigEditor_dialog_error_message_flow_view_inaccessible;

	public static String StrutsConfigEditor_dialog_error_title_source_validation;

	public static String StrutsConfigEditor_error_not_struts_project_cannot_open_file;

	public static String StrutsConfigEditor_text_design_tab;

	public static String StrutsConfigEditor_text_source_tab;

	public static String StrutsConfigNodeDoubleClickListener_dialog_error_message_failed_open_element;

	public static String StrutsConfigNodeDoubleClickListener_dialog_title_struts_editor;

	public static String StrutsConstants_struts_config_error_string;

	public static String StrutsContentAssistProcessor_text_existing_beans;

	public static String StrutsActionBarContributor_menu_view;

	public static String StrutsEditor_button_action;

	public static String StrutsEditor_button_connection;

	public static String StrutsEditor_button_description_add_action;

	public static String StrutsEditor_button_description_add_connection;

	public static String StrutsEditor_button_description_add_forward;

	public static String StrutsEditor_button_description_add_html;

	public static String StrutsEditor_button_description_add_jsp;

	public static String StrutsEditor_button_description_add_xml;

	public static String StrutsEditor_button_forward;

	public static String StrutsEditor_button_html;

	public static String StrutsEditor_button_jsp;

	public static String StrutsEditor_button_resource;

	public static String StrutsEditor_button_xml;

	public static String StrutsGraphLayoutManager_common_dialog_title_auto_layout;

	public static String StrutsGraphLayoutManager_dialog_message_reset_node_sizes;

	public static String StrutsModelElement_common_text_not_applicable;

	public static String StrutsModelElementValidator_message_attribute_name_not_defined;

	public static String StrutsModelElementValidator_message_attribute_path_not_defined;

	public static String StrutsModelElementValidator_message_duplicate_action_found;

	public static String StrutsModelElementValidator_message_duplicate_form_found;

	public static String StrutsModelElementValidator_message_duplicate_forward_found;

	public static String StrutsModelElementValidator_message_form_not_found;

	public static String StrutsOutlineLabelProvider_label_outline_action_path_error;

	public static String StrutsOutlineLabelProvider_label_outline_exception_key_error;

	public static String StrutsPlugin_common_button_add;

	public static String StrutsPlugin_common_button_close;

	public static String StrutsPlugin_common_error_title;

	public static String StrutsPlugin_common_warning_title;

	public static String StrutsPlugin_error_invalid_xml_please_validate;

	public static String StrutsPlugin_error_unable_acess_outline_selection;

	public static String StrutsProjectPropertiesPage_error_invalid_base_package_specified;

	public static String StrutsProjectPropertiesPage_label_action_pattern;

	public static String StrutsProjectPropertiesPage_label_base_package;

	public static String StrutsProjectPropertiesPage_label_struts_configuration_path;

	public static String StrutsProjectPropertiesPage_label_struts_servlet;

	public static String StrutsProjectPropertiesPage_label_struts_version;

	public static String StrutsProjectPropertiesPage_label_web_root_folder;

	public static String StrutsProjectPropertiesPage_text_see_web_xml;

	public static String StrutsPropertiesAction_text_properties;

	public static String StrutsResizableNodeEditPart_dialog_common_warning_message_unable_open_editor_file_not_exist;

	public static String StrutsResizableNodeEditPart_dialog_warning_message_no_type_available;

	public static String StrutsResizableNodeEditPart_dialog_warning_message_type_not_exist;

	public static String StrutsResizableNodeEditPart_dialog_warning_message_unable_open_editor;

	public static String StrutsRevertToSavedAction_warning_not_undoable;

	public static String StrutsRootComponentEditPolicy_dialog_error_message_cannot_drag_from_outside_webroot;

	public static String StrutsRootComponentEditPolicy_error_not_workspace_file;

	public static String StrutsTransition_combobox_routing0;

	public static String StrutsTransition_label_automatic;

	public static String StrutsTransition_label_manual;

	public static String title_edit_action;

	public static String title_new_action;

	public static String ToggleRoutingTypeAction_text_manual_routing;

	public static String ToggleSnapToGridAction_text_snap_to_grid;

	public static String warning_form_not_exist;
	
	/**
	 * A field without a matching key is not left null. NLS assigns it a placeholder text that
	 * reports the missing key, so a missing entry shows up in the UI instead of causing a
	 * NullPointerException.
	 */
	public static String Cancellable_Control;
	
	public static String AddStrutsSupportActivity_create_mex_error;
	
	public static String AddStrutsSupportActivity_servlet_element_not_found_error_msg;
	
	public static String AddStrutsSupportActivity_URL_pattern_not_found_error_msg;


	static {
		// This runs once, when the class is first initialized. Reading any field before that point
		// triggers the initializer first, so callers never see the fields unset. The locale is
		// resolved at this point, and later changes to the default locale do not reload the text.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instantiation. All access goes through the static fields,
	 * which belong to the class and not to any instance.
	 */
	private Messages() {
	}
}
