/*
 * Pool failure carrying the message and a snapshot of the pool's server contexts.
 */
package com.talriro.caps;

/**
 *	PoolBusyTimeoutException
 */
public final class PoolBusyTimeoutException extends PoolException {
	public PoolBusyTimeoutException(String message, ServerPool.ExceptionServerContext[] poolServers) {
		super(message, poolServers);
	}
}
