package com.talriro.caps;

/**
 * The base pool exception
 */
class PoolException extends Exception {

	/**
	 * The server context
	 */
	private ServerPool.ExceptionServerContext[] servers;

	/**
	 * Default constructor.
	 * @param message the error or warning message
	 * @param poolServers the pool servers list
	 */
	public PoolException(String message, ServerPool.ExceptionServerContext[] poolServers) {
		// The class is package-private, so code outside this package catches the public subclasses
		// instead.
		super(message);
		// Stored without copying; later changes to the caller's array show up here.
		servers = poolServers;
	}

	/**
	 * Returns the server context at the given moment.
	 * @return the server context
	 */
	public ServerPool.ExceptionServerContext[] getServerContext() {
		return servers;
	}

	/**
	 * toString() method with the details.
	 * @return toString representation
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("\n Servers in the pool:");
		// A null and an empty array print the same line.
		if (servers == null || servers.length == 0)
			sb.append("\n no servers in the pool");
		else
			for (int i = 0; i < servers.length; i++)
				sb.append("\n #").append(i).append(' ').append(servers[i]);
		return sb.toString();
	}

}
