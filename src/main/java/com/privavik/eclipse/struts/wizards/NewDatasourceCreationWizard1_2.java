package com.privavik.eclipse.struts.wizards;

import org.easystruts.struts.config.DataSourceConfig;

/**
 * Wizard used to create new datasources within a module.
 *
 */
public class NewDatasourceCreationWizard1_2 extends NewDatasourceCreationWizard {
    
    
    /** Constructor used to create new datasources for a given module. */
    public NewDatasourceCreationWizard1_2() {
        super();
        // Version 2 is set before initWebProject, so the project lookup sees the version this
        // subclass stands for.
        setStrutsVersion( 2 );
        initWebProject();
    }
    
	/**
	 * Constructor used to edit datasource configurations of a given module.
	 * 
	 * @param theDataSourceConfig the configuration to edit.
	 * @param srcOffset the offset of this component within its module
	 *        source code.
	 * @param length the length of this component in the source code.
	 */
	public NewDatasourceCreationWizard1_2(DataSourceConfig theDataSourceConfig, int srcOffset, int length) {
		super(theDataSourceConfig, srcOffset, length);
		// The version is set after the edit constructor has run, then the web project is
		// initialised for that version.
		setStrutsVersion( 2 );
        initWebProject();
	}
}
