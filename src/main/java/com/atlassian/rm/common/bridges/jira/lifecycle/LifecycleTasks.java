package com.atlassian.rm.common.bridges.jira.lifecycle;

import com.atlassian.rm.common.bridges.api.BridgeManager;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * Picks the lifecycle tasks the lifecycle proxies hand to their bridges.
 */
final class LifecycleTasks
{
    /**
     * The version the version-less proxies choose their bridges for.
     */
    private static final Version VERSIONLESS = new Version("0.0.0");

    /**
     * Static helpers only, so this class is never instantiated.
     */
    private LifecycleTasks()
    {
    }

    /**
     * The tasks whose SupportedVersions accept the version-less probe, as bridges are chosen, sorted by their
     * Order (tasks without one last); a task without SupportedVersions is rejected like a bridge.
     */
    static <T> List<T> supportedInOrder(final List<T> tasks, final FeatureAccessor featureAccessor)
    {
        // BridgeManager filters tasks exactly as it filters bridges, so tasks need the same
        // version annotations. Copying keeps the sort below off the manager's collection.
        final List<T> supported = Lists.newArrayList(
                new BridgeManager<T>(tasks, Optional.of(featureAccessor)).getAllVersionCompatibleBridges(VERSIONLESS));
        // The sort is stable, so tasks with equal or no Order keep their injected relative order.
        AnnotationAwareOrderComparator.sort(supported);
        return supported;
    }
}
