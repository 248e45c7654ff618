package com.talriro.caps;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

/**
 * Free ports and JacORB's Naming Service on 127.0.0.1 for the tests.
 */
public final class LocalServers {

	public static final String HOST = "127.0.0.1";

	private static final Random random = new Random();

	/** a free port below 32768, as the library keeps ports in a short */
	public static short freePort() throws IOException {
		for (int i = 0; ; i++) {
			// 20000 plus 0 to 11999 stays below 32768, so the cast to short keeps the port
			// positive.
			int port = 20000 + random.nextInt(12000);
			// Binding and closing at once only shows the port is free now; another process may
			// still take it before the caller binds.
			try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName(HOST))) {
				return (short) port;
			} catch (IOException ex) {
				// After 21 failed binds the last IOException is thrown.
				if (i == 20)
					throw ex;
			}
		}
	}

	/**
	 * Starts JacORB's Naming Service in its own process and points this JVM's
	 * ORBs at it (ORBInitRef.NameService).
	 */
	public static Process startNameService() throws Exception {
		short port = freePort();
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-DOAIAddr=" + HOST, "-DOAPort=" + port,
				"-Djacorb.naming.db_dir=target", "org.jacorb.naming.NameServer").inheritIO().start();
		// Waits up to 20 seconds, trying every 200 ms, until the Naming Service accepts
		// connections.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (Socket socket = new Socket(HOST, port)) {
				break;
			} catch (IOException ex) {
				if (System.currentTimeMillis() > end)
					throw ex;
				Thread.sleep(200);
			}
		}
		// Set only once the service answers, so ORBs made after this call find it.
		System.setProperty("ORBInitRef.NameService", "corbaloc::" + HOST + ":" + port + "/NameService");
		return process;
	}

	public static void stop(Process process) throws InterruptedException {
		process.destroy();
		process.waitFor();
	}
}
