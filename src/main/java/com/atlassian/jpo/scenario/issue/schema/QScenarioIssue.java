/*
 * Typed Querydsl paths for the main scenario issue table, built per alias by this package's
 * factory. The base class gets the schema provider, prefix and table name before the field
 * initializers create one path per column. Most columns come in pairs, a value and a Boolean flag,
 * that are read together: the flag says whether the scenario sets the field, and the value gives
 * what it sets it to. A few flags stand alone, with their data in the per-issue tables for
 * resources, distribution and labels. Ids are typed unevenly: some are Strings and some are Longs.
 */
package com.atlassian.jpo.scenario.issue.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the SCENARIO_ISSUE table: a scenario's change of an issue, or an issue the scenario adds or deletes.
 * ITEM_KEY is the issue's id as text, or the scenario's own key of an added issue; SCENARIO_TYPE names a ScenarioType.
 * Each value column comes with a *_CHANGED flag that tells whether the scenario sets it.
 */
public class QScenarioIssue extends PluginRelationalPathBase<QScenarioIssue>
{
    /**
     * Long id of the scenario whose change this row records.
     */
    private final NumberPath<Long> scenario = createNumber("SCENARIO_ID", Long.class);
    private final StringPath itemKey = createString("ITEM_KEY");
    /**
     * Stored as plain text, so a query compares it with the text form of a ScenarioType rather
     * than with the type itself.
     */
    private final StringPath scenarioType = createString("SCENARIO_TYPE");
    private final StringPath title = createString("TITLE");
    /**
     * Read a field's *_CHANGED flag before its value: as with ValueField's defined flag, the value
     * column alone does not say whether the scenario sets the field.
     */
    private final BooleanPath titleChanged = createBoolean("TITLE_CHANGED");
    private final StringPath description = createString("DESCRIPTION");
    private final BooleanPath descriptionChanged = createBoolean("DESCRIPTION_CHANGED");
    /**
     * The time estimate is a Long, while the story points below are a Double, so the two kinds of
     * estimate take different numeric types in comparisons.
     */
    private final NumberPath<Long> timeEstimate = createNumber("TIME_ESTIMATE", Long.class);
    private final BooleanPath timeEstimateChanged = createBoolean("TIME_ESTIMATE_CHANGED");
    /**
     * The ORIGINAL_* estimate columns have flags of their own, so a scenario can set an original
     * estimate and a current one independently of each other.
     */
    private final NumberPath<Long> originalTimeEstimate = createNumber("ORIGINAL_TIME_ESTIMATE", Long.class);
    private final BooleanPath originalTimeEstimateChanged = createBoolean("ORIGINAL_TIME_ESTIMATE_CHANGED");
    private final NumberPath<Double> storyPointsEstimate = createNumber("STORY_POINTS_ESTIMATE", Double.class);
    private final BooleanPath storyPointsEstimateChanged = createBoolean("STORY_POINTS_ESTIMATE_CHANGED");
    /**
     * TEAM_KEY is a String, and its flag is TEAM_ID_CHANGED, the next field; there is no
     * TEAM_KEY_CHANGED column.
     */
    private final StringPath teamKey = createString("TEAM_KEY");
    private final BooleanPath teamIdChanged = createBoolean("TEAM_ID_CHANGED");
    /**
     * PARENT_ID, VERSION_ID, STATUS_ID, THEME_ID and SPRINT_ID are Strings, while PROJECT_ID and
     * TYPE_ID are Longs, so eq() takes a String for the first group and a Long for the second.
     */
    private final StringPath parentId = createString("PARENT_ID");
    private final BooleanPath parentIdChanged = createBoolean("PARENT_ID_CHANGED");
    private final StringPath versionId = createString("VERSION_ID");
    private final BooleanPath versionIdChanged = createBoolean("VERSION_ID_CHANGED");
    private final NumberPath<Long> projectId = createNumber("PROJECT_ID", Long.class);
    private final BooleanPath projectIdChanged = createBoolean("PROJECT_ID_CHANGED");
    private final NumberPath<Long> typeId = createNumber("TYPE_ID", Long.class);
    private final BooleanPath typeIdChanged = createBoolean("TYPE_ID_CHANGED");
    private final StringPath statusId = createString("STATUS_ID");
    private final BooleanPath statusIdChanged = createBoolean("STATUS_ID_CHANGED");
    /**
     * LATER_RELEASE is itself a Boolean, so false with LATER_RELEASE_CHANGED true is a value the
     * scenario sets, unlike false with the flag false.
     */
    private final BooleanPath laterRelease = createBoolean("LATER_RELEASE");
    private final BooleanPath laterReleaseChanged = createBoolean("LATER_RELEASE_CHANGED");
    /**
     * RESOURCES_CHANGED and DISTRIBUTION_CHANGED have no value column here; the
     * SCENARIO_ISSUE_RESOURCE and SCENARIO_ISSUE_DISTRIBUTION tables hold per-issue rows, each
     * carrying a SCENARIO_ISSUE_ID.
     */
    private final BooleanPath resourcesChanged = createBoolean("RESOURCES_CHANGED");
    private final BooleanPath distributionChanged = createBoolean("DISTRIBUTION_CHANGED");
    private final StringPath themeId = createString("THEME_ID");
    private final BooleanPath themeIdChanged = createBoolean("THEME_ID_CHANGED");
    private final StringPath sprintId = createString("SPRINT_ID");
    private final BooleanPath sprintIdChanged = createBoolean("SPRINT_ID_CHANGED");
    /**
     * EARLIEST_START, BASELINE_EARLIEST_START, BASELINE_END and DUE_DATE are Long number paths,
     * not date paths, so any date comparison is done on these numbers.
     */
    private final NumberPath<Long> earliestStart = createNumber("EARLIEST_START", Long.class);
    private final BooleanPath earliestStartChanged = createBoolean("EARLIEST_START_CHANGED");
    /**
     * COMPONENTS_CHANGED and LABELS_CHANGED are also flags without a value column here; the label
     * rows are in SCENARIO_ISSUE_LABEL.
     */
    private final BooleanPath componentsChanged = createBoolean("COMPONENTS_CHANGED");
    private final BooleanPath labelsChanged = createBoolean("LABELS_CHANGED");
    private final NumberPath<Long> baselineEarliestStart = createNumber("BASELINE_EARLIEST_START", Long.class);
    private final BooleanPath baselineEarliestStartChanged = createBoolean("BASELINE_EARLIEST_START_CHANGED");
    private final NumberPath<Long> baselineEnd = createNumber("BASELINE_END", Long.class);
    private final BooleanPath baselineEndChanged = createBoolean("BASELINE_END_CHANGED");
    private final NumberPath<Long> dueDate = createNumber("DUE_DATE", Long.class);
    private final BooleanPath dueDateChanged = createBoolean("DUE_DATE_CHANGED");
    /**
     * A Double like STORY_POINTS_ESTIMATE, with its own flag, separate from the current story
     * points pair.
     */
    private final NumberPath<Double> originalStoryPointsEstimate = createNumber("ORIGINAL_STORY_POINTS_ESTIMATE", Double.class);
    private final BooleanPath originalStoryPointsEstimateChanged = createBoolean("ORIGINAL_STORY_POINTS_ESTIMATE_CHANGED");
    /**
     * A flag only, like DISTRIBUTION_CHANGED; the ORIGINAL column of SCENARIO_ISSUE_DISTRIBUTION
     * tells the original split's rows from the scenario's.
     */
    private final BooleanPath originalDistributionChanged = createBoolean("ORIGINAL_DISTRIBUTION_CHANGED");

