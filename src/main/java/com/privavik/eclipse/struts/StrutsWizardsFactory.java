/*
 * Creates the configuration wizard object that matches a supported version number, fixed once when
 * the factory is built. getForVersion stores that number, and every create method switches on it
 * to choose among the 1_0, 1_1, 1_2 and 1_3 wizard classes (cases 0, 1, 2 and 3). A number a
 * method does not cover makes it throw IllegalArgumentException, with the number as the message.
 * The no-argument overloads build a fresh wizard, and the overloads that take a config object pass
 * it on to the chosen class unchanged. The factory holds no other state, so one instance can serve
 * any number of calls in any order.
 */
package com.privavik.eclipse.struts;

import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard;
import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewActionCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewActionCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewActionCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewActionCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewDatasourceCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewDatasourceCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewDatasourceCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;
import com.privavik.eclipse.struts.wizards.NewExceptionCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewExceptionCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewExceptionCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewFormCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewFormCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewFormCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewFormCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewForwardCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewMessageResourcesCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewMessageResourcesCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewMessageResourcesCreationWizard1_3;
import com.privavik.eclipse.struts.wizards.NewPlugInCreationWizard1_1;
import com.privavik.eclipse.struts.wizards.NewPlugInCreationWizard1_2;
import com.privavik.eclipse.struts.wizards.NewPlugInCreationWizard1_3;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.easystruts.struts.config.PlugInConfig;

public class StrutsWizardsFactory {
	/**
	 * The only state, read by every create method. It is never range-checked here, so a bad number
	 * shows up only when a create method is called.
	 */
	private final int version;
	
	/**
	 * Returns a new factory on each call, with no caching and no validation. For example,
	 * getForVersion(7) succeeds, but a later createFormWizard() throws
	 * IllegalArgumentException("7").
	 */
	public static StrutsWizardsFactory getForVersion(int version){
		return new StrutsWizardsFactory(version);
	}

	/**
	 * Private so that instances are made only through getForVersion.
	 */
	private StrutsWizardsFactory(int version) {
		this.version = version;
	}
	
