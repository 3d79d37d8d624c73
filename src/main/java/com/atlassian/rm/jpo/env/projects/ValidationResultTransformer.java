/*
 * Maps the host's error reasons for version updates and creations onto the three
 * VersionValidationReason values. It gathers them in a set, so repeated reasons collapse into one
 * entry. An empty input gives an empty set, except that the update path never returns an empty set
 * while the collection reports errors.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.bc.project.version.VersionService;
import com.atlassian.jira.util.ErrorCollection;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Turns the host's reasons for refusing a version change into {@link VersionValidationReason}s.
 */
final class ValidationResultTransformer
{
    private ValidationResultTransformer()
    {
    }

    /**
     * A missing version or project gives NOT_FOUND, a refused user FORBIDDEN, anything else INVALID.
     */
    static Set<VersionValidationReason> transformFromUpdateValidationResult(final ErrorCollection errorCollection)
    {
        final Set<VersionValidationReason> reasons = Sets.newHashSet();
        for (final ErrorCollection.Reason reason : errorCollection.getReasons())
        {
            switch (reason)
            {
                case NOT_FOUND:
                    reasons.add(VersionValidationReason.NOT_FOUND);
                    break;
                case FORBIDDEN:
                // A user who is not logged in is treated the same as one who lacks permission, so
                // {NOT_LOGGED_IN, NOT_FOUND} gives {FORBIDDEN, NOT_FOUND}.
                case NOT_LOGGED_IN:
                    reasons.add(VersionValidationReason.FORBIDDEN);
                    break;
                default:
                    reasons.add(VersionValidationReason.INVALID);
            }
        }
        // Errors that carry no reason would otherwise give an empty set. This keeps any error
        // visible, so a collection with one message and no reasons gives {INVALID}.
        if (reasons.isEmpty() && errorCollection.hasAnyErrors())
        {
            reasons.add(VersionValidationReason.INVALID);
        }
        return reasons;
    }

    static Set<VersionValidationReason> transformFromCreateValidationResult(final Set<VersionService.ErrorReason> specificReasons)
    {
        final Set<VersionValidationReason> reasons = Sets.newHashSet();
        for (final VersionService.ErrorReason reason : specificReasons)
        {
            // Unlike the update path, there is no fallback here, so an empty set of reasons gives
            // an empty result.
            switch (reason)
            {
                case PROJECT_NOT_FOUND:
                    reasons.add(VersionValidationReason.NOT_FOUND);
                    break;
                case FORBIDDEN:
                    reasons.add(VersionValidationReason.FORBIDDEN);
                    break;
                default:
                    reasons.add(VersionValidationReason.INVALID);
            }
        }
        return reasons;
    }
}
