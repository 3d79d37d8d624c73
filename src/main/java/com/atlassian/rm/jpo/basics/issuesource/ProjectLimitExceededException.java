/*
 * Checked error carrying the number of projects encountered, reported through a fixed defined
 * error code and a message built from that count.
 */
package com.atlassian.rm.jpo.basics.issuesource;

import com.atlassian.rm.common.basics.errors.DefinedErrorException;
import com.google.common.collect.Lists;

import java.util.Collection;

public class ProjectLimitExceededException extends Exception implements DefinedErrorException
{

    private final int total;

    @Deprecated
    public ProjectLimitExceededException()
    {
        // The deprecated constructor stores -1, so getTotal and the message then report -1 rather
        // than a real count.
        this(-1);
    }

    public ProjectLimitExceededException(final int total)
    {
        this.total = total;
    }

    public int getTotal()
    {
        return total;
    }

    @Override
    public String getDefinedErrorCode()
    {
        return "project-limit-exceeded";
    }

    @Override
    public Collection<String> getErrorMessages()
    {
        // A new, empty list is returned on each call, so no extra messages are attached to the
        // error code.
        return Lists.newArrayList();
    }

    @Override
    public String getMessage()
    {
        return "Encountered number of projects: " + total;
    }
}
