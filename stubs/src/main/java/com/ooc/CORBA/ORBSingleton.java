/*
 * Stand-in for Orbacus 3.2's singleton ORB (com.ooc.CORBA.ORBSingleton), which
 * can't be had: JacORB's singleton ORB does its work.
 */
package com.ooc.CORBA;

public class ORBSingleton extends org.jacorb.orb.ORBSingleton
{
}