    /**
     * Package-private, so other packages build instances through QScenarioIssueFactory; the
     * getters below only return the paths made above.
     */
    QScenarioIssue(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QScenarioIssue.class, PluginTableNamePrefix.PORTFOLIO, alias, "SCENARIO_ISSUE");
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath itemKey()
    {
        return itemKey;
    }

    public StringPath scenarioType()
    {
        return scenarioType;
    }

    public StringPath title()
    {
        return title;
    }

    public BooleanPath titleChanged()
    {
        return titleChanged;
    }

    public StringPath description()
    {
        return description;
    }

    public BooleanPath descriptionChanged()
    {
        return descriptionChanged;
    }

    public NumberPath<Long> timeEstimate()
    {
        return timeEstimate;
    }

    public BooleanPath timeEstimateChanged()
    {
        return timeEstimateChanged;
    }

    public NumberPath<Long> originalTimeEstimate()
    {
        return originalTimeEstimate;
    }

    public BooleanPath originalTimeEstimateChanged()
    {
        return originalTimeEstimateChanged;
    }

    public NumberPath<Double> storyPointsEstimate()
    {
        return storyPointsEstimate;
    }

    public BooleanPath storyPointsEstimateChanged()
    {
        return storyPointsEstimateChanged;
    }

    public StringPath teamKey()
    {
        return teamKey;
    }

