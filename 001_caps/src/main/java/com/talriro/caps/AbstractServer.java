package com.talriro.caps;

import com.talriro.caps.exceptions.ApplicationException;

import java.util.Locale;

import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Abstract class (superclass) for all servers.
 * AbstractServer instance could be creared in 2 ways:
 * - connect to the known server (serverConfig and ORB call)
 * - connect to the server, registered in the Naming Service
 * (applicationName(with namespace) and ORB call). <BR>
 * Use <code>getServerConfig</code> or <code>ServerConfig</code>
 * class to get a configuration of know server.
 * <BR><b>Locale</b><BR>
 * This class control a Locale. Use <code>getLocale</code> and 	
 * <code>setLocale</code> to change a current Locale into by default.
 * <BR> Use <code>regenerateUserException</code> to change 
 * a textual description Exception into Locale Exception.
 * By default this <code>properties</code> files collect from
 * 'base' namespace name of executable class: for example
 * for ImdbServer class 'imdb.properties' files
 */
public abstract class AbstractServer {
	
	/** Main CORBA object */
	protected org.omg.CORBA.Object corbaObject;
	/** Current Locale */
	private Locale locale = Locale.getDefault();
	
	/** Server Configuration */
	private ServerConfig serverConfig;
	
	/** Main CORBA object string repersentation. */
	private String toStringVal;
	
	/** 
	 * Constructs AbstractServer connected to the server using host+port.
	 * @param aHost The remote machine's name.
	 * @param aPort The service port on the remote machine.
	 * @param orb Assigned corresponding ORB instance.
	 */ 
	public AbstractServer(String aHost, short aPort, ORB orb) {
		// getRepositoryID is an overridable call made while the subclass is still being built, so
		// it must not read subclass fields. The object key is always "functions".
		String iorbuf = CORBAUtility.iiiocr(getRepositoryID(), "functions", aHost, aPort);
		// The reference comes from parsing the IOR built above. The server is looked up only
		// through the host and port encoded in it.
		corbaObject = orb.string_to_object(iorbuf);
		serverConfig = new ServerConfig(aHost, aPort);  
		// ServerConfig.toString starts with a newline, so this value spans two lines, e.g.
		// "DefaultServer(\nhost:2000-60)".
		toStringVal = getClass().getName() + "(" + serverConfig.toString() + ")";
	}
	
	/** 
	 * Constructs AbstractServer connected to the server using host+port.
	 * Uses deafult ORB instance associated with CORBAFactory.
	 * @param aHost The remote machine's name.
	 * @param aPort The service port on the remote machine.
	 */ 
	public AbstractServer(String aHost, short aPort) {
		// The first use of CORBAFactory loads the ORB factory class. If no factory is configured,
		// that load fails with an error here.
		this(aHost, aPort, CORBAFactory.getInstance().getORB());
	}
	
	/**
	 * Constructs AbstractServer connected to the server using ServerConfig.
	 * Uses deafult ORB instance associated with CORBAFactory.
	 * @param serverConfig Server configuration
	 */
	public AbstractServer(ServerConfig serverConfig) {
		this(serverConfig.getHost(), serverConfig.getPort(), CORBAFactory.getInstance().getORB());
	}
	
	/** 
	 * Constructs AbstractServer connected to the server using ServerConfig.
	 * @param serverConfig Server configuration
	 * @param orb Assigned corresponding ORB instance.
	 */
	public AbstractServer(ServerConfig serverConfig, ORB orb) {
		this(serverConfig.getHost(), serverConfig.getPort(), orb);
	}
	
