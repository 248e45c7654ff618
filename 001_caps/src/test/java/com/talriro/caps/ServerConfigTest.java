/*
 * Tests how ServerConfig parses "host[:port]" strings and compares instances, then how
 * DefaultServer connects with one. The parsing and equality tests need no server. The connect test
 * starts a CapsServer on a free local port and stops it in finally, so the port is released even
 * when an assertion fails.
 */
package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.CapsServer;

/**
 * Server configurations from "host[:port]", and connecting a server by one.
 */
public class ServerConfigTest {

	@Test
	public void resolvesHostAndPort() {
		ServerConfig config = ServerConfig.resolveServerConfig("caps.server", "capshost");
		assertEquals("capshost", config.getHost());
		// With no port in the string, the port comes back as 10000.
		assertEquals(10000, config.getPort());
		config = ServerConfig.resolveServerConfig("caps.server", "capshost:2809", 30);
		assertEquals("capshost", config.getHost());
		assertEquals(2809, config.getPort());
		assertEquals(30, config.getTimeout());
		// A non-numeric port or a null string yields null rather than an exception.
		assertNull(ServerConfig.resolveServerConfig("caps.server", "capshost:port"));
		assertNull(ServerConfig.resolveServerConfig("caps.server", null));
	}

	@Test
	public void equalsByHostAndPort() {
		ServerConfig config = new ServerConfig("capshost", (short) 2809, 60);
		ServerConfig other = new ServerConfig("capshost", (short) 2809, 30);
		// The timeouts differ (60 against 30) yet the configs are equal with equal hashes, so both
		// depend on host and port only.
		assertEquals(config, other);
		assertEquals(config.hashCode(), other.hashCode());
		assertNotEquals(config, new ServerConfig("capshost", (short) 2810));
		assertNotEquals(config, new ServerConfig("otherhost", (short) 2809));
		// Two null hosts compare equal, so equals must accept a null host.
		assertEquals(new ServerConfig(null, (short) 1), new ServerConfig(null, (short) 1));
		// A string with the same "host:port" text is not equal, so equals checks the type.
		assertFalse(config.equals("capshost:2809"));
	}

	@Test
	public void connectsAServerByServerConfig() throws Exception {
		short port = LocalServers.freePort();
		CapsServer capsServer = new CapsServer(LocalServers.HOST, port, "Default Server", null);
		try {
			ServerConfig config = ServerConfig.resolveServerConfig("caps.server", LocalServers.HOST + ":" + port);
			DefaultServer server = new DefaultServer(config);
			assertEquals(config, server.getServerConfig());
			assertTrue(server.getCorbaObject()._is_a("Default Server"));
			assertFalse(server.getCorbaObject()._non_existent());
		} finally {
			capsServer.stop();
		}
	}
}
