package com.atlassian.rm.common.persistence;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.pocketknife.api.logging.Log;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Has the host's active objects bring the plug-in's tables up to date before anything uses them.
 */
@Component ("com.atlassian.rm.common.persistence.ActiveObjectsInitializer")
public class ActiveObjectsInitializer
{
    private static final Log LOGGER = Log.with(ActiveObjectsInitializer.class);

    private final ActiveObjects activeObjects;

    // @ComponentImport takes ActiveObjects from the host rather than creating one in the plug-in.
    @Autowired
    public ActiveObjectsInitializer(@ComponentImport final ActiveObjects activeObjects)
    {
        this.activeObjects = activeObjects;
    }

    /**
     * Active objects set the plug-in's tables up on their first use; flushing is that first use.
     */
    public void initialize()
    {
        LOGGER.info("Initializing ActiveObjects");
        // Must run before any other persistence work, which would otherwise set the tables up
        // itself.
        activeObjects.flushAll();
    }
}
