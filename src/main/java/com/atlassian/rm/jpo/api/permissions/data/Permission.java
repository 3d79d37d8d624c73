package com.atlassian.rm.jpo.api.permissions.data;

/**
 * What a user may do with a plan or a program: see it, or change it. Who may change a plan may also see it.
 */
public enum Permission
{
    VIEW,
    /**
     * Covers VIEW too. Nothing in the enum models that, so a check for VIEW has to accept EDIT as
     * well.
     */
    EDIT
}
