package com.alnono.roadmap.jira.common.components.extension.issues.links.exceptions;

/**
 * No issue link type of the host has the id.
 */
public class InvalidIssueLinkTypeException extends Exception
{
    public InvalidIssueLinkTypeException(final String issueLinkTypeId)
    {
        // A null id appears as "null" in the message.
        super("No issue link type has the id " + issueLinkTypeId);
    }
}