	/**
	 * Supports all four versions, 0 through 3. Each case returns directly, so no local variable is
	 * needed.
	 */
	public NewEasyStrutsWizard createActionWizard(){
		switch(version){
		case 3:
			return new NewActionCreationWizard1_3();
		case 2:
			return new NewActionCreationWizard1_2();
		case 1:
			return new NewActionCreationWizard1_1();
		case 0:
			return new NewActionCreationWizard1_0();
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
	}

	/**
	 * Passes the config and the srcOffset/srcLength pair through unchanged. How that range is used
	 * depends on the chosen wizard's constructor.
	 */
	public NewEasyStrutsWizard createActionWizard(ActionConfig actionConfig,
			int srcOffset, int srcLength) {
		switch(version){
		case 3:
			return new NewActionCreationWizard1_3(actionConfig, srcOffset, srcLength);
		case 2:
			return new NewActionCreationWizard1_2(actionConfig, srcOffset, srcLength);
		case 1:
			return new NewActionCreationWizard1_1(actionConfig, srcOffset, srcLength);
		case 0:
			return new NewActionCreationWizard1_0(actionConfig, srcOffset, srcLength);
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
	}
	
	/**
	 * Covers only versions 0 to 2, because there is no 1_3 datasource class. For example,
	 * getForVersion(3).createDatasourceWizard() throws IllegalArgumentException("3").
	 */
	public NewEasyStrutsWizard createDatasourceWizard(){
		// The null start value is never returned, because every path either assigns the variable
		// or throws.
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 2:
			wizard = new NewDatasourceCreationWizard1_2();
			break;
		case 1:
			wizard = new NewDatasourceCreationWizard1_1();
			break;
		case 0:
			wizard = new NewDatasourceCreationWizard1_0();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}

	/**
	 * Accepts the same version range as the no-argument form: version 3 throws here too.
	 */
	public NewEasyStrutsWizard createDatasourceWizard(DataSourceConfig dsConfig,
			int srcOffset, int srcLength) {
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 2:
			wizard = new NewDatasourceCreationWizard1_2(dsConfig, srcOffset, srcLength);
			break;
		case 1:
			wizard = new NewDatasourceCreationWizard1_1(dsConfig, srcOffset, srcLength);
			break;
		case 0:
			wizard = new NewDatasourceCreationWizard1_0(dsConfig, srcOffset, srcLength);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Covers only versions 1 to 3, because there is no 1_0 exception class. A factory built for
	 * version 0 throws IllegalArgumentException("0").
	 */
	public NewEasyStrutsWizard createExceptionWizard(){
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewExceptionCreationWizard1_3();
			break;
		case 2:
			wizard = new NewExceptionCreationWizard1_2();
			break;
		case 1:
			wizard = new NewExceptionCreationWizard1_1();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Has the same 1 to 3 range as the no-argument exception wizard, and passes the config and
	 * range through unchanged.
	 */
	public NewEasyStrutsWizard createExceptionWizard(ExceptionConfig config,	int srcOffset, int srcLength) {
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewExceptionCreationWizard1_3(config, srcOffset, srcLength);
			break;
		case 2:
			wizard = new NewExceptionCreationWizard1_2(config, srcOffset, srcLength);
			break;
		case 1:
			wizard = new NewExceptionCreationWizard1_1(config, srcOffset, srcLength);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}

	/**
	 * Declares the narrower NewActionAndFormCreationWizard return type, so callers can use that
	 * type directly without a cast. All four versions are covered.
	 */
	public NewActionAndFormCreationWizard createFormAndActionWizard(){
		NewActionAndFormCreationWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewActionAndFormCreationWizard1_3();
			break;
		case 2:
			wizard = new NewActionAndFormCreationWizard1_2();
			break;
		case 1:
			wizard = new NewActionAndFormCreationWizard1_1();
			break;
		case 0:
			wizard = new NewActionAndFormCreationWizard1_0();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Covers all four versions, like the action wizard.
	 */
	public NewEasyStrutsWizard createFormWizard(){
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewFormCreationWizard1_3();
			break;
		case 2:
			wizard = new NewFormCreationWizard1_2();
			break;
		case 1:
			wizard = new NewFormCreationWizard1_1();
			break;
		case 0:
			wizard = new NewFormCreationWizard1_0();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Passes the form-bean config and its source range straight to the chosen class.
	 */
	public NewEasyStrutsWizard createFormWizard(FormBeanConfig config, int srcOffset, int srcLength) {
		NewEasyStrutsWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewFormCreationWizard1_3(config, srcOffset, srcLength);
			break;
		case 2:
			wizard = new NewFormCreationWizard1_2(config, srcOffset, srcLength);
			break;
		case 1:
			wizard = new NewFormCreationWizard1_1(config, srcOffset, srcLength);
			break;
		case 0:
			wizard = new NewFormCreationWizard1_0(config, srcOffset, srcLength);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Passes false to every constructor and returns the narrower NewForwardCreationWizard type,
	 * unlike the other two forward overloads.
	 */
	public NewForwardCreationWizard createForwardWizard(){
		NewForwardCreationWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewForwardCreationWizard1_3(false);
			break;
		case 2:
			wizard = new NewForwardCreationWizard1_2(false);
			break;
		case 1:
			wizard = new NewForwardCreationWizard1_1(false);
			break;
		case 0:
			wizard = new NewForwardCreationWizard1_0(false);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * The local variable is a NewForwardCreationWizard, but the method is declared to return
	 * NewEasyStrutsWizard, so callers that need the forward type must cast. The fixedPath and
	 * isModelerContext arguments are passed through unchanged.
	 */
	public NewEasyStrutsWizard createForwardWizard(ActionConfig theActionConfig,
			String fixedPath, boolean isModelerContext) {
		NewForwardCreationWizard wizard = null;
		switch(version){
		case 3:
			wizard = new NewForwardCreationWizard1_3(theActionConfig, fixedPath, isModelerContext);
			break;
		case 2:
			wizard = new NewForwardCreationWizard1_2(theActionConfig, fixedPath, isModelerContext);
			break;
		case 1:
			wizard = new NewForwardCreationWizard1_1(theActionConfig, fixedPath, isModelerContext);
			break;
		case 0:
			wizard = new NewForwardCreationWizard1_0(theActionConfig, fixedPath, isModelerContext);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}	
	
	/**
	 * Returns straight from each case, and covers versions 0 to 3. This is the only forward
	 * overload that takes a source offset and length as well as the context flag.
	 */
	public NewEasyStrutsWizard createForwardWizard(ForwardConfig forwardConfig,
			int srcOffset, int srcLength, boolean isModelerContext) {
		switch(version){
		case 3:
			return new NewForwardCreationWizard1_3(forwardConfig, srcOffset, srcLength, isModelerContext);
		case 2:
			return new NewForwardCreationWizard1_2(forwardConfig, srcOffset, srcLength, isModelerContext);
		case 1:
			return new NewForwardCreationWizard1_1(forwardConfig, srcOffset, srcLength, isModelerContext);
		case 0:
			return new NewForwardCreationWizard1_0(forwardConfig, srcOffset, srcLength, isModelerContext);
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
	}
	
	/**
	 * Covers versions 1 to 3, and version 0 throws. The return type is the 1_1 class, so the 1_2
	 * and 1_3 classes must be assignable to it for these assignments to compile.
	 */
	public NewMessageResourcesCreationWizard1_1 createMessageResourcesWizard(){
		NewMessageResourcesCreationWizard1_1 wizard = null;
		switch(version){
		case 3:
			wizard = new NewMessageResourcesCreationWizard1_3();
			break;
		case 2:
			wizard = new NewMessageResourcesCreationWizard1_2();
			break;
		case 1:
			wizard = new NewMessageResourcesCreationWizard1_1();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Has the same version range as the no-argument form, but widens the result to
	 * NewEasyStrutsWizard.
	 */
	public NewEasyStrutsWizard createMessageResourcesWizard(MessageResourcesConfig config,
			int srcOffset, int srcLength) {
		NewMessageResourcesCreationWizard1_1 wizard = null;
		switch(version){
		case 3:
			wizard = new NewMessageResourcesCreationWizard1_3(config, srcOffset, srcLength);
			break;
		case 2:
			wizard = new NewMessageResourcesCreationWizard1_2(config, srcOffset, srcLength);
			break;
		case 1:
			wizard = new NewMessageResourcesCreationWizard1_1(config, srcOffset, srcLength);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}

	/**
	 * Follows the message-resources pattern: versions 1 to 3, with the 1_1 class as the declared
	 * type, so a version-0 factory throws.
	 */
	public NewPlugInCreationWizard1_1 createPlugInWizard(){
		NewPlugInCreationWizard1_1 wizard = null;
		switch(version){
		case 3:
			wizard = new NewPlugInCreationWizard1_3();
			break;
		case 2:
			wizard = new NewPlugInCreationWizard1_2();
			break;
		case 1:
			wizard = new NewPlugInCreationWizard1_1();
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
	
	/**
	 * Has the same 1 to 3 range as the no-argument plug-in wizard. The config and its
	 * srcOffset/srcLength range are passed straight to the selected constructor.
	 */
	public NewEasyStrutsWizard createPlugInWizard(PlugInConfig config,
			int srcOffset, int srcLength) {
		NewPlugInCreationWizard1_1 wizard = null;
		switch(version){
		case 3:
			wizard = new NewPlugInCreationWizard1_3(config, srcOffset, srcLength);
			break;
		case 2:
			wizard = new NewPlugInCreationWizard1_2(config, srcOffset, srcLength);
			break;
		case 1:
			wizard = new NewPlugInCreationWizard1_1(config, srcOffset, srcLength);
			break;
		default:
			throw new IllegalArgumentException(String.valueOf(version));
		}
		return wizard;
	}
}
