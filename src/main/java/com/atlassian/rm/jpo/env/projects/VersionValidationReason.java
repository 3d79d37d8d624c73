package com.atlassian.rm.jpo.env.projects;

/**
 * Why the environment refused a version change.
 */
public enum VersionValidationReason
{
    /**
     * Given both for a missing version on update and for a missing project on create.
     */
    NOT_FOUND,
    FORBIDDEN,
    INVALID
}
