/*
 * Assembles an IssueAssignment step by step. builder fixes the project key, each setter replaces
 * one optional field and returns the builder for chaining, and build copies the current values
 * into a private immutable Assignment. For example,
 * builder("P").setTeamKey(Optional.of("t")).build() yields project P, team t and every other field
 * absent.
 */
package com.atlassian.jpo.issue.data;

import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.google.common.base.Optional;

/**
 * Builds one scheduled assignment of an issue, in a project; what is not set is absent.
 */
public class DefaultIssueAssignmentBuilder
{
    private final String projectKey;
    /**
     * Every optional field starts absent, so build works even if no setter has been called.
     */
    private Optional<String> versionKey = Optional.absent();
    private Optional<String> resourceKey = Optional.absent();
    private Optional<String> teamKey = Optional.absent();
    private Optional<String> skillKey = Optional.absent();
    private Optional<String> stageKey = Optional.absent();
    private Optional<Integer> sprintIndex = Optional.absent();
    /**
     * Work load is a Double with no unit or range check here; whatever is set is passed through.
     */
    private Optional<Double> workLoad = Optional.absent();

    private DefaultIssueAssignmentBuilder(final String projectKey)
    {
        this.projectKey = projectKey;
    }

    /**
     * The project key is the one value required up front; it has no setter and cannot change for
     * this builder.
     */
    public static DefaultIssueAssignmentBuilder builder(final String projectKey)
    {
        return new DefaultIssueAssignmentBuilder(projectKey);
    }

    public DefaultIssueAssignmentBuilder setVersionKey(final Optional<String> versionKey)
    {
        // Each setter replaces the previous value, so passing Optional.absent() clears a value set
        // earlier.
        this.versionKey = versionKey;
        return this;
    }

    public DefaultIssueAssignmentBuilder setResourceKey(final Optional<String> resourceKey)
    {
        this.resourceKey = resourceKey;
        return this;
    }

    public DefaultIssueAssignmentBuilder setTeamKey(final Optional<String> teamKey)
    {
        this.teamKey = teamKey;
        return this;
    }

    public DefaultIssueAssignmentBuilder setSkillKey(final Optional<String> skillKey)
    {
        this.skillKey = skillKey;
        return this;
    }

    public DefaultIssueAssignmentBuilder setStageKey(final Optional<String> stageKey)
    {
        this.stageKey = stageKey;
        return this;
    }

    public DefaultIssueAssignmentBuilder setSprintIndex(final Optional<Integer> sprintIndex)
    {
        this.sprintIndex = sprintIndex;
        return this;
    }

    public DefaultIssueAssignmentBuilder setWorkLoad(final Optional<Double> workLoad)
    {
        this.workLoad = workLoad;
        return this;
    }

    public IssueAssignment build()
    {
        // The builder hands itself over and is read once in the constructor. Because the fields
        // are copied, calling setters after build does not change an assignment already built, and
        // calling build again gives a further, independent one.
        return new Assignment(this);
    }

    /**
     * A built assignment is never a placeholder: the builder sets none.
     */
    private static final class Assignment implements IssueAssignment
    {
        private final String projectKey;
        private final Optional<String> versionKey;
        private final Optional<String> resourceKey;
        private final Optional<String> teamKey;
        private final Optional<String> skillKey;
        private final Optional<String> stageKey;
        private final Optional<Integer> sprintIndex;
        private final Optional<Double> workLoad;

        private Assignment(final DefaultIssueAssignmentBuilder builder)
        {
            // Each field is copied at this point, which decouples the assignment from any later
            // use of the builder.
            this.projectKey = builder.projectKey;
            this.versionKey = builder.versionKey;
            this.resourceKey = builder.resourceKey;
            this.teamKey = builder.teamKey;
            this.skillKey = builder.skillKey;
            this.stageKey = builder.stageKey;
            this.sprintIndex = builder.sprintIndex;
            this.workLoad = builder.workLoad;
        }

        @Override
        public Optional<String> getVersionKey()
        {
            return versionKey;
        }

        @Override
        public Optional<String> getResourceKey()
        {
            return resourceKey;
        }

        @Override
        public Optional<String> getTeamKey()
        {
            return teamKey;
        }

        @Override
        public Optional<String> getSkillKey()
        {
            return skillKey;
        }

        @Override
        public Optional<String> getStageKey()
        {
            return stageKey;
        }

        @Override
        public Optional<Integer> getSprintIndex()
        {
            return sprintIndex;
        }

        @Override
        public Optional<Double> getWorkLoad()
        {
            return workLoad;
        }

        @Override
        public boolean isPlaceholder()
        {
            return false;
        }

        @Override
        public String getProjectKey()
        {
            return projectKey;
        }
    }
}
