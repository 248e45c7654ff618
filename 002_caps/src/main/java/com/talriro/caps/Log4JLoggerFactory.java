/*
 * Adapts JacORB logging to log4j. configure turns a verbosity number into a log4j level, and
 * getNamedLogger creates and caches loggers set to that level.
 */
package com.talriro.caps;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.logger.Log4JLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.log4j.Level;
import org.jacorb.config.LoggerFactory;

/**
 * LoggerFactory for org.apache.log4j.Logger
 */
public class Log4JLoggerFactory implements LoggerFactory {
    private static final String name = "log4j";
	Level defaultDebugLevel = Level.OFF;
    /**
     * Cache keyed by logger name, so repeated requests return the same wrapper.
     */
    private final Map namedLoggers = new HashMap();

	public void configure(Configuration configuration) {
		// A missing attribute gives 0, which maps to FATAL.
		int defaultPriority = configuration.getAttributeAsInteger("jacorb.log.default.verbosity", 0);
		setDefaultPriority(defaultPriority);
    }
    
	public boolean setDefaultPriority(int priority) {		
		switch (priority) {
			case 0:
				defaultDebugLevel = Level.FATAL;
				return true;
			case 1:
				defaultDebugLevel = Level.ERROR;
				return true;
			case 2:
				defaultDebugLevel = Level.WARN;
				return true;
			case 3:
				defaultDebugLevel = Level.INFO;
				return true;
			case 4:
				defaultDebugLevel = Level.DEBUG;
				return true;
			default:
				// Out-of-range values still change the level, e.g. 7 gives ALL and -1 gives OFF,
				// but return false.
				if (priority > 4) {
					defaultDebugLevel = Level.ALL;
					return false;
				}
				if (priority < 0) {
					defaultDebugLevel = Level.OFF;
					return false;
				}
				return false;
		}
    }

    /* return the name of this factory */
    public final String getLoggingBackendName() {
        return name;
    }

	/* return a named Logger */
	public Logger getNamedLogger(String name) {
    	Object o = namedLoggers.get(name);
    	if (o != null)
    		return (Logger)o;
		org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(name);
		// The level is applied only on first creation; a cached logger keeps its level after the
		// default changes.
		lg.setLevel(defaultDebugLevel);
		Logger result = new Log4JLogger(lg);
		namedLoggers.put(name, result);
		return result;
	}
	
	public Logger getNamedRootLogger(String name) {
		return getNamedLogger(name);
	}

	/**
	 * The file name and size are ignored; output goes wherever log4j is configured.
	 */
	public Logger getNamedLogger(String name, String logFileName, long maxLogSize) {
		return getNamedLogger(name);
	}

    public void setDefaultLogFile(String fileName, long maxLogSize) {
    	System.out.println("setDefaultLogFile");
	}
}
