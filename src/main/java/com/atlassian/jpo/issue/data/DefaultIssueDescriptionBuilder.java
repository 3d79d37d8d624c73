/*
 * Collects an issue description's values in one private Description object through chained
 * setters. Each setter replaces one field and returns the builder. build() hands out a
 * field-by-field copy of that object, so one builder can be set and built again, and each result
 * keeps the fields it had when it was built. Every ValueField starts undefined and the custom
 * fields start as an empty list, so a caller sets only the fields it knows. Outside code sees the
 * result only as an IssueDescription, since Description is private.
 */
package com.atlassian.jpo.issue.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Builds an issue's description field by field; a field that is not set stays undefined, and there are no custom
 * field values until they are set.
 */
public class DefaultIssueDescriptionBuilder
{
    /**
     * The single object every setter writes into. It is never handed out itself, because build()
     * returns a copy, so descriptions built before and after a setter call can differ.
     */
    private final Description built = new Description();

    /**
     * Every setter follows this shape. The argument replaces the field's current ValueField, so a
     * second call on the same field keeps only the last value, and returning this lets calls be
     * chained up to build().
     */
    public DefaultIssueDescriptionBuilder setSummary(final ValueField<String> summary)
    {
        // A null argument is stored as is, replacing the undefined default, so getSummary then
        // returns null instead of a ValueField.
        built.summary = summary;
        return this;
    }

    public DefaultIssueDescriptionBuilder setDescription(final ValueField<String> description)
    {
        built.description = description;
        return this;
    }

    public DefaultIssueDescriptionBuilder setParent(final ValueField<String> parent)
    {
        built.parent = parent;
        return this;
    }

    public DefaultIssueDescriptionBuilder setLexoRank(final ValueField<String> lexoRank)
    {
        built.lexoRank = lexoRank;
        return this;
    }

    /**
     * Read back through isLaterRelease rather than a get-prefixed getter.
     */
    public DefaultIssueDescriptionBuilder setLaterRelease(final ValueField<Boolean> laterRelease)
    {
        built.laterRelease = laterRelease;
        return this;
    }

    /**
     * The ValueField is stored as passed, with no copy of it or its list made here. Every
     * description built afterwards shares that same object until the setter is called again.
     */
    public DefaultIssueDescriptionBuilder setFixVersions(final ValueField<List<String>> fixVersions)
    {
        built.fixVersions = fixVersions;
        return this;
    }

    /**
     * Plural in name only: it sets the single timeEstimate field that getTimeEstimate returns.
     */
    public DefaultIssueDescriptionBuilder setTimeEstimates(final ValueField<Long> timeEstimate)
    {
        built.timeEstimate = timeEstimate;
        return this;
    }

