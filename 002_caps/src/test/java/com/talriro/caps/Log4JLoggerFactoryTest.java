package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * JacORB 2.2's verbosity mapped to log4j levels, and the named loggers.
 */
public class Log4JLoggerFactoryTest {

	/** the log4j level of a new named logger of a factory configured with the verbosity */
	private static Level level(int verbosity) {
		// A new factory per call, so each verbosity is configured on its own.
		Log4JLoggerFactory factory = new Log4JLoggerFactory();
		DefaultConfiguration configuration = new DefaultConfiguration("jacorb", "test");
		configuration.setAttribute("jacorb.log.default.verbosity", String.valueOf(verbosity));
		factory.configure(configuration);
		// Each verbosity has its own logger name, as a name's logger is made once and then reused
		// with the level it first got.
		factory.getNamedLogger("verbosity" + verbosity);
		return Logger.getLogger("verbosity" + verbosity).getLevel();
	}

	@Test
	public void mapsVerbosityToLog4jLevels() {
		// -1, below FATAL, turns the logger off; 5, above DEBUG, lets everything through.
		assertEquals(Level.OFF, level(-1));
		assertEquals(Level.FATAL, level(0));
		assertEquals(Level.ERROR, level(1));
		assertEquals(Level.WARN, level(2));
		assertEquals(Level.INFO, level(3));
		assertEquals(Level.DEBUG, level(4));
		assertEquals(Level.ALL, level(5));
	}

	@Test
	public void makesANamedLoggerOnceAndReusesIt() {
		Log4JLoggerFactory factory = new Log4JLoggerFactory();
		// The same name gives the same logger object on the second call.
		assertSame(factory.getNamedLogger("jacorb.orb"), factory.getNamedLogger("jacorb.orb"));
	}
}
