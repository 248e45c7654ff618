/*
 * A minimal AbstractServer subclass for the tests that supplies only its repository id. Both
 * constructors pass straight to the superclass, either with host and port or with a name looked up
 * through the naming service.
 */
package com.talriro.caps;

import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * A server class of the tests; its error texts are in imdb.properties.
 */
public class ImdbServer extends AbstractServer {

	public static final String REPOSITORY_ID = "IDL:com/talriro/caps/Imdb:1.0";

	public ImdbServer(String host, short port) {
		super(host, port);
	}

	public ImdbServer(String applicationName) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		super(applicationName);
	}

	protected String getRepositoryID() {
		return REPOSITORY_ID;
	}
}
