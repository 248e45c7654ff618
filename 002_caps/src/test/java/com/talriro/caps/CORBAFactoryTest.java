/*
 * Checks that, with no talriro.corba.factory property, CORBAFactory gives JacorbCorbaFactory and a
 * JacORB ORB. It also checks how that factory fills the log verbosity ORB property.
 */
package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The default factory, from corba_factory.properties: JacORB.
 */
public class CORBAFactoryTest {

	@Test
	public void givesTheFactoryOfThePropertiesFile() {
		// This guards the precondition: if another test in this JVM had set the property, the
		// default case would not be under test.
		assertNull(System.getProperty("talriro.corba.factory"));
		assertSame(JacorbCorbaFactory.class, CORBAFactory.getInstance().getClass());
		assertSame(org.jacorb.orb.ORB.class, CORBAFactory.getInstance().getORB().getClass());
	}

	@Test
	public void jacorbKeepsALogVerbositySetAndOtherwiseSetsZero() {
		JacorbCorbaFactory factory = (JacorbCorbaFactory) CORBAFactory.getInstance();
		assertEquals("0", factory.createORBProperties().getProperty("jacorb.config.log.verbosity"));
		System.setProperty("jacorb.config.log.verbosity", "3");
		try {
			assertEquals("3", factory.createORBProperties().getProperty("jacorb.config.log.verbosity"));
		} finally {
			// Cleared in finally, so a failed assertion cannot leak verbosity 3 into later tests.
			System.clearProperty("jacorb.config.log.verbosity");
		}
	}
}
