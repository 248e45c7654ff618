package com.talriro.caps;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * CORBAFactory contains singleton instance of the ORB specific
 * CORBA factory. 
 * <P>
 * It checks the system property "talriro.corba.factory" for the ORB
 * specific factory class name. If the property is not set, the class name
 * is read from the "corba_factory.properties" file.
 * For example, 
 * java -Dtalriro.corba.factory=com.talriro.caps.Orbacus32CorbaFactory ...
 * <P>
 * For convenience, we provide an implementation of
 * AbstractCorbaFactory which creates ORB specific CORBA factory for Orbacus32.
 * You can create own implementations for other ORBs extending
 * AbstractCorbaFactory. 
 * <P>
 * If a class is not found for the class name specified in the above means, a RuntimeException
 * will be thrown.
 */
public class CORBAFactory {
    /** a system property name to determine the factory class name */
    private final static String FactoryProperty = "talriro.corba.factory";
    
    /** singleton instance of CORBAFactory */
    private static AbstractCorbaFactory instance = createInstance();

    /**
     * Creates a CORBA factory instance using ORB-specific factory class
     */
    private static AbstractCorbaFactory createInstance() {
        // This runs during class initialisation. A failure therefore makes the first use of
        // CORBAFactory throw ExceptionInInitializerError, and each later use NoClassDefFoundError.
        try {
            // The system property takes precedence over the properties file.
            String className = System.getProperty(FactoryProperty);
            if(className == null) {
                // A relative resource name resolves inside this package's directory,
                // com/talriro/caps.
                URL url = CORBAFactory.class.getResource("corba_factory.properties");
                if(url!=null) {
                    Properties props = new Properties();
                    try (InputStream in = url.openStream()) {
                        props.load(in);
                    }
                    className = props.getProperty(FactoryProperty);
                }
            }      
            // If neither source names a class, className is null here and the failure lands in the
            // catch below.
            Class cls = Class.forName(className);
            // The factory class needs a public no-argument constructor.
            return (AbstractCorbaFactory)cls.newInstance();
        }
        catch(Throwable th) {
            th.printStackTrace();
            throw new RuntimeException("CORBA FACTORY not defined");
        }
        
    }

    public static AbstractCorbaFactory getInstance() {
        return instance;
    }
}
