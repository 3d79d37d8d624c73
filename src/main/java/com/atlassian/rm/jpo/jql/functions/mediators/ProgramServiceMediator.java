package com.atlassian.rm.jpo.jql.functions.mediators;

import java.util.Set;

/**
 * What the JQL functions ask about programs.
 */
public interface ProgramServiceMediator
{
    boolean exists(long programId) throws Exception;

    /**
     * The ids of the issues in the program's plans that the current user may see and change.
     */
    Set<Long> getIssues(long programId) throws Exception;

    /**
     * True when the current user may see and change the program.
     */
    boolean hasPermission(long programId);
}
