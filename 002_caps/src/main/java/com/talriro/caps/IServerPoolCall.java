package com.talriro.caps;

import org.omg.CORBA.UserException;

/**
 *	IServerPoolCall is an interface for CORBA calls on servers in the server pool.
 */
public interface IServerPoolCall {
	
	/**
	 * Execute a remote CORBA call on the corbaObject.
	 */
	public void call(org.omg.CORBA.Object corbaObject) throws UserException;
}
