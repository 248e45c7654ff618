/*
 * Tests AbstractServer through its ImdbServer subclass. It covers the IOR built from type, key,
 * host and port, connecting directly or by name, and turning an ApplicationException into a
 * localized message. One naming service process and one CapsServer named "imdb" are started once
 * for the whole class and stopped after it, so every test shares them.
 */
package com.talriro.caps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ParentNotFoundException;

import java.util.Locale;

import org.jacorb.orb.ParsedIOR;
import org.jacorb.orb.iiop.IIOPAddress;
import org.jacorb.orb.iiop.IIOPProfile;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import stubs.CapsServer;

/**
 * IORs, connecting by host and port and by name, and localized server errors.
 */
public class AbstractServerTest {

	private static Process nameService;
	private static CapsServer capsServer;
	private static short port;

	@BeforeClass
	public static void start() throws Exception {
		// The naming service must be up first, because startNameService sets
		// ORBInitRef.NameService, which the ORBs use to find it.
		nameService = LocalServers.startNameService();
		port = LocalServers.freePort();
		// "imdb" is the name that the by-name test looks up.
		capsServer = new CapsServer(LocalServers.HOST, port, ImdbServer.REPOSITORY_ID, "imdb");
	}

	@AfterClass
	public static void stop() throws Exception {
		capsServer.stop();
		LocalServers.stop(nameService);
	}

	@Test
	public void iorNamesTypeHostPortAndKey() {
		// The IOR is parsed back with JacORB to check each part it encodes: the repository id, the
		// IIOP host and port, and the object key "functions".
		String ior = CORBAUtility.iiiocr(ImdbServer.REPOSITORY_ID, "functions", LocalServers.HOST, port);
		ParsedIOR parsed = new ParsedIOR((org.jacorb.orb.ORB) CORBAFactory.getInstance().getORB(), ior);
		IIOPAddress address = (IIOPAddress) ((IIOPProfile) parsed.getEffectiveProfile()).getAddress();
		assertEquals(ImdbServer.REPOSITORY_ID, parsed.getTypeId());
		assertEquals(LocalServers.HOST, address.getIP());
		assertEquals(port, address.getPort());
		assertEquals("functions", new String(parsed.get_object_key()));
	}

	@Test
	public void connectsByHostAndPort() {
		ImdbServer server = new ImdbServer(LocalServers.HOST, port);
		assertTrue(server.corbaObject._is_a(ImdbServer.REPOSITORY_ID));
		// _non_existent asks the server, so false shows that the reference reaches a live object.
		assertFalse(server.corbaObject._non_existent());
	}

	@Test
	public void connectsByNameThroughTheNamingService() throws Exception {
		ImdbServer server = new ImdbServer("imdb");
		assertTrue(server.corbaObject._is_a(ImdbServer.REPOSITORY_ID));
		assertFalse(server.corbaObject._non_existent());
	}

	@Test(expected = NotFound.class)
	public void unknownNameRaisesNotFound() throws Exception {
		new ImdbServer("no such server");
	}

	@Test
	public void applicationExceptionBecomesLocalized() {
		ImdbServer server = new ImdbServer(LocalServers.HOST, port);
		String[] text = { "film 42 not found" };
		server.setLocale(Locale.GERMAN);
		// With a German locale, aplerr 42 maps to a German text, and the returned exception still
		// holds the original through getAppex.
		UserException ex = server.regenerateUserException(new ApplicationException((short) 1, (short) 42, (short) 2, text));
		assertEquals("Kein solcher Film", ex.getMessage());
		assertEquals(42, ((LocaleApplicationException) ex).getAppex().aplerr);
		server.setLocale(Locale.ROOT);
		ex = server.regenerateUserException(new ApplicationException((short) 1, (short) 42, (short) 2, text));
		assertEquals("No such film", ex.getMessage());
		// aplerr 7 has no text entry, so the message falls back to the codes in brackets followed
		// by the text lines.
		ex = server.regenerateUserException(new ApplicationException((short) 1, (short) 7, (short) 2, text));
		assertEquals("[errcode=1,aplerr=7,level=2]film 42 not found", ex.getMessage());
		UserException other = new ParentNotFoundException();
		// Any other user exception is returned as the same object, not wrapped.
		assertSame(other, server.regenerateUserException(other));
	}
}
