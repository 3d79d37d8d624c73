package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.project.version.Version;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.util.Date;

/**
 * Function for transforming a Version entity into a JiraVersion object
 */
class JiraVersionTransformation implements Function<Version, JiraVersion>
{

    /**
     * Maps a Jira version to the environment model; the sequence is its sorting position and dates
     * become epoch milliseconds.
     */
    public JiraVersion apply(Version oldVersion)
    {
        return new DefaultJiraVersion(oldVersion.getId(), oldVersion.getName(), oldVersion.getProjectId(),
                //sorting field
                oldVersion.getSequence(),
                //description
                Optional.fromNullable(oldVersion.getDescription()),
                //start date converted to long
                get(Optional.fromNullable(oldVersion.getStartDate())),
                //release date converted to long
                get(Optional.fromNullable(oldVersion.getReleaseDate())));
    }

    /**
     * Converts an optional date to optional epoch milliseconds, keeping absence as absence.
     */
    private static Optional<Long> get(Optional<Date> date)
    {
        if(date.isPresent())
        {
            return Optional.of(date.get().getTime());
        }
        else
        {
            return Optional.absent();
        }
    }
}
