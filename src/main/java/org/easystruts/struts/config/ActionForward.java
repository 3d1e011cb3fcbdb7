package org.easystruts.struts.config;

/**
 * A forward as the Struts controller uses it (the class the config loader creates for every
 * &lt;forward&gt; element).
 */
public class ActionForward extends ForwardConfig {
}
