/*
 * Exercises ServerPool against two CapsServers, A and B, started once on free ports, plus free
 * ports with no listener, which act as dead servers. Each test builds a fresh pool through
 * newPool, which starts with always-first selection, and @After disposes of it. call() reports
 * which server answered, so results read as strings such as "ABA". The tests cover selection
 * order, duplicates, failover, busy timeouts, the all-dead case, call2's exception handling, the
 * watchdog in both directions and debug output.
 */
package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.TRANSIENT;

import stubs.CapsServer;

/**
 * Selection, failover, the pool's exceptions, the watchdog and the pool's log,
 * against two stand-in servers A and B and ports where nothing listens.
 */
public class ServerPoolTest {

	private static final String POOL_ID = "IDL:com/talriro/caps/Pool:1.0";
	private static final String A_ID = "IDL:com/talriro/caps/A:1.0";

	private static CapsServer serverA;
	private static CapsServer serverB;
	private static short portA;
	private static short portB;

	/**
	 * Set by newPool and disposed of after each test, so every test calls newPool first.
	 */
	private ServerPool pool;

	@BeforeClass
	public static void start() throws Exception {
		portA = LocalServers.freePort();
		serverA = new CapsServer(LocalServers.HOST, portA, A_ID, null);
		portB = LocalServers.freePort();
		serverB = new CapsServer(LocalServers.HOST, portB, "IDL:com/talriro/caps/B:1.0", null);
	}

	@AfterClass
	public static void stop() {
		serverA.stop();
		serverB.stop();
	}

	@After
	public void dispose() {
		pool.dispose();
	}

