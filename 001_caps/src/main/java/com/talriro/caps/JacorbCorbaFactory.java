package com.talriro.caps;

import java.util.Properties;

import org.omg.CORBA.UserException;

/**
 * JacorbCorbaFactory is an implementation of AbstractCorbaFactory class
 * for JacORB ORB implementation.  
 */
public class JacorbCorbaFactory extends AbstractCorbaFactory {

    /**
     * Creates an instance of JacorbCorbaFactory
     */
    public JacorbCorbaFactory() throws UserException {
        super();
    }

    /**
     * Creates a properties object which contains the system properties
     * and a Caps specific properties for JacORB ORB initialization.
     */
    @Override
    protected Properties createORBProperties() {
        Properties props = new Properties();
        // Works on a copy, so the settings below reach only the ORB and never the system
        // properties.
        props.putAll(System.getProperties());

        // check if default log verbosity is set up and set it to minimum (0)
        if(props.getProperty("jacorb.config.log.verbosity") == null)
            props.setProperty("jacorb.config.log.verbosity", "0");
        // The logger factory and ORB classes always override any system property. Only the
        // verbosity keeps a value that is already set.
        props.setProperty("jacorb.log.loggerFactory", "com.talriro.caps.Log4JLoggerFactory");

        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        return props;
    }

}
