package com.atlassian.rm.common.bridges.api;

import com.google.common.base.Optional;

/**
 * A version range; an absent bound means no limit on that side.
 */
public interface VersionRange
{
    /**
     * Absent means no lower limit; a present value is itself in range.
     */
    Optional<String> getMinInclusive();

    Optional<String> getMaxExclusive();
}
