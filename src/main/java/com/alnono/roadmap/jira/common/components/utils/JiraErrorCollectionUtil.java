package com.alnono.roadmap.jira.common.components.utils;

import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

/**
 * Turns the errors a host service reported into violations of the request: each error message as it is ("raw"),
 * each field error with its field.
 */
public final class JiraErrorCollectionUtil
{
    private JiraErrorCollectionUtil()
    {
    }

    public static List<ViolationMessage> handleValidationErrors(final ErrorCollection errors)
    {
        final List<ViolationMessage> violations = Lists.newArrayList();
        // General messages come first, then field errors, each keeping its field name.
        for (final String message : errors.getErrorMessages())
        {
            violations.add(new ViolationMessage.Impl("raw", message));
        }
        for (final Map.Entry<String, String> error : errors.getErrors().entrySet())
        {
            // An empty collection gives an empty list.
            violations.add(new ViolationMessage.Impl("raw", error.getValue(), error.getKey()));
        }
        return violations;
    }
}
