package com.alnono.roadmap.jira.common.components.agile;

import com.google.common.base.Optional;

/**
 * The host's agile add-on, as the older generation uses it: whether it is there, licensed and open to the current
 * user.
 */
public interface JiraAgileAccessor
{
    /**
     * Absent when the agile add-on gives no version.
     */
    Optional<String> getVersion();

    boolean isAvailable();

    boolean isAvailableAndLicensed();

    /**
     * Whether the host grants use by application roles.
     */
    boolean isRenaissanceEnabled();

    /**
     * Whether the current user holds the software role; false when nobody is logged in.
     */
    boolean isSoftwareUser();

    /**
     * Available, licensed, and the current user may use it.
     */
    boolean isUsable();
}
