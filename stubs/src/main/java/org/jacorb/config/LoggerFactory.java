/*
 * Stand-in for JacORB 2.2's org.jacorb.config.LoggerFactory, the interface of the
 * logger factory that JacORB 2.2 loads by the name in jacorb.log.loggerFactory.
 * No JacORB served today has it (2.3 and later log through slf4j); it declares the
 * methods that com.talriro.caps.Log4JLoggerFactory implements.
 */
package org.jacorb.config;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.logger.Logger;

public interface LoggerFactory
{
    /** configure the factory, e.g. with jacorb.log.default.verbosity */
    void configure(Configuration configuration);

    /** set the default verbosity (0 to 4); false if it is out of range */
    boolean setDefaultPriority(int priority);

    /** the name of the logging back end */
    String getLoggingBackendName();

    /** a named logger, made once and reused */
    Logger getNamedLogger(String name);

    /** a named root logger */
    Logger getNamedRootLogger(String name);

    /** a named logger that writes to the given log file */
    Logger getNamedLogger(String name, String logFileName, long maxLogSize);

    /** the log file for all loggers that name none */
    void setDefaultLogFile(String fileName, long maxLogSize);
}