    public BooleanPath teamIdChanged()
    {
        return teamIdChanged;
    }

    public StringPath parentId()
    {
        return parentId;
    }

    public BooleanPath parentIdChanged()
    {
        return parentIdChanged;
    }

    public StringPath versionId()
    {
        return versionId;
    }

    public BooleanPath versionIdChanged()
    {
        return versionIdChanged;
    }

    public NumberPath<Long> projectId()
    {
        return projectId;
    }

    public BooleanPath projectIdChanged()
    {
        return projectIdChanged;
    }

    public NumberPath<Long> typeId()
    {
        return typeId;
    }

    public BooleanPath typeIdChanged()
    {
        return typeIdChanged;
    }

    public StringPath statusId()
    {
        return statusId;
    }

    public BooleanPath statusIdChanged()
    {
        return statusIdChanged;
    }

    public BooleanPath laterRelease()
    {
        return laterRelease;
    }

    public BooleanPath laterReleaseChanged()
    {
        return laterReleaseChanged;
    }

    public BooleanPath resourcesChanged()
    {
        return resourcesChanged;
    }

    public BooleanPath distributionChanged()
    {
        return distributionChanged;
    }

    public StringPath themeId()
    {
        return themeId;
    }

    public BooleanPath themeIdChanged()
    {
        return themeIdChanged;
    }

    public StringPath sprintId()
    {
        return sprintId;
    }

    public BooleanPath sprintIdChanged()
    {
        return sprintIdChanged;
    }

    public NumberPath<Long> earliestStart()
    {
        return earliestStart;
    }

    public BooleanPath earliestStartChanged()
    {
        return earliestStartChanged;
    }

    public BooleanPath componentsChanged()
    {
        return componentsChanged;
    }

    public BooleanPath labelsChanged()
    {
        return labelsChanged;
    }

    public NumberPath<Long> baselineEarliestStart()
    {
        return baselineEarliestStart;
    }

    public BooleanPath baselineEarliestStartChanged()
    {
        return baselineEarliestStartChanged;
    }

    public NumberPath<Long> baselineEnd()
    {
        return baselineEnd;
    }

    public BooleanPath baselineEndChanged()
    {
        return baselineEndChanged;
    }

    public NumberPath<Long> dueDate()
    {
        return dueDate;
    }

    public BooleanPath dueDateChanged()
    {
        return dueDateChanged;
    }

    public NumberPath<Double> originalStoryPointsEstimate()
    {
        return originalStoryPointsEstimate;
    }

    public BooleanPath originalStoryPointsEstimateChanged()
    {
        return originalStoryPointsEstimateChanged;
    }

    public BooleanPath originalDistributionChanged()
    {
        return originalDistributionChanged;
    }
}
