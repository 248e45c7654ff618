package com.talriro.caps.example;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.Log4JLoggerFactory;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.ServerPool;
import com.talriro.caps.exceptions.ApplicationException;

import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Uses the library as its users do, against the CAPS servers named by the system
 * properties caps.server and caps.server2 ("host:port") and caps.name (a name in
 * the Naming Service, given by -DORBInitRef.NameService=corbaloc::host:port/NameService).
 */
public class Example {

	/** the repository id of DefaultServer */
	private static final String REPOSITORY_ID = "Default Server";

	public static void main(String[] args) throws Exception {
		// BasicConfigurator puts a console appender on the root logger, and WARN keeps info and
		// debug records off the console so that the println lines stand out.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);

		System.out.println("factory: " + CORBAFactory.getInstance().getClass().getName());

		// connect by address
		ServerConfig config = ServerConfig.resolveServerConfig("caps.server", System.getProperty("caps.server"));
		DefaultServer byAddress = new DefaultServer(config);
		print(byAddress);

		// connect by name through the Naming Service
		DefaultServer byName = new DefaultServer(System.getProperty("caps.name"), new String[0], System.getProperties());
		print(byName);

		// a pool of two servers
		ServerConfig config2 = ServerConfig.resolveServerConfig("caps.server2", System.getProperty("caps.server2"));
		// narrow hands the object back unchanged because the pool calls only standard operations
		// such as _non_existent, which need no typed stub.
		ServerPool pool = new ServerPool() {
			protected String getRepositoryId() {
				return REPOSITORY_ID;
			}

			protected org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObject) {
				return corbaObject;
			}
		};
		pool.addServerInstance(config.getHost(), config.getPort());
		pool.addServerInstance(config2.getHost(), config2.getPort());
		// Four calls over two instances, so at least one instance serves more than one call.
		for (int i = 0; i < 4; i++) {
			final int call = i;
			pool.call(corbaObject -> System.out.println("pool call " + call + " _non_existent: " + corbaObject._non_existent()), 10);
		}
		// The pool is disposed before the shared ORB is shut down below.
		pool.dispose();

		// a server error in the server's locale
		ApplicationException appex = new ApplicationException((short) 1, (short) 42, (short) 2, new String[] { "module not found" });
		System.out.println("server error: " + byAddress.regenerateUserException(appex).getMessage());

		// JacORB 2.2's part for the logger factory
		Log4JLoggerFactory loggerFactory = new Log4JLoggerFactory();
		DefaultConfiguration configuration = new DefaultConfiguration("jacorb", "example");
		// Verbosity 3 lies in the 0 to 4 range that LoggerFactory declares.
		configuration.setAttribute("jacorb.log.default.verbosity", "3");
		loggerFactory.configure(configuration);
		loggerFactory.getNamedLogger("caps.example").info("logged through " + loggerFactory.getLoggingBackendName());

		// With false, shutdown does not wait for requests in progress; main ends right after it.
		CORBAFactory.getInstance().getORB().shutdown(false);
	}

	/** _is_a of the type id is answered from the IOR, _non_existent by the server */
	private static void print(DefaultServer server) {
		org.omg.CORBA.Object corbaObject = server.getCorbaObject();
		System.out.println(server + " _is_a: " + corbaObject._is_a(REPOSITORY_ID) + ", _non_existent: " + corbaObject._non_existent());
	}
}
