package com.talriro.caps;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * 
 * CORBAFactory will construct the "corba factory" defined by the FactoryProperty. The Factory
 * is retrieved from a "corba_factory.properties file" or from the System environment. The
 * System Variable will be used first.
 *
 * Example:
 * -Dtalriro.corba.factory=com.talriro.caps.JacorbCorbaFactory
 * 
 */
public class CORBAFactory {

	// -------------------------------------------------------------------------

	/**
	 * The CORBA ORB Factory Property.
	 */
	private static final String FactoryProperty = "talriro.corba.factory";
	
	// -------------------------------------------------------------------------

	private static AbstractCorbaFactory instance;
	
	// -------------------------------------------------------------------------
	
    static {
    	// Any failure here surfaces as ExceptionInInitializerError the first time CORBAFactory is
    	// used, and the class stays unusable afterwards.
    	instance = createInstance();
    }

	// -------------------------------------------------------------------------
	
	private static AbstractCorbaFactory createInstance() {
		try {		
			// The system property wins; the file is only read when it is unset.
			String className = System.getProperty(FactoryProperty);
			if (className == null) {
		        // Resolved relative to this package, next to the class.
		        URL url = CORBAFactory.class.getResource("corba_factory.properties");
				if (url != null) {
					Properties props = new Properties();				
					try (InputStream in = url.openStream()) {
						props.load(in);
					}
					className = props.getProperty(FactoryProperty);
				}
			}
			// With neither source set, className is null and this throws, which ends in the
			// RuntimeException below.
			Class cls = Class.forName(className);
	        // Needs a public no-arg constructor; the ORB is built inside it.
	        return (AbstractCorbaFactory)cls.newInstance();
		} catch(Throwable th) {
			th.printStackTrace();
			throw new RuntimeException("CORBA FACTORY not defined");
		}
	}

	// -------------------------------------------------------------------------
	
	public static AbstractCorbaFactory getInstance() {
		return instance;
	}
}
