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
 * 
 *
 * Orbacus32CorbaFactory
 *
 */
public class Orbacus32CorbaFactory extends AbstractCorbaFactory {

	// -------------------------------------------------------------------------
	
	public Orbacus32CorbaFactory() throws UserException {
	}

	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.talriro.caps.AbstractCorbaFactory#createORBProperties()
	 */
	protected Properties createORBProperties() {
		// set ORB class name
		System.setProperty("org.omg.CORBA.ORBClass", "com.ooc.CORBA.ORB");
		// set ORB singleton class name
		System.setProperty("org.omg.CORBA.ORBSingletonClass", "com.ooc.CORBA.ORBSingleton");
		// Sets global system properties and returns the live System object, so every later
		// ORB.init in this JVM picks the Orbacus classes.
		return System.getProperties();
	}
	
	// -------------------------------------------------------------------------
	
	/**
	 * Final ORB Create initialization
	 */
	protected void postCreateORB() throws UserException {
		// Runs after the ORB exists; a PolicyError or InvalidName here aborts the factory
		// constructor and so CORBAFactory initialisation.
		this.enable_reconnect_policy();
		this.enable_timeout_policy(60);
	}

    /**
     * Create the reconnect policy for the corba ORB 
     * 
     * @throws PolicyError
     * @throws InvalidName
     * @throws InvalidPolicies
     */
    public void enable_reconnect_policy() throws PolicyError, InvalidName, InvalidPolicies {
      ORB orb = this.getORB();
      Any boolAny = orb.create_any();
      boolAny.insert_boolean(true);
      // policy type 4: reconnect
      Policy[] policies = new Policy[] {
        orb.create_policy(4, boolAny)
      };
      // Overrides are set on the ORB policy manager, so they apply to every object reference from
      // this ORB.
      PolicyManager pm = PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
      pm.add_policy_overrides(policies);
    }

    /**
     * Create the timeout policy for the corba ORB.
     * Timeout in miliseconds, i.e. 60'000 means 1 minute
     * 
     * @param seconds
     * @throws PolicyError
     * @throws InvalidName
     * @throws InvalidPolicies
     */
    private void enable_timeout_policy(int seconds) throws PolicyError, InvalidName, InvalidPolicies {
      ORB orb = this.getORB();
      Any uLongAny = orb.create_any();
      // Milliseconds, e.g. 60 becomes 60000; seconds must stay at or below 2147483 for the product
      // to fit an int.
      uLongAny.insert_long(seconds * 1000);
      // policy type 5: timeout
      Policy[] policies = new Policy[] {
        orb.create_policy(5, uLongAny)
      };
      PolicyManager pm = PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
      pm.add_policy_overrides(policies);
    }	
}
