package com.talriro.caps;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.PolicyManagerPackage.InvalidPolicies;
import org.omg.CORBA.UserException;

/**
 * Orbacus32CorbaFactory is an implementation of AbstractCorbaFactory class
 * for Orbacus v32 ORB implementation.  
 */
public class Orbacus32CorbaFactory extends AbstractCorbaFactory {

    /**
     * Creates an instance of Orbacus32CorbaFactory
     */
    public Orbacus32CorbaFactory() throws UserException {
        super();
    }

    /**
     * Sets Orbacus specific system properties for ORB initialization
     * and returns the system properties.
     */
    @Override
    protected Properties createORBProperties() {
        // This changes JVM-wide properties, so they also reach any later ORB.init that gets no
        // explicit properties.
        System.setProperty("org.omg.CORBA.ORBClass", "com.ooc.CORBA.ORB");
        System.setProperty("org.omg.CORBA.ORBSingletonClass", "com.ooc.CORBA.ORBSingleton");
        return System.getProperties();
    }

    /**
     * Enables the reconnect policy and a 60 second timeout policy on the ORB.
     */
    @Override
    protected void postCreateORB() throws UserException {
        // Both policies are installed as ORB-level overrides through the ORBPolicyManager.
        enable_reconnect_policy();
        enable_timeout_policy(60);
    }
	
    public void enable_reconnect_policy() 
    throws PolicyError, InvalidName, InvalidPolicies
    {
    	ORB orb = getORB();
	    Any boolAny = orb.create_any();
    	// The value true turns the reconnect policy on.
    	boolAny.insert_boolean(true);
 				
    	Policy[] policies= new Policy[1];
	    policies[0] = orb.create_policy(4,boolAny);

	    PolicyManager pm = 
    	PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
	    // Throws InvalidPolicies if the ORB rejects the override.
	    pm.add_policy_overrides(policies);
	}
    
    private void enable_timeout_policy(int seconds) 
    throws PolicyError, InvalidName, InvalidPolicies
    {
    	ORB orb = getORB();
    	Any uLongAny = orb.create_any();
    	// The policy value is in milliseconds: 60 seconds becomes 60000.
    	uLongAny.insert_long(seconds * 1000); // milliseconds

				
    	Policy[] policies= new Policy[1];
    	policies[0] = orb.create_policy(5,uLongAny);
    	
    	PolicyManager pm = 
    	PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
    	pm.add_policy_overrides(policies);
    }
}
