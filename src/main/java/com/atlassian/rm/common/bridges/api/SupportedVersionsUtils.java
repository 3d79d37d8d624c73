package com.atlassian.rm.common.bridges.api;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Reads a bridge's version annotations.
 */
public final class SupportedVersionsUtils
{
    private SupportedVersionsUtils()
    {
    }

    /**
     * Every SupportedVersions of the bridge's class, the single annotation and those inside
     * MultipleSupportedVersions; empty when it has neither.
     */
    public static List<SupportedVersions> getAllSupportedVersions(final Object bridge)
    {
        final List<SupportedVersions> supportedVersions = Lists.newArrayList();
        // Neither annotation is @Inherited, so only the bridge's own class counts, not its
        // superclasses.
        final SupportedVersions single = bridge.getClass().getAnnotation(SupportedVersions.class);
        if (single != null)
        {
            supportedVersions.add(single);
        }
        final MultipleSupportedVersions multiple = bridge.getClass().getAnnotation(MultipleSupportedVersions.class);
        if (multiple != null)
        {
            // The single annotation comes first, then the list entries in declared order. A bridge
            // carrying both gets all of them.
            supportedVersions.addAll(Lists.newArrayList(multiple.value()));
        }
        return supportedVersions;
    }
}
