package com.atlassian.rm.common.bridges.jira.persistence;

/**
 * Prepares the plug-in's database access before persistence code runs.
 */
public interface JiraDatabaseInitializer
{
    /**
     * Has to finish before any JiraDatabaseProvider work starts.
     */
    void initialize();
}
