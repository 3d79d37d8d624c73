// Stand-in for the host's shared access layer: told when the host has started and stops.
package com.atlassian.sal.api.lifecycle;

public interface LifecycleAware
{
    void onStart();

    /**
     * A listener with nothing to end when the host stops does nothing.
     */
    default void onStop()
    {
    }
}
