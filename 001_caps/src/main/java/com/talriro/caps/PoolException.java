/*
 * A checked exception that carries the server contexts of a pool with its message, and lists them
 * in its string form numbered from #0.
 */
package com.talriro.caps;

class PoolException extends Exception {
	private ServerPool.ExceptionServerContext servers[] = new ServerPool.ExceptionServerContext[0];

	public PoolException(String message, ServerPool.ExceptionServerContext[] servers) {
		super(message);
		this.servers = servers;
	}
	
	public ServerPool.ExceptionServerContext[] getServerContext() {
		return servers;
	}
	
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\n Servers in the pool:");
        // A null or empty array prints a "no servers" line instead of entries.
        if(servers == null || servers.length == 0)
            sb.append("\n no servers in the pool");
        else {
            for(int i = 0; i < servers.length; i++) {
                sb.append("\n #").append(i).append(' ');
                sb.append(servers[i]);
            }
        }
        return sb.toString();
    }

}
