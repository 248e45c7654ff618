package com.talriro.caps;

/**
 *	No server from the pool answer on our requests.
 *
 */
public final class PoolDeadException extends PoolException {
	/**
	 * Keeps the pool server contexts so toString can list them.
	 */
	public PoolDeadException(String message, ServerPool.ExceptionServerContext[] poolServers) {
		super(message, poolServers);
	}
}
