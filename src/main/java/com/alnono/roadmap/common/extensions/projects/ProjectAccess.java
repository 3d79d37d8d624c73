package com.alnono.roadmap.common.extensions.projects;

/**
 * What a user does with the projects listed: browse them, create issues in them, or administer them.
 */
public enum ProjectAccess
{
    /**
     * Reordering these constants changes their ordinal() and compareTo results.
     */
    BROWSE,
    CREATE_ISSUES,
    ADMIN
}
