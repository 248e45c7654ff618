/*
 * Stand-in for the org.omg.CORBA.PolicyManager of Orbacus 3.2's OMG API, which
 * has add_policy_overrides. It keeps the supertypes of JacORB's interface of the
 * same name, which it shadows (stubs stands before JacORB on the class path), so
 * JacORB's own PolicyManager does the work through set_policy_overrides.
 */
package org.omg.CORBA;

import org.omg.CORBA.PolicyManagerPackage.InvalidPolicies;

public interface PolicyManager extends PolicyManagerOperations, LocalInterface,
        org.omg.CORBA.portable.IDLEntity
{
    /**
     * Adds the policies to the overrides in place.
     */
    default void add_policy_overrides(Policy[] policies) throws InvalidPolicies
    {
        try
        {
            set_policy_overrides(policies, SetOverrideType.ADD_OVERRIDE);
        }
        catch (org.omg.CORBA.InvalidPolicies ex)
        {
            throw new InvalidPolicies(ex.indicies);
        }
    }
}
