/*
 * Carries both the reasons a version change was refused and a readable message built from the
 * error texts.
 */
package com.atlassian.rm.jpo.env.projects;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The environment refused to create or change a version.
 */
public class EnvironmentVersionValidationException extends Exception
{
    private final Set<VersionValidationReason> reasons;

    public EnvironmentVersionValidationException(final Set<VersionValidationReason> reasons,
                                                 final Map<String, String> errors,
                                                 final Collection<String> errorMessages)
    {
        // The messages are joined with "; ", and then a space and the map's text form are added if
        // the map is not empty. For example, ["Name taken", "Bad date"] with {name=dup} gives
        // "Name taken; Bad date {name=dup}". Empty inputs give an empty message.
        super(Joiner.on("; ").join(errorMessages) + (errors.isEmpty() ? "" : " " + errors));
        // Copying means later changes to the caller's set do not reach this exception.
        // ImmutableSet rejects null elements.
        this.reasons = ImmutableSet.copyOf(reasons);
    }

    public Set<VersionValidationReason> getReasons()
    {
        return reasons;
    }
}
