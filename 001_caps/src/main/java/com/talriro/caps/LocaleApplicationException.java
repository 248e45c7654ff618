/*
 * Wraps an ApplicationException from a server call in a UserException whose message is looked up
 * in a resource bundle chosen from the server's class and locale, and keeps the original exception
 * and server for callers.
 */
package com.talriro.caps;

import com.talriro.caps.exceptions.ApplicationException;

import java.util.ResourceBundle;

import org.omg.CORBA.UserException;

/**
 * Localized Application Exception.
 * Contains error description in locale language.
 * Provide access to original user exception.
 */
public class LocaleApplicationException extends UserException {

    private ApplicationException appex;
    private AbstractServer server;

    public LocaleApplicationException(ApplicationException appex, AbstractServer server) {
        super(getErrorText(appex, server));
        this.appex = appex;
        this.server = server;
    }

    /**
     * Resolve a locale error message.
     * @param appex original exception
     * @param server server associated with exception.
     * @return a localized error message.
     */
    private static String getErrorText(ApplicationException appex, AbstractServer server) {
        String msg = null;
        Class cls = server.getClass();
        String className = cls.getName();
        // The bundle base name is the server class's package prefix plus its simple name; for
        // example, com.talriro.caps.DefaultServer gives com.talriro.caps.default.
        StringBuffer resName = new StringBuffer();
        int idx = className.lastIndexOf('.');
        String clsRelativeName;
        if(idx >= 0) {
            resName.append(className.substring(0, idx + 1));
            clsRelativeName = className.substring(idx + 1);
        }
        else {
            clsRelativeName = className;
        }

        idx = clsRelativeName.lastIndexOf("Server");
        // The suffix is cut and the rest lowercased in the server's locale only when "Server"
        // follows some prefix; a simple name without it, or exactly "Server", is kept as is.
        if(idx > 0) {
            clsRelativeName = clsRelativeName.substring(0, idx).toLowerCase(server.getLocale());
        }
        resName.append(clsRelativeName);
        // The key is aplerr as decimal text; any failure, such as a missing bundle or key, is
        // swallowed so the fallback below applies.
        try {
        	ResourceBundle res = ResourceBundle.getBundle(resName.toString(), server.getLocale());
        	msg = res.getString(Short.toString(appex.aplerr));
			} catch (Throwable th) {}
        // The fallback joins the numeric codes with the first aptext entry; if aptext is empty the
        // message stays null.
        if(msg == null && appex.aptext.length > 0) msg = "[errcode=" + appex.errcod + ",aplerr=" + appex.aplerr
        		+ ",level=" + appex.aplevel + "]" + appex.aptext[0];
        return msg;
    }

    public ApplicationException getAppex() {
        return appex;
    }

    public AbstractServer getServer() {
        return server;
    }

}
