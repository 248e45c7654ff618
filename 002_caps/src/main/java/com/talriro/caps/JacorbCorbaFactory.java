/*
 * Supplies JacORB startup properties: a copy of the system properties plus the ORB class names and
 * a log4j-backed logger factory.
 */
package com.talriro.caps;

import java.util.Properties;

import org.omg.CORBA.UserException;

/**
 * 
 *
 * JacorbCorbaFactory
 *
 */
public class JacorbCorbaFactory extends AbstractCorbaFactory {

	// -------------------------------------------------------------------------
	
	public JacorbCorbaFactory() throws UserException {
	}

	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.talriro.caps.AbstractCorbaFactory#createORBProperties()
	 */
	protected Properties createORBProperties() {
		Properties props = new Properties();
		props.putAll(System.getProperties());
		// A caller-set verbosity is kept; "0" applies only when it is unset.
		if (props.getProperty("jacorb.config.log.verbosity") == null) {
		    props.setProperty("jacorb.config.log.verbosity","0");
		}
		// These entries always override any system property of the same name.
		props.setProperty("jacorb.log.loggerFactory", "com.talriro.caps.Log4JLoggerFactory");
		props.setProperty("org.omg.CORBA.ORBClass","org.jacorb.orb.ORB");
		props.setProperty("org.omg.CORBA.ORBSingletonClass","org.jacorb.orb.ORBSingleton");
		return props;
	}
}