	private ServerPool newPool(short... ports) {
		// The anonymous subclass supplies the repository id, and a narrow that returns the object
		// unchanged, because call() uses only CORBA Object methods.
		pool = new ServerPool() {
			protected String getRepositoryId() {
				return POOL_ID;
			}

			protected org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObj) {
				return corbaObj;
			}
		};
		// A fixed starting point makes the server listed first the first one tried, so the order
		// of answers is predictable.
		pool.setSelectionPolicy(ServerPool.SELECTION_ALWAYS_START_AT_FIRST);
		for (short port : ports)
			pool.addServerInstance(LocalServers.HOST, port);
		return pool;
	}

	/** calls the pool; returns the server that answered, A or B */
	private String call() throws Exception {
		final String[] server = new String[1];
		// _is_a of an id other than the IOR's is answered by the server
		pool.call(corbaObject -> server[0] = corbaObject._is_a(A_ID) ? "A" : "B", 5);
		return server[0];
	}

	@Test
	public void selectsAlwaysTheFirstOrRoundRobin() throws Exception {
		newPool(portA, portB);
		// While A is up, always-first sends every call to A.
		assertEquals("AAA", call() + call() + call());
		pool.setSelectionPolicy(ServerPool.SELECTION_ROUND_ROBIN);
		// With round robin the three calls alternate, starting at A here: A, B, A.
		assertEquals("ABA", call() + call() + call());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesADuplicateEntry() {
		// The same host and port twice count as a duplicate. The pool is assigned before servers
		// are added, so @After can still dispose of it after the throw.
		newPool(portA, portA);
	}

	@Test
	public void failsOverWhenAServerIsDownAndTimesOutWhenAllAreBusy() throws Exception {
		// Nothing listens on the first port, so the call fails there with TRANSIENT, and the pool
		// marks that server dead and moves on to B.
		newPool(LocalServers.freePort(), portB);
		assertEquals("B", call());
		// Holding B checked out for 60 leaves no live server free, so the next checkOut with 1
		// ends in PoolBusyTimeoutException.
		pool.checkOut(60);
		try {
			pool.checkOut(1);
			fail();
		} catch (PoolBusyTimeoutException ex) {
			// The context lists the servers in the pool's order: the dead one with its TRANSIENT,
			// then B as busy, identified as "host:port".
			ServerPool.ExceptionServerContext[] context = ex.getServerContext();
			assertEquals(ServerPool.DEAD, context[0].getServerState());
			assertTrue(context[0].getException() instanceof TRANSIENT);
			assertEquals(ServerPool.BUSY, context[1].getServerState());
			assertEquals(LocalServers.HOST + ":" + portB, context[1].getServerId());
		}
	}

	@Test
	public void raisesPoolDeadWhenAllAreDown() throws Exception {
		newPool(LocalServers.freePort(), LocalServers.freePort());
		try {
			call();
			fail();
		} catch (PoolDeadException ex) {
			// Both entries are dead, so the pool throws PoolDeadException rather than waiting.
			assertEquals(2, ex.getServerContext().length);
			for (ServerPool.ExceptionServerContext context : ex.getServerContext())
				assertEquals(ServerPool.DEAD, context.getServerState());
		}
	}

	@Test
	public void call2ThrowsOtherSystemExceptionsAndRetriesTransientOnes() throws Exception {
		newPool(portA, portB);
		try {
			// BAD_PARAM is rethrown to the caller instead of being retried. A still answers
			// afterwards, so it was not marked dead.
			pool.call2(corbaObject -> { throw new BAD_PARAM(); }, 5);
			fail();
		} catch (BAD_PARAM ex) {
			assertEquals("A", call());
		}
		final String[] server = new String[1];
		// TRANSIENT from A is retried on the next server, so B runs the body and sets the result.
		pool.call2(corbaObject -> {
			if (corbaObject._is_a(A_ID))
				throw new TRANSIENT();
			server[0] = "B";
		}, 5);
		assertEquals("B", server[0]);
	}

	@Test
	public void watchdogSetsABusyServerPastItsTimeToDead() throws Exception {
		// The only server has no listener and is checked out with 1, so it stays busy past that
		// time; the loop tries again until the watchdog turns it dead.
		newPool(LocalServers.freePort()).checkOut(1);
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				pool.checkOut(1);
				fail();
			} catch (PoolBusyTimeoutException ex) {
				// Busy timeouts are expected until the watchdog runs, and after 15 seconds the
				// test fails.
				assertTrue(System.currentTimeMillis() < end);
			} catch (PoolDeadException ex) {
				// The dead server's recorded exception carries the watchdog's message.
				assertEquals("Set dead by watchdog", ex.getServerContext()[0].getException().getMessage());
				return;
			}
		}
	}

	@Test
	public void watchdogBringsADeadServerBackOnceItAnswers() throws Exception {
		short port = LocalServers.freePort();
		newPool(port, portB);
		// Nothing listens on the first port yet, so B answers and the first port is marked dead.
		assertEquals("B", call());
		// Starting A on that port lets the watchdog find it answering. Calls repeat every half
		// second until A is chosen again, and the test fails after 15 seconds.
		CapsServer server = new CapsServer(LocalServers.HOST, port, A_ID, null);
		try {
			long end = System.currentTimeMillis() + 15000;
			while (!"A".equals(call())) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void writesItsLinesToTheDebugOutputOrTheLogger() {
		// The pool starts with no servers, so the only output comes from the add below.
		newPool();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		pool.setDebugOutput(new PrintStream(output, true));
		SimpleDateFormat minutes = new SimpleDateFormat("hh:mm");
		// The time is taken on both sides of the add, so the check still passes if the minute
		// changes in between.
		String before = minutes.format(new Date());
		pool.addServerInstance(LocalServers.HOST, portA);
		String after = minutes.format(new Date());
		String line = output.toString();
		assertTrue(line, line.startsWith(before) || line.startsWith(after));
		assertTrue(line, line.contains("ServerPool: add server instance " + LocalServers.HOST + ":" + portA));

		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger(ServerPoolTest.class);
		logger.addAppender(new WriterAppender(new SimpleLayout(), log));
		// Level ALL keeps DEBUG lines from being filtered out before they reach the StringWriter.
		logger.setLevel(Level.ALL);
		pool.setLogger(logger);
		pool.addServerInstance(LocalServers.HOST, portB);
		// Once a logger is set, the line goes to it at DEBUG level, shown by the "DEBUG - " prefix
		// of SimpleLayout.
		assertTrue(log.toString(), log.toString().startsWith("DEBUG - ServerPool: add server instance " + LocalServers.HOST + ":" + portB));
	}
}