    /**
     * Story points are a Double, while the time fields are Long; the two estimate kinds are stored
     * side by side with no link between them.
     */
    public DefaultIssueDescriptionBuilder setStoryPoints(final ValueField<Double> storyPoints)
    {
        built.storyPoints = storyPoints;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTimeSpent(final ValueField<Long> timeSpent)
    {
        built.timeSpent = timeSpent;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTeamKey(final ValueField<String> teamKey)
    {
        built.teamKey = teamKey;
        return this;
    }

    public DefaultIssueDescriptionBuilder setStatus(final ValueField<String> status)
    {
        built.status = status;
        return this;
    }

    public DefaultIssueDescriptionBuilder setProjectId(final ValueField<Long> projectId)
    {
        built.projectId = projectId;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTypeId(final ValueField<Long> typeId)
    {
        built.typeId = typeId;
        return this;
    }

    public DefaultIssueDescriptionBuilder setSprint(final ValueField<String> sprint)
    {
        built.sprint = sprint;
        return this;
    }

    public DefaultIssueDescriptionBuilder setAssignee(final ValueField<String> assignee)
    {
        built.assignee = assignee;
        return this;
    }

    /**
     * Read back through getExcluded, unlike laterRelease, which uses an is-prefixed getter.
     */
    public DefaultIssueDescriptionBuilder setExcluded(final ValueField<Boolean> excluded)
    {
        built.excluded = excluded;
        return this;
    }

    /**
     * Stored by reference like fixVersions, so the same sharing with built descriptions applies.
     */
    public DefaultIssueDescriptionBuilder setResources(final ValueField<List<String>> resources)
    {
        built.resources = resources;
        return this;
    }

    public DefaultIssueDescriptionBuilder setLabels(final ValueField<List<String>> labels)
    {
        built.labels = labels;
        return this;
    }

    /**
     * Component ids are a List of Long, unlike the String lists of the other list setters.
     */
    public DefaultIssueDescriptionBuilder setComponents(final ValueField<List<Long>> components)
    {
        built.components = components;
        return this;
    }

    public DefaultIssueDescriptionBuilder setThemes(final ValueField<List<String>> themes)
    {
        built.themes = themes;
        return this;
    }

    /**
     * Stored as distribution and read back through getEstimateDistribution.
     */
    public DefaultIssueDescriptionBuilder setDistribution(final ValueField<EstimateDistribution> distribution)
    {
        built.distribution = distribution;
        return this;
    }

    /**
     * Stored as originalDistribution and read back through getOriginalEstimateDistribution.
     */
    public DefaultIssueDescriptionBuilder setOriginalDistribution(final ValueField<EstimateDistribution> originalDistribution)
    {
        built.originalDistribution = originalDistribution;
        return this;
    }

    public DefaultIssueDescriptionBuilder setEarliestStart(final ValueField<Long> earliestStart)
    {
        built.earliestStart = earliestStart;
        return this;
    }

    public DefaultIssueDescriptionBuilder setOriginalTimeEstimate(final ValueField<Long> originalTimeEstimate)
    {
        built.originalTimeEstimate = originalTimeEstimate;
        return this;
    }

    public DefaultIssueDescriptionBuilder setOriginalStoryPoints(final ValueField<Double> originalStoryPoints)
    {
        built.originalStoryPoints = originalStoryPoints;
        return this;
    }

    public DefaultIssueDescriptionBuilder setBaselineStart(final ValueField<Long> baselineStart)
    {
        built.baselineStart = baselineStart;
        return this;
    }

    /**
     * Stored independently of baselineStart; no order between the two values is enforced here.
     */
    public DefaultIssueDescriptionBuilder setBaselineEnd(final ValueField<Long> baselineEnd)
    {
        built.baselineEnd = baselineEnd;
        return this;
    }

    public DefaultIssueDescriptionBuilder setDueDate(final ValueField<Long> dueDate)
    {
        built.dueDate = dueDate;
        return this;
    }

    /**
     * Unlike every other setter, this takes a plain list, not a ValueField, so custom fields have
     * no undefined state, only the empty default list. The list is kept by reference and shared
     * with the descriptions built from it.
     */
    public DefaultIssueDescriptionBuilder setCustomFields(final List<IssueCustomField> customFields)
    {
        built.customFields = customFields;
        return this;
    }

    /**
     * The description as set so far; later calls of the setters change it no more.
     */
    public IssueDescription build()
    {
        // copy() relies on Object.clone, which copies field references only. The result therefore
        // holds the same ValueField and list objects, and a later setter replaces a reference only
        // in built, leaving the returned copy as it was.
        return built.copy();
    }

    /**
     * Implementing Cloneable is what lets copy() call Object.clone without
     * CloneNotSupportedException being thrown.
     */
    private static final class Description implements IssueDescription, Cloneable
    {
        /**
         * Each ValueField field starts as ValueField.createUndefined(), and that is what a built
         * description reports for any field whose setter was never called.
         */
        private ValueField<String> summary = ValueField.createUndefined();
        private ValueField<String> description = ValueField.createUndefined();
        private ValueField<String> parent = ValueField.createUndefined();
        private ValueField<String> lexoRank = ValueField.createUndefined();
        private ValueField<Boolean> laterRelease = ValueField.createUndefined();
        private ValueField<List<String>> fixVersions = ValueField.createUndefined();
        private ValueField<Long> timeEstimate = ValueField.createUndefined();
        private ValueField<Double> storyPoints = ValueField.createUndefined();
        private ValueField<Long> timeSpent = ValueField.createUndefined();
        private ValueField<String> teamKey = ValueField.createUndefined();
        private ValueField<String> status = ValueField.createUndefined();
        private ValueField<Long> projectId = ValueField.createUndefined();
        private ValueField<Long> typeId = ValueField.createUndefined();
        private ValueField<String> sprint = ValueField.createUndefined();
        private ValueField<String> assignee = ValueField.createUndefined();
        private ValueField<Boolean> excluded = ValueField.createUndefined();
        private ValueField<List<String>> resources = ValueField.createUndefined();
        private ValueField<List<String>> labels = ValueField.createUndefined();
        private ValueField<List<Long>> components = ValueField.createUndefined();
        private ValueField<List<String>> themes = ValueField.createUndefined();
        private ValueField<EstimateDistribution> distribution = ValueField.createUndefined();
        private ValueField<EstimateDistribution> originalDistribution = ValueField.createUndefined();
        private ValueField<Long> earliestStart = ValueField.createUndefined();
        private ValueField<Long> originalTimeEstimate = ValueField.createUndefined();
        private ValueField<Double> originalStoryPoints = ValueField.createUndefined();
        private ValueField<Long> baselineStart = ValueField.createUndefined();
        private ValueField<Long> baselineEnd = ValueField.createUndefined();
        private ValueField<Long> dueDate = ValueField.createUndefined();
        /**
         * Starts as an empty, mutable list rather than an undefined value; setCustomFields
         * replaces it as a whole.
         */
        private List<IssueCustomField> customFields = Lists.newArrayList();

        /**
         * Gives a new Description with the same field values. The catch only converts the checked
         * exception into an unchecked one, since implementing Cloneable keeps Object.clone from
         * throwing it here.
         */
        private Description copy()
        {
            try
            {
                return (Description) clone();
            }
            catch (final CloneNotSupportedException e)
            {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public List<IssueCustomField> getCustomFields()
        {
            // Returns the stored list itself, not a copy, so it is the same list the caller passed
            // to setCustomFields.
            return customFields;
        }

        @Override
        public ValueField<String> getSummary()
        {
            return summary;
        }

        @Override
        public ValueField<String> getDescription()
        {
            return description;
        }

        @Override
        public ValueField<String> getParent()
        {
            return parent;
        }

        @Override
        public ValueField<String> getLexoRank()
        {
            return lexoRank;
        }

        /**
         * Named with the is prefix the interface declares, but it still returns a ValueField, not
         * a boolean.
         */
        @Override
        public ValueField<Boolean> isLaterRelease()
        {
            return laterRelease;
        }

        @Override
        public ValueField<List<String>> getFixVersions()
        {
            return fixVersions;
        }

        @Override
        public ValueField<Long> getTimeEstimate()
        {
            return timeEstimate;
        }

        @Override
        public ValueField<Double> getStoryPoints()
        {
            return storyPoints;
        }

        @Override
        public ValueField<Long> getTimeSpent()
        {
            return timeSpent;
        }

        @Override
        public ValueField<String> getTeamKey()
        {
            return teamKey;
        }

        @Override
        public ValueField<String> getStatus()
        {
            return status;
        }

        @Override
        public ValueField<Long> getProjectId()
        {
            return projectId;
        }

        @Override
        public ValueField<Long> getTypeId()
        {
            return typeId;
        }

        @Override
        public ValueField<String> getSprint()
        {
            return sprint;
        }

        @Override
        public ValueField<String> getAssignee()
        {
            return assignee;
        }

        @Override
        public ValueField<Boolean> getExcluded()
        {
            return excluded;
        }

        @Override
        public ValueField<List<String>> getResources()
        {
            return resources;
        }

        @Override
        public ValueField<List<String>> getLabels()
        {
            return labels;
        }

        @Override
        public ValueField<List<Long>> getComponents()
        {
            return components;
        }

        @Override
        public ValueField<List<String>> getThemes()
        {
            return themes;
        }

        /**
         * Returns the field that setDistribution fills; the getter name follows the interface, not
         * the field.
         */
        @Override
        public ValueField<EstimateDistribution> getEstimateDistribution()
        {
            return distribution;
        }

        /**
         * Returns the field that setOriginalDistribution fills.
         */
        @Override
        public ValueField<EstimateDistribution> getOriginalEstimateDistribution()
        {
            return originalDistribution;
        }

        @Override
        public ValueField<Long> getEarliestStart()
        {
            return earliestStart;
        }

        @Override
        public ValueField<Long> getOriginalTimeEstimate()
        {
            return originalTimeEstimate;
        }

        @Override
        public ValueField<Double> getOriginalStoryPoints()
        {
            return originalStoryPoints;
        }

        @Override
        public ValueField<Long> getBaselineStart()
        {
            return baselineStart;
        }

        @Override
        public ValueField<Long> getBaselineEnd()
        {
            return baselineEnd;
        }

        @Override
        public ValueField<Long> getDueDate()
        {
            return dueDate;
        }
    }
}
