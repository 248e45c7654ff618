/*
 * Wraps a remote CORBA object reference that subclasses use for their calls. The reference is
 * built either from host and port as a stringified IOR carrying the subclass repository ID, or by
 * resolving an application name in the naming service. Without an explicit ORB, the one from the
 * process-wide CORBAFactory is used. A locale is kept for rewriting application errors as
 * localized exceptions.
 */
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
 * 
 *
 *	AbstractServer encapsulate CORBA object
 *
 */
public abstract class AbstractServer {
	
	protected org.omg.CORBA.Object corbaObject;
	
	private Locale locale = Locale.getDefault();

	private String toStringVal;
	
	public AbstractServer(String host, short port) {
		this(host, port, CORBAFactory.getInstance().getORB());
	}

	public AbstractServer(String host, short port, ORB orb) {
		// The object key is always "functions". getRepositoryID runs inside this constructor,
		// before subclass field initializers, so implementations must not read subclass fields.
		String iorbuf = CORBAUtility.iiiocr(this.getRepositoryID(), "functions",	host, port);
		corbaObject = orb.string_to_object(iorbuf);
		toStringVal = getClass().getName() + "(" + host + "," + port + ")";
	}

	public AbstractServer(String applicationName) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		this(applicationName, CORBAFactory.getInstance().getORB());
	}

	public AbstractServer(String applicationName, ORB orb) throws CannotProceed, NotFound, InvalidName, org.omg.CORBA.ORBPackage.InvalidName {
		NamingContext nctx = getNamingContext(orb);
		NameComponent[] nc = createNC(applicationName);
		// Throws NotFound when the name is not bound in the root naming context.
		corbaObject = nctx.resolve(nc);
		toStringVal = getClass().getName() + "(" + applicationName + ")";
	}

	protected abstract String getRepositoryID();
	
	protected NamingContext getNamingContext(ORB orb) throws org.omg.CORBA.ORBPackage.InvalidName {
		org.omg.CORBA.Object obj = orb.resolve_initial_references("NameService");
		return NamingContextHelper.narrow(obj);
	}

	protected NameComponent[] createNC(String applicationName) {
		// A single component with an empty kind, so a name such as "a/b" is looked up as one flat
		// name, not as a path.
		return new NameComponent[] { new NameComponent(applicationName, "") };
	}
	
	// -------------------------------------------------------------------------
	
	public UserException regenerateUserException(UserException uex) {
		UserException newUEx = uex;
		// Only ApplicationException is replaced; any other user exception is returned as is. The
		// replacement reads its text using this server's current locale, so setLocale affects
		// later calls.
		if (uex instanceof ApplicationException) {
			ApplicationException appex = (ApplicationException)uex;
			newUEx = new LocaleApplicationException(appex, this);			
		}
		return newUEx;
	}
	
	/**
	 * Returns the locale.
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Sets the locale.
	 * @param locale The locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Fixed at construction, e.g. "pkg.XServer(host,1234)" or "pkg.XServer(appName)".
	 */
	public String toString() {
		return toStringVal;
	}
}
