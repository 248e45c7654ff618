package com.talriro.caps;

import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * The Server class encapsulates connection to
 * one of known CAPS server.
 */
public class DefaultServer extends AbstractServer {

	/**
	 * Uses the shared ORB from CORBAFactory.
	 */
	public DefaultServer(ServerConfig serverConfig) {
		super(serverConfig);
	}
	
	public DefaultServer(ServerConfig serverConfig, String[] orbArgs, Properties orbProperties) {
		// ORB.init creates a new ORB for each instance instead of using the shared one.
		super(serverConfig, ORB.init(orbArgs, orbProperties));
	}
	
    /**
     * Resolves the server by name through the Naming Service, using a newly created ORB.
     */
    public DefaultServer(String serverName, String[] orbArgs, Properties orbProperties) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		super(serverName, ORB.init(orbArgs, orbProperties));
    }
    
    @Override
    protected String getRepositoryID() {
        // This string is written into the IOR as its type id.
        return "Default Server";
    }
	
    /**
     * Total number of registered modules; always 0 for the default server.
     * @return number of modules
     */
    public int getXModulesTot() {
		// This value is constant; no remote call is made.
		return 0;
    }

    /**
     * Names of the registered generic modules; empty for the default server.
     * @return holder with module names
     */
    public string_sequenceHolder getXModuleName() {
		// A new holder is returned on every call; nothing is fetched from the server.
		return new string_sequenceHolder();
    }

    /**
     * Versions of the registered generic modules; empty for the default server.
     * @return holder with module versions
     */
    public string_sequenceHolder getXModuleVersion() {
		return new string_sequenceHolder();    
    }

    /**
     * Numbers of submodules of the registered generic modules; empty for the default server.
     * @return holder with submodule counts
     */
    public short_sequenceHolder getXNumSubModules() {
		return new short_sequenceHolder();
    }
}
