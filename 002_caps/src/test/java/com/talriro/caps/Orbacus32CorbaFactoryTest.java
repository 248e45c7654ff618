/*
 * Selects Orbacus32CorbaFactory through the talriro.corba.factory system property and checks the
 * ORB it yields. The ORB's policy manager holds two overrides, and a client built on it reaches a
 * CapsServer on a free port.
 */
package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;

import stubs.CapsServer;

/**
 * The factory named by the system property: Orbacus, on its stand-in.
 */
public class Orbacus32CorbaFactoryTest {

	@BeforeClass
	public static void chooseOrbacus() {
		// This must be set before the first getInstance in this class, so that the property, not
		// the properties file, picks the factory.
		System.setProperty("talriro.corba.factory", "com.talriro.caps.Orbacus32CorbaFactory");
	}

	@Test
	public void givesTheFactoryOfTheSystemPropertyWithBothPolicies() throws Exception {
		assertSame(Orbacus32CorbaFactory.class, CORBAFactory.getInstance().getClass());
		// The policy manager comes from the ORB's initial references, so the overrides checked are
		// the ones the factory set on the ORB itself.
		PolicyManager pm = PolicyManagerHelper.narrow(
				CORBAFactory.getInstance().getORB().resolve_initial_references("ORBPolicyManager"));
		// 4: reconnect, 5: timeout
		assertEquals(2, pm.get_policy_overrides(new int[] { 4, 5 }).length);
	}

	@Test
	public void reachesAServer() throws Exception {
		short port = LocalServers.freePort();
		CapsServer capsServer = new CapsServer(LocalServers.HOST, port, ImdbServer.REPOSITORY_ID, null);
		try {
			assertFalse(new ImdbServer(LocalServers.HOST, port).corbaObject._non_existent());
		} finally {
			// Stopped in finally, so the port is freed even if the call fails.
			capsServer.stop();
		}
	}
}
