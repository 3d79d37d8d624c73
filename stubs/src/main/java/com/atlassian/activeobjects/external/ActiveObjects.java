// Stand-in for the host's active objects: the plug-in's own tables in the host's database.
package com.atlassian.activeobjects.external;

/**
 * The plug-in's tables are brought up to date on the first use of any method.
 */
public interface ActiveObjects
{
    /**
     * Drops the entities cached so far, so the next reads come from the database.
     */
    void flushAll();
}
