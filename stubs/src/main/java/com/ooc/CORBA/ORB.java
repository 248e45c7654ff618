/*
 * Stand-in for Orbacus 3.2's ORB (com.ooc.CORBA.ORB), which can't be had. It hands
 * its work to a JacORB ORB that it creates inside from the same properties, and
 * answers create_policy for Orbacus's reconnect (4) and timeout (5) policy types,
 * which JacORB refuses, with a plain local Policy that holds the value.
 */
package com.ooc.CORBA;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.ORBPackage.InvalidName;

public class ORB extends org.jacorb.orb.ORBSingleton
{
    /** policy type of Orbacus's reconnect policy */
    private static final int RECONNECT_POLICY_TYPE = 4;

    /** policy type of Orbacus's timeout policy */
    private static final int TIMEOUT_POLICY_TYPE = 5;

    /** the JacORB ORB that does the work */
    private org.omg.CORBA.ORB orb;

    protected void set_parameters(String[] args, Properties props)
    {
        Properties jacorbProps = new Properties();
        if (props != null)
            jacorbProps.putAll(props);
        jacorbProps.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        jacorbProps.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        orb = org.omg.CORBA.ORB.init(args, jacorbProps);
    }

    public org.omg.CORBA.Object string_to_object(String str)
    {
        return orb.string_to_object(str);
    }

    public String object_to_string(org.omg.CORBA.Object obj)
    {
        return orb.object_to_string(obj);
    }

    public org.omg.CORBA.Object resolve_initial_references(String identifier) throws InvalidName
    {
        return orb.resolve_initial_references(identifier);
    }

    public String[] list_initial_services()
    {
        return orb.list_initial_services();
    }

    public Policy create_policy(int type, Any value) throws PolicyError
    {
        // Only the type and value are kept, so no reconnect or timeout takes effect through these
        // policies, whereas Orbacus acts on its own policies of these types.
        if (type == RECONNECT_POLICY_TYPE || type == TIMEOUT_POLICY_TYPE)
            return new LocalPolicy(type, value);
        return orb.create_policy(type, value);
    }

    public void run()
    {
        orb.run();
    }

    public void shutdown(boolean wait_for_completion)
    {
        orb.shutdown(wait_for_completion);
    }

    public void destroy()
    {
        orb.destroy();
    }

    /**
     * A policy that only holds its type and value.
     */
    private static class LocalPolicy extends LocalObject implements Policy
    {
        private final int type;

        /** the policy's value */
        public final Any value;

        LocalPolicy(int type, Any value)
        {
            this.type = type;
            this.value = value;
        }

        public int policy_type()
        {
            return type;
        }

        public Policy copy()
        {
            return new LocalPolicy(type, value);
        }

        public void destroy()
        {
        }
    }
}
