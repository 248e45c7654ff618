package com.talriro.caps;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;

/**
 * 
 * AbstractCorbaFactory implements the common CORBA Factory interface.
 *
 */
public abstract class AbstractCorbaFactory {

	//-------------------------------------------------------------------------
	
	// CORBA ORB
    private ORB orb;
    
    // -------------------------------------------------------------------------

    public AbstractCorbaFactory() throws UserException {
    	// Create and init ORB properties
        Properties props = createORBProperties();
    	// Create the ORB instance
		this.orb = createORB(props);
		// POST Create initialization
		postCreateORB();
    }

    // -------------------------------------------------------------------------
    
    protected ORB createORB(Properties props) {
    	// Runs from the base constructor, as do createORBProperties and postCreateORB, before any
    	// subclass field is set, so overrides must not rely on subclass instance state. The
    	// argument array is empty, so only the properties configure the ORB.
    	return ORB.init(new String[] {}, props);
    }

    // -------------------------------------------------------------------------
    
    /**
     * Create the ORB properties
     */
    protected abstract Properties createORBProperties();
    
    /**
     * Finish the ORB initialization
     */
    protected void postCreateORB() throws UserException { /* nothing to do */ };
    
    // -------------------------------------------------------------------------
    
    /**
     * Return the current ORB instance
     */
	public ORB getORB() {
		// Set once in the constructor, so postCreateORB can already use it.
		return orb;
	}
    
}
