package com.talriro.caps;

import org.apache.log4j.Logger;

/**
 * The ServerConfig class represents
 * a CAPS server configuration. 
 * Configuration contains information about server host (ip address),
 * server port number and connection time out.
 */
public final class ServerConfig implements Cloneable {

	// used when no logger is passed to resolveServerConfig
	private static final Logger defaultLogger = Logger.getLogger(ServerConfig.class);
    
    private String host = null;
    private short port = 0;
    /**
     * Both constructors overwrite this initial value.
     */
    private int timeout = 60;
    
	public ServerConfig(String _host, short _port, int _timeout) {
	    host = _host;
	    port = _port;
	    timeout = _timeout;
	}
	
	public ServerConfig(String _host, short _port) {
	    this(_host, _port, 60);
	}

	/**
	 * Determines whether Server Configuration is equal to another object.
	 * Configurations equal if they has the same host name and port number.
	 * @param obj object to compare with.
	 * @return Configurations are equal.
	 */
	@Override
	public boolean equals(Object obj) {
	    // Timeout is ignored here and in hashCode, so configs that differ only in timeout are
	    // equal.
	    if (!(obj instanceof ServerConfig))
	        return false;
	    ServerConfig sc = (ServerConfig)obj;
	    if(port!=sc.port) return false;
	    if(host == null)  return (sc.host==null);
	    else return host.equals(sc.host);
	}
	
	/**
	 * Returns a hashcode built from host and port.
	 */
	@Override
	public int hashCode() {
	    int h=0;
	    if(host != null) h=host.hashCode();
	    // Example: host null, port 2000 gives 2000. A port above 32767 adds a negative value.
	    h=(h * 31) + port;
	    return(h);
	}
	
	/**
	 * Return copy of this object.
	 */
	@Override
	public Object clone() {
	    try {
	        // A shallow copy is enough because the fields are a String and primitives. The catch
	        // cannot run since the class implements Cloneable.
	        return super.clone();
	    }
	    catch(CloneNotSupportedException e) {
	        
	    }
	    return null;
	}
	
	/**
	 * Returns constructed string representation of this class.
	 * @return Constructed string representation of this class.
	 */
	@Override
	public String toString() {
	    // The leading newline shows up in AbstractServer.toString.
	    return "\n" + host + ":" + port + "-" + timeout;
	}
	
	/**
	 *	Returns a host name.
	 *	@return Host name
	 */ 
	public String getHost() {
		return host;
	}

	/**
	 *	Sets server host name.
	 *	@param host Server host machine to set.
	 */ 
	public void setHost( String host ) {
		this.host = host;
	}

	/**
	 *	Returns a port nambder from configuration.
	 *	@return Port number
	 */ 	
	public short getPort() {
		return port;
	}

	/**
	 *	Sets a server port number.
	 *	@param port Port number to set.
	 */ 
	public void setPort( short port ) {
		this.port = port;
	}
	
	/**
	 *	Returns the timeout of connecting through
	 *	the socket to server associated with this config.
	 *	@return timeout of connecting
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/** 
	 * Sets a time out of socket connection of server associated with this config.
	 * @param timeout Time out of socket connection.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

    /** Converts configuration into string. */
    public String combine(String name) {
        // No separator follows name: "srv=" with host a, port 1, timeout 60 gives "srv=a:1:60".
        return name + host + ":" + port + ":" + timeout;
    }


    /**
     * Resolves server configuration data.
     * Resolving for the given property name contents,
     * configration instance would be made.
     * Configuration would be set from property name contents
     * in the form host[:port]; port defaults to 10000.
     * If something went wrong a warning is logged and
     * null is returned.
     *
     * @param propKey Property name
     * @param propValue A contetns of the property.
     * @param timeout Default timeout for connection.
     * @param aLogger Logger to use, or null for the default logger.
     * @return assigned the Server Configuration for
     * the given server internet address.
     */
    public static ServerConfig resolveServerConfig(String propKey, String propValue, int timeout, Logger aLogger) {
        Logger logger = (aLogger!=null)?aLogger:defaultLogger;

        if(propValue == null) {
            logger.warn(propKey + " property not defined");
            return null;
        }

        // Only the first colon splits, so "h:1:2" fails to parse and returns null.
        int idx = propValue.indexOf(":");

        // Without a colon the whole value is the host, and the port is 10000.
        String node = propValue;
        short port = 10000;

        if(idx != -1) {
            // ":2000" gives an empty host, which is accepted.
            node = propValue.substring(0, idx);
            try {
                int portNumber = Integer.parseInt(propValue.substring(idx + 1));
                // Accepted range is -32768 to 65535. Example: 40000 becomes (short)-25536 and is
                // written to the IOR as 9C 40.
                if(portNumber < Short.MIN_VALUE || portNumber > 0xFFFF)
                    throw new NumberFormatException("port out of range: " + portNumber);
                // a port above 32767 is kept as its unsigned 16-bit value, as the IOR carries it
                port = (short)portNumber;
            } catch(NumberFormatException e) {
                logger.warn(propKey + " property is wrong", e);
                return null;
            }
        }
        ServerConfig sc = new ServerConfig(node, port, timeout);
        return sc;
    }

    public static ServerConfig resolveServerConfig(String propKey, String propValue, int timeout) {
        return resolveServerConfig(propKey, propValue, timeout, null);
    }

    public static ServerConfig resolveServerConfig(String propKey, String propValue) {
        // This overload defaults the timeout to 300, unlike the constructors' 60.
        return resolveServerConfig(propKey, propValue, 300, null);
    }


}
