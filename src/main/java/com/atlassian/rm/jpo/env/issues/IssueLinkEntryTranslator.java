/*
 * Joins an issue link's four parts with colons into one string; only the three text parts go
 * through Validation.notNull.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import org.springframework.stereotype.Component;

/**
 * An issue link as one text entry: "id:source:destination:link type".
 */
@Component("com.atlassian.rm.jpo.env.issues.IssueLinkEntryTranslator")
public class IssueLinkEntryTranslator
{
    public String toString(final IssueLink link) throws DataValidationException
    {
        // Example: id "7", source "10", destination "11" and type 3 give "7:10:11:3"; the type id
        // is a primitive long, so it needs no null check.
        return Validation.notNull(link.getId()) + ":" + Validation.notNull(link.getSourceId()) + ":" + Validation.notNull(link.getDestinationId())
                + ":" + link.getLinkTypeId();
    }
}
