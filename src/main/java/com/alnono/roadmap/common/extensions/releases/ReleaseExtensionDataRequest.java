package com.alnono.roadmap.common.extensions.releases;

import java.util.Set;

/**
 * The versions (their ids) a plan's releases are linked to.
 */
public interface ReleaseExtensionDataRequest
{
    /**
     * Version ids as strings. An empty set requests nothing.
     */
    Set<String> getExtensionLinks();
}
