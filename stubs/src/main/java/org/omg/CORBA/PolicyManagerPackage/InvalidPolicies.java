/*
 * Stand-in for Orbacus 3.2's org.omg.CORBA.PolicyManagerPackage.InvalidPolicies,
 * raised by PolicyManager.add_policy_overrides; JacORB's OMG API lacks it.
 */
package org.omg.CORBA.PolicyManagerPackage;

import org.omg.CORBA.UserException;

public final class InvalidPolicies extends UserException
{
    /** the indices of the policies that were refused */
    public short[] indices;

    public InvalidPolicies(short[] indices)
    {
        this.indices = indices;
    }
}
