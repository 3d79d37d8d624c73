// Stand-in for the host's logging helper: only the members the plug-in calls, writing through log4j.
package com.atlassian.pocketknife.api.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class Log
{
    public enum LogLevel
    {
        DEBUG(Level.DEBUG), WARN(Level.WARN), ERROR(Level.ERROR);

        private final Level level;

        LogLevel(final Level level)
        {
            this.level = level;
        }
    }

    private final Logger logger;

    private Log(final Logger logger)
    {
        this.logger = logger;
    }

    public static Log with(final Class<?> clazz)
    {
        return new Log(Logger.getLogger(clazz));
    }

    public static Log with(final String name)
    {
        return new Log(Logger.getLogger(name));
    }

    public void setInfoLogLevel()
    {
        logger.setLevel(Level.INFO);
    }

    public boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public void debug(final String message, final Object... args)
    {
        log(Level.DEBUG, null, message, args);
    }

    public void info(final String message, final Object... args)
    {
        log(Level.INFO, null, message, args);
    }

    public void warn(final String message, final Object... args)
    {
        log(Level.WARN, null, message, args);
    }

    public void error(final String message, final Object... args)
    {
        log(Level.ERROR, null, message, args);
    }

    public void warnDebug(final Throwable t, final String message, final Object... args)
    {
        log(Level.WARN, logger.isDebugEnabled() ? t : null, message, args);
    }

    public void errorDebug(final Throwable t, final String message, final Object... args)
    {
        log(Level.ERROR, logger.isDebugEnabled() ? t : null, message, args);
    }

    public void exception(final Throwable t)
    {
        exception(t, LogLevel.ERROR);
    }

    public void exception(final Throwable t, final LogLevel level)
    {
        log(level.level, t, String.valueOf(t.getMessage()));
    }

    private void log(final Level level, final Throwable t, final String message, final Object... args)
    {
        if (logger.isEnabledFor(level))
        {
            final Throwable last = t == null && args.length > 0 && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : t;
            logger.log(level, args.length == 0 ? message : String.format(message, args), last);
        }
    }
}
