package com.talriro.caps;

import com.talriro.caps.exceptions.ApplicationException;

import java.util.ResourceBundle;

import org.omg.CORBA.UserException;

/**
 *
 *	LocaleApplicationException
 */
public class LocaleApplicationException extends UserException {

	/**
	 * The Application Exception from the Server
	 */
	private ApplicationException appex;
	
	/**
	 * The server
	 */
	private AbstractServer server;
	
	// -------------------------------------------------------------------------
	
	/**
	 * Create a locale application exception.
	 * @param appex the base application exception
	 * @param server the source server
	 */
	public LocaleApplicationException(ApplicationException appex, AbstractServer server) {		
		// The message is computed before the fields are set, so getErrorText can use only its
		// arguments.
		super(getErrorText(appex, server));
		this.appex = appex;
		this.server = server;
	}
	
	// -------------------------------------------------------------------------
	
	/**
	 * Calculate the application text from the resource bundle with the server locale.
	 */
	private static String getErrorText(ApplicationException appex, AbstractServer server) {		
		String msg = null;
		Class cls = server.getClass();
		String className = cls.getName();
		StringBuffer resName = new StringBuffer();
		String clsRelativeName;
		// Bundle name is the server's package plus its class name cut before the last "Server" and
		// lowercased, e.g. a.b.AccountServer gives bundle a.b.account.
		int idx = className.lastIndexOf('.');
		if (idx >= 0) {
			resName.append(className.substring(0, idx + 1));
			clsRelativeName = className.substring(idx + 1);
		} else
			clsRelativeName = className;
		// With idx > 0 required, a class named just "Server", or one without it, keeps its full
		// name, not lowercased.
		idx = clsRelativeName.lastIndexOf("Server");
		if (idx > 0)
			clsRelativeName = clsRelativeName.substring(0, idx).toLowerCase(server.getLocale()); // xxx
		resName.append(clsRelativeName);
		try {
			ResourceBundle res = ResourceBundle.getBundle(resName.toString(), server.getLocale());
			// Key is aplerr in decimal, e.g. "42". A missing bundle or key is swallowed and leads
			// to the fallback.
			msg = res.getString(Short.toString(appex.aplerr));
		} catch(Throwable th) { /* nothing to do */ }
		// With no bundle text and an empty aptext, the message stays null.
		if (msg == null && appex.aptext.length > 0)
			msg = "[errcode=" + appex.errcod + ",aplerr=" + appex.aplerr + ",level=" + appex.aplevel + "]" + appex.aptext[0];
		return msg;
	}

	// -------------------------------------------------------------------------
	
	/**
	 * Return the application exception.
	 * @return the application exception
	 */
	public ApplicationException getAppex() {
		return appex;
	}

	/**
	 * Return the Abstract Server
	 * @return the server
	 */
	public AbstractServer getServer() {
		return server;
	}
}