	/** 
	 * Constructs AbstractServer connected to the Server, registered with
	 * some application's name in the Naming Service.
	 * @param applicationName Application's name
	 * @exception org.omg.CORBA.ORBPackage.InvalidName In case the Naming Service reference cannot be resolved.
	 * @exception org.omg.CosNaming.NamingContextPackage.CannotProceed In case of failure of the resolve call.
	 * @exception org.omg.CosNaming.NamingContextPackage.NotFound In case of failure of the resolve call.
	 * @exception org.omg.CosNaming.NamingContextPackage.InvalidName In case of failure of the resolve call.
	 */
	public AbstractServer(String applicationName) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		this(applicationName, CORBAFactory.getInstance().getORB());
	}
	
	/** 
	 * Constructs AbstractServer connected to the Server, registered with
	 * some application's name in the Naming Service.
	 * @param applicationName Application's name
	 * @param orb Assigned corresponding ORB instance.
	 * @exception org.omg.CORBA.ORBPackage.InvalidName In case the Naming Service reference cannot be resolved.
	 * @exception org.omg.CosNaming.NamingContextPackage.CannotProceed In case of failure of the resolve call.
	 * @exception org.omg.CosNaming.NamingContextPackage.NotFound In case of failure of the resolve call.
	 * @exception org.omg.CosNaming.NamingContextPackage.InvalidName In case of failure of the resolve call.
	 */
	public AbstractServer(String applicationName, ORB orb) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		// On this path serverConfig is never set, so getServerConfig returns null for servers
		// found through the Naming Service.
		NamingContext nctx = getNamingContext(orb);
		// createNC can be overridden to build a nested name instead of a single component.
		NameComponent[] nc = createNC(applicationName); 
		// Throws NotFound when nothing is bound under the name.
		corbaObject = nctx.resolve(nc);
		// For servers from the Naming Service, toString shows the application name instead of
		// host:port.
		toStringVal = getClass().getName() + "(" + applicationName + ")";
	}
	
	/**
	 * Returns a CORBA Repository ID for Server.
	 * This string needs for Server object creation.
	 * @return CORBA Repository ID.
	 */
	protected abstract String getRepositoryID();
	
	/**
	 * Return the Naming Context for Server connection.
	 * @param orb initiated ORB.
	 * @exception org.omg.CORBA.ORBPackage.InvalidName In case of failure of resolve initial reference call.
	 */
	protected NamingContext getNamingContext(ORB orb) throws org.omg.CORBA.ORBPackage.InvalidName {
		 // Throws ORBPackage.InvalidName when the ORB has no "NameService" initial reference.
		 org.omg.CORBA.Object obj = orb.resolve_initial_references("NameService");
		 // The helper's narrow throws BAD_PARAM if the object is not a NamingContext.
		 return NamingContextHelper.narrow(obj);
	}
	
	
	/**
	 * Creates NameComponent array for Server connection.
	 * @param applicationName Name to register with in the naming service.
	 * @return NameComponent array to register with in the naming service.
	 */ 
	protected NameComponent[] createNC(String applicationName) {
		// The whole name becomes one id with an empty kind, so "a/b" is not split into a path.
		NameComponent[] nc = new NameComponent[1];
		nc[0] = new NameComponent(applicationName,"");
		
		return nc;
	}
	
	/**
	 * Creates an user's exception from system user's exception.
	 * Catches ApplicationExceptions and translate them into
	 * LocaleApplicationException, that contains a proper error description.
	 * @param uex Catching UserException
	 * @return User Exception with a proper error description (translated
	 * to current locale)
	 */
	public UserException regenerateUserException(UserException uex) {
		// Any exception other than ApplicationException is returned as the same instance,
		// unchanged.
		UserException newUEx = uex;
		if (uex instanceof ApplicationException) {
			ApplicationException appex = (ApplicationException)uex;
			// The message is resolved with this server's locale at the moment of wrapping. A later
			// setLocale does not change it.
			newUEx = new LocaleApplicationException(appex, this);
		}
		return newUEx;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		// Affects only exceptions wrapped after this call.
		this.locale = locale;
	}
	
	public ServerConfig getServerConfig() {
		// Null when the server was resolved through the Naming Service.
		return serverConfig;
	}
	
	/**
	 * Returns a main CORBA object
	 * @return main corba object
	 */
	public org.omg.CORBA.Object getCorbaObject() {
		return corbaObject;
	}
	
	/** 
	 * Returns String representation of this class.
	 */
	@Override
	public String toString() {
		return toStringVal;
	}
	
}
