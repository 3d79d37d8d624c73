/*
 * Builds one QueryDSL SQL subquery that lists the issues a plan or scenario can load. It does this
 * by combining a Jira-issue subquery with scenario-issue rows and further per-issue data. compose
 * first gathers the agile field ids and parent link types. It then creates the aliased table
 * handles and projection holders and wraps each data area in a composition module.
 * ModularQueryCompositions turns those modules into the select list, the joins and the group-by
 * list. compose adds filter and scenario or permission conditions to the where clause and returns
 * the aliased subquery. It also returns the same projection holder instances it passed to the
 * modules, so callers read the subquery's columns through the very objects the modules were built
 * with.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLinkType;
import com.atlassian.rm.jpo.env.jql.IssueSourceTranslationException;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.jpo.plancustomfield.schema.QPlanCustomField;
import com.atlassian.jpo.plancustomfield.schema.QPlanCustomFieldFactory;
import com.atlassian.jpo.plantheme.schema.QPlanTheme;
import com.atlassian.jpo.plantheme.schema.QPlanThemeFactory;
import com.atlassian.jpo.scenario.issue.component.schema.QScenarioIssueComponent;
import com.atlassian.jpo.scenario.issue.component.schema.QScenarioIssueComponentFactory;
import com.atlassian.jpo.scenario.issue.customfield.schema.QScenarioIssueCustomField;
import com.atlassian.jpo.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory;
import com.atlassian.jpo.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.jpo.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.jpo.scenario.issue.labels.schema.QScenarioIssueLabel;
import com.atlassian.jpo.scenario.issue.labels.schema.QScenarioIssueLabelFactory;
import com.atlassian.jpo.scenario.issue.resources.schema.QScenarioIssueResource;
import com.atlassian.jpo.scenario.issue.resources.schema.QScenarioIssueResourceFactory;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssue;
import com.atlassian.jpo.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.ComponentCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.FixVersionCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.IssueCustomFieldsCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.IssueLabelCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.IssueLinkParentCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.IssueProjectCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.IssuePropertyCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.JiraIssueSubQueryCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.PlanExclusionFlagCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.ScenarioCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.ScenarioIssueAggregationsCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.ScenarioIssueCustomFieldsCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.SprintCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.StoryPointsCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.modules.ThemeIssuePropertyCompositionModule;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common.ModularQueryCompositions;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter.QueryFilterComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueSubQueryComposer;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomFieldValue;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QEntityProperty;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QIssueLink;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QLabel;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QNodeAssociation;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QProject;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QSprint;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views.QPlanCustomFieldValueView;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.views.QPlanCustomFieldValueViewFactory;
import com.google.common.base.Optional;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Every query-specific object is created as a local inside compose and none is stored in a field,
 * so one bean instance can serve repeated calls without carrying anything from one call to the
 * next.
 */
@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AllIssueSubQueryComposer")
public class AllIssueSubQueryComposer
{
    private final JiraIssueSubQueryComposer jiraIssueSubQueryComposer;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QPlanThemeFactory qPlanThemeFactory;
    private final QPlanCustomFieldFactory qPlanCustomFieldFactory;
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;
    private final EnvironmentSchemaProvider environmentSchemaProvider;
    private final QueryFilterComposer queryFilterComposer;
    private final EnvironmentIssueLinkService environmentIssueLinkService;
    private final EnvironmentProjectService environmentProjectService;
    private final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory;
    private final QPlanCustomFieldValueViewFactory qPlanCustomFieldValueViewFactory;
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final QScenarioIssueResourceFactory qScenarioIssueResourceFactory;
    private final QScenarioIssueComponentFactory qScenarioIssueComponentFactory;
    private final QScenarioIssueLabelFactory qScenarioIssueLabelFactory;

    // The fifteen collaborators are injected through this constructor and only assigned here. Note
    // that the parameter order differs from the field order: the scenario-issue custom field
    // factory is the fifth parameter.
    @Autowired
    AllIssueSubQueryComposer(
            final JiraIssueSubQueryComposer jiraIssueSubQueryComposer,
            final QScenarioIssueFactory qScenarioIssueFactory,
            final QPlanThemeFactory qPlanThemeFactory,
            final QPlanCustomFieldFactory qPlanCustomFieldFactory,
            final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory,
            final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
            final EnvironmentSchemaProvider environmentSchemaProvider,
            final QueryFilterComposer queryFilterComposer,
            final EnvironmentIssueLinkService environmentIssueLinkService,
            final EnvironmentProjectService environmentProjectService,
            final QPlanCustomFieldValueViewFactory qPlanCustomFieldValueViewFactory,
            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
            final QScenarioIssueResourceFactory qScenarioIssueResourceFactory,
            final QScenarioIssueComponentFactory qScenarioIssueComponentFactory,
            final QScenarioIssueLabelFactory qScenarioIssueLabelFactory)
    {
        this.jiraIssueSubQueryComposer = jiraIssueSubQueryComposer;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qPlanThemeFactory = qPlanThemeFactory;
        this.qPlanCustomFieldFactory = qPlanCustomFieldFactory;
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.environmentSchemaProvider = environmentSchemaProvider;
        this.queryFilterComposer = queryFilterComposer;
        this.environmentIssueLinkService = environmentIssueLinkService;
        this.environmentProjectService = environmentProjectService;
        this.qScenarioIssueCustomFieldFactory = qScenarioIssueCustomFieldFactory;
        this.qPlanCustomFieldValueViewFactory = qPlanCustomFieldValueViewFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.qScenarioIssueResourceFactory = qScenarioIssueResourceFactory;
        this.qScenarioIssueComponentFactory = qScenarioIssueComponentFactory;
        this.qScenarioIssueLabelFactory = qScenarioIssueLabelFactory;
    }

    // Builds a fresh subquery on each call. When scenarioId is absent, the where clause keeps only
    // rows without a scenario. When it is present, the where clause keeps Jira issues plus the
    // scenario-added issues allowed by the permission rule. planId and excludedVersionIds are only
    // passed through to the modules. Exceptions from the agile bridge, the link and project
    // services and the Jira subquery composer propagate unchanged, and no query is returned.
    public AllIssueSubQuery compose(
            final Optional<Long> planId, final Optional<Long> scenarioId, final Iterable<IssueSource> issueSources,
            final Set<Long> excludedVersionIds, final IssueQueryDataConfiguration dataConfiguration,
            final IssueQueryFilter issueQueryFilter)
            throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, PersistenceException,
                EnvironmentServiceException, IssueSourceTranslationException
    {

        // The story point and sprint field ids are read from the agile bridge on every call rather
        // than cached. They feed the story points module and the sprint module, which need them to
        // pick the right custom field values.
        AgileCustomFields customFields = agileCustomFieldsServiceBridgeProxy.get().getCustomFields();
        Long storyPointCustomFieldIdentifier = customFields.getStoryPointsField().getIdAsLong();
        Long sprintCustomFieldIdentifier = customFields.getSprintsField().getIdAsLong();

        // Only the ids of the link types that the link service reports as parent-child are kept.
        // The list may be empty, and it is handed as is to the parent-link module.
        List<Long> parentLinkTypes = environmentIssueLinkService
                .getParentChildIssueLinkTypes()
                .stream()
                .map(IssueLinkType::getId)
                .collect(Collectors.toList());

        // Each handle gets its own alias so the same physical table can be joined more than once
        // without the joins colliding. For example, the distribution factory is used twice, as
        // scenario_dist and scenario_dist_orig. Giving both the same alias would make the two
        // joins point at the same rows.
        QScenarioIssue scenarioIssueTable = qScenarioIssueFactory.table("scenario_issue");
        QPlanTheme planThemeTable = qPlanThemeFactory.table("plan_theme");
        QPlanCustomField planCustomFieldTable = qPlanCustomFieldFactory.table("plan_custom_fields");
        QScenarioIssueCustomField scenarioIssueCustomFieldTable = qScenarioIssueCustomFieldFactory
                .table("scenario_issue_cf");
        // The current and the original distribution are separate aliases of one table. Both go to
        // the aggregations module, which can then read both sets of rows in the same query.
        QScenarioIssueDistribution qScenarioIssueDistribution = qScenarioIssueDistributionFactory
                .table("scenario_dist");
        QScenarioIssueDistribution qOriginalScenarioIssueDistribution = qScenarioIssueDistributionFactory
                .table("scenario_dist_orig");
        QScenarioIssueResource qScenarioIssueResource = qScenarioIssueResourceFactory.table("scenario_issue_rsrc");
        QScenarioIssueComponent qScenarioIssueComponent = qScenarioIssueComponentFactory.table("scenario_issue_cmpnt");
        QScenarioIssueLabel qScenarioIssueLabel = qScenarioIssueLabelFactory.table("scenario_issue_lbl");

        // The entity property table is aliased three times: for themes, for the plan exclusion
        // flag and for issue properties. Likewise, node associations are aliased twice (fix
        // versions and components) and custom field values twice (story points and sprints). This
        // lets each module join its own copy independently.
        QEntityProperty themeEntityPropertyTable = new QEntityProperty("props_themes");
        QEntityProperty planExclusionEntityPropertyTable = new QEntityProperty("props_excluded");
        QEntityProperty jpoIssueProperties = new QEntityProperty("props_jpo_issue");
        QNodeAssociation fixVersionNodeAssociationTable = new QNodeAssociation("node_association_fixversions");
        QNodeAssociation componentsNodeAssociationTable = new QNodeAssociation("node_association_components");
        QCustomFieldValue customFieldValueTableStoryPoints = new QCustomFieldValue("cfv_storypoints");
        // Unlike the other handles, the sprint table gets no alias string here; its schema comes
        // from the environment schema provider.
        QSprint sprintTable = QSprint.withSchema(environmentSchemaProvider);
        QCustomFieldValue customFieldValueTableSprints = new QCustomFieldValue("cfv_sprints");
        QProject projectTable = new QProject("jira_projects");
        QIssueLink parentIssueLinkTable = new QIssueLink("parent_issue_link");
        QLabel labelTable = new QLabel("issue_labels");
        QPlanCustomFieldValueView planCustomFieldValueView = qPlanCustomFieldValueViewFactory.table("plan_cf_values");

        // The projection holders are new per call and shared between the modules and the result.
        // The additional-data holder goes to six modules: fix version, story points, sprint,
        // parent link, component and label. The issue-properties holder goes to three, and the
        // scenario-issue holder goes to two. All of them are then returned inside
        // AllIssueSubQuery.
        ScenarioIssueProjections scenarioIssueProjections = new RawScenarioIssueProjections();
        IssuePropertiesProjections issuePropertiesProjections = new RawIssuePropertiesProjections();
        AdditionalIssueDataProjections additionalIssueDataProjections = new RawAdditionalIssueDataProjections();
        IssueCustomFieldsDataProjections issueCustomFieldsDataProjections = new RawIssueCustomFieldsDataProjections();
        ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections
                = new RawScenarioIssueCustomFieldsDataProjections();

        // This subquery must exist before the modules, because every module except the two
        // scenario-issue custom field and aggregation modules takes it as its join target. The
        // same planId, scenarioId, sources and configuration used for the outer query are passed
        // on here.
        JiraIssueSubQuery jiraIssueSubQuery = jiraIssueSubQueryComposer.compose(
                planId,
                scenarioId,
                issueSources,
                dataConfiguration
        );
        // This module wraps the Jira subquery itself, so it takes part in the projections, joins
        // and group-by together with the other modules.
        JiraIssueSubQueryCompositionModule jiraIssueSubQueryCompositionModule
                =
                new JiraIssueSubQueryCompositionModule(jiraIssueSubQuery);
        // The single scenarioIssueTable alias is shared by this module and by the sprint, project,
        // scenario custom field and aggregation modules, as well as by innerProjections. As a
        // result, every reference to a scenario issue points at the same joined row.
        ScenarioCompositionModule scenarioCompositionModule
                =
                new ScenarioCompositionModule(
                        scenarioIssueTable,
                        scenarioIssueProjections,
                        jiraIssueSubQuery,
                        scenarioId,
                        dataConfiguration
                );
        IssuePropertyCompositionModule issuePropertyCompositionModule
                =
                new IssuePropertyCompositionModule(
                        jpoIssueProperties,
                        issuePropertiesProjections,
                        jiraIssueSubQuery
                );
        // The theme module combines the themes entity property alias with the plan theme table and
        // receives the optional planId.
        ThemeIssuePropertyCompositionModule themeIssuePropertyCompositionModule
                =
                new ThemeIssuePropertyCompositionModule(
                        themeEntityPropertyTable,
                        planThemeTable,
                        issuePropertiesProjections,
                        jiraIssueSubQuery,
                        planId
                );
        // The excluded version ids are handed to the fix version module together with its own node
        // association alias.
        FixVersionCompositionModule fixVersionCompositionModule
                =
                new FixVersionCompositionModule(fixVersionNodeAssociationTable,
                        additionalIssueDataProjections,
                        jiraIssueSubQuery,
                        excludedVersionIds
                );
        // The story points module is tied to the custom field id read from the agile bridge above.
        StoryPointsCompositionModule storyPointsCompositionModule
                =
                new StoryPointsCompositionModule(
                        customFieldValueTableStoryPoints,
                        additionalIssueDataProjections,
                        jiraIssueSubQuery,
                        storyPointCustomFieldIdentifier
                );

        // The sprint module takes both the sprint custom field value alias and the scenario-issue
        // alias, as well as the data configuration.
        SprintCompositionModule sprintCompositionModule =
                new SprintCompositionModule(
                        customFieldValueTableSprints,
                        sprintTable,
                        additionalIssueDataProjections,
                        scenarioIssueTable,
                        jiraIssueSubQuery,
                        sprintCustomFieldIdentifier,
                        dataConfiguration
                );
        // The exclusion flag uses its own entity property alias, separate from the theme and
        // issue-property ones, and depends on the optional planId.
        PlanExclusionFlagCompositionModule planExclusionFlagCompositionModule
                =
                new PlanExclusionFlagCompositionModule(
                        planExclusionEntityPropertyTable,
                        jiraIssueSubQuery,
                        issuePropertiesProjections,
                        planId
                );

        // The project module receives the same issueQueryFilter that is later given to the
        // where-clause filter composer, and the same project alias that innerProjections exposes.
        IssueProjectCompositionModule issueProjectCompositionModule
                =
                new IssueProjectCompositionModule(
                        jiraIssueSubQuery,
                        scenarioIssueTable,
                        projectTable,
                        issueQueryFilter
                );

        // The parent link module gets the parent-child link type ids collected above; an empty
        // list is passed unchanged.
        IssueLinkParentCompositionModule issueLinkParentCompositionModule
                =
                new IssueLinkParentCompositionModule(
                        parentIssueLinkTable,
                        jiraIssueSubQuery,
                        parentLinkTypes,
                        additionalIssueDataProjections
                );

        ComponentCompositionModule componentCompositionModule
                =
                new ComponentCompositionModule(
                        componentsNodeAssociationTable,
                        additionalIssueDataProjections,
                        jiraIssueSubQuery
                );
        IssueLabelCompositionModule issueLabelCompositionModule
                =
                new IssueLabelCompositionModule(
                        labelTable,
                        jiraIssueSubQuery,
                        additionalIssueDataProjections
                );
        // The module reads per-issue custom field values from the plan custom field value view,
        // scoped by the optional planId.
        IssueCustomFieldsCompositionModule issueCustomFieldsCompositionModule
                =
                new IssueCustomFieldsCompositionModule(
                        planCustomFieldValueView,
                        jiraIssueSubQuery,
                        issueCustomFieldsDataProjections,
                        planId
                );
        // This module and the aggregation module below do not use the Jira subquery. They work
        // only from the shared scenario-issue alias and the scenario tables.
        ScenarioIssueCustomFieldsCompositionModule scenarioIssueCustomFieldsCompositionModule
                =
                new ScenarioIssueCustomFieldsCompositionModule(
                        scenarioIssueTable,
                        planCustomFieldTable,
                        scenarioIssueCustomFieldTable,
                        scenarioIssueCustomFieldsDataProjections,
                        planId
                );
        ScenarioIssueAggregationsCompositionModule scenarioIssueAggregationsCompositionModule
                =
                new ScenarioIssueAggregationsCompositionModule(
                        scenarioIssueProjections,
                        scenarioIssueTable,
                        qScenarioIssueDistribution,
                        qOriginalScenarioIssueDistribution,
                        qScenarioIssueResource,
                        qScenarioIssueComponent,
                        qScenarioIssueLabel
                );

        // innerProjections exposes the exact Jira subquery, scenario-issue alias and project alias
        // the modules joined. The filter composer and the permission condition therefore refer to
        // the same columns as the select list.
        InternalAllIssueSubQueryProjections innerProjections =
                new InternalAllIssueSubQueryProjections(
                        jiraIssueSubQuery, scenarioIssueTable, projectTable
                );
        // All fifteen modules are collected here. The select list, the group-by list and the joins
        // are all drawn from this one collection, so they stay consistent with each other.
        ModularQueryCompositions<Tuple> compositions = new ModularQueryCompositions<Tuple>(
                jiraIssueSubQueryCompositionModule,
                scenarioCompositionModule,
                issuePropertyCompositionModule,
                themeIssuePropertyCompositionModule,
                fixVersionCompositionModule,
                storyPointsCompositionModule,
                sprintCompositionModule,
                planExclusionFlagCompositionModule,
                issueProjectCompositionModule,
                issueLinkParentCompositionModule,
                componentCompositionModule,
                issueLabelCompositionModule,
                issueCustomFieldsCompositionModule,
                scenarioIssueCustomFieldsCompositionModule,
                scenarioIssueAggregationsCompositionModule
        );

        // The projections and the group-by expressions come from the same compositions, so the
        // non-aggregated select columns are expected to match the group-by list.
        Expression<?>[] selectClause = compositions.getProjectionExpressionsForQuery();

        Expression<?>[] groupByClause = compositions.getGroupByExpressionsForQuery();

        // The query is created without a connection or configuration. It is not fetched here; it
        // is only aliased and returned for embedding in another query.
        SQLQuery<Tuple> allIssuesSubQuery = new SQLQuery().select(selectClause);

        // apply adds the modules' sources and joins to the query. The select list is already set
        // above, and the where and group-by clauses are added afterwards.
        compositions.apply(allIssuesSubQuery);

        // The filter conditions are built against innerProjections, so they use the same aliases
        // as the joins above.
        Predicate filterWhereClause = queryFilterComposer.composeAllIssuesQueryFilter(
                innerProjections,
                dataConfiguration,
                issueQueryFilter
        );

        BooleanBuilder whereClauseBuilder = new BooleanBuilder();
        // QueryDSL's BooleanBuilder ignores a null argument to and(), so a null filter predicate
        // simply adds nothing.
        whereClauseBuilder.and(filterWhereClause);

        // With a scenario, a row is kept when it has a Jira issue id, or when it satisfies the
        // scenario-added permission condition. For example, an issue added only inside the
        // scenario has no Jira issue id and is kept only through that second branch.
        if (scenarioId.isPresent())
        {
            BooleanExpression scenarioAddedCondition = getScenarioAddedProjectPermissionCondition(
                    innerProjections,
                    dataConfiguration
            );

            whereClauseBuilder.and(
                    Expressions.anyOf(
                            innerProjections.issue().issue().issueId().isNotNull(),
                            scenarioAddedCondition
                    )
            );
        }
        else
        {
            // Without a scenario, only rows whose joined scenario-issue has no scenario value are
            // kept.
            whereClauseBuilder.and(innerProjections.scenarioIssue().scenario().isNull());
        }

        // Both branches above add a condition, so getValue() is never null here, even when the
        // filter predicate was null.
        allIssuesSubQuery.where(whereClauseBuilder.getValue())
                .groupBy(groupByClause);

        // Aliasing with ALL_ISSUES gives outer queries a fixed name for referring to this
        // subquery's columns.
        SimpleExpression<Tuple> aliasedAllIssuesSubQuery = allIssuesSubQuery.as(AllIssueSubQuery.ALL_ISSUES);
        return new AllIssueSubQuery(
                aliasedAllIssuesSubQuery,
                jiraIssueSubQuery,
                scenarioIssueProjections,
                issuePropertiesProjections,
                additionalIssueDataProjections,
                issueCustomFieldsDataProjections,
                scenarioIssueCustomFieldsDataProjections
        );
    }

    // Builds the condition under which a scenario-added issue is visible. It is used only as the
    // second branch of the anyOf in compose.
    private BooleanExpression getScenarioAddedProjectPermissionCondition(
            final InternalAllIssueSubQueryProjections innerProjections,
            final IssueQueryDataConfiguration dataConfiguration
    ) throws EnvironmentServiceException
    {
        // The scenario type column is compared with the enum constant's name, i.e. the string
        // ADDED.
        BooleanExpression isScenarioAdded = innerProjections.scenarioIssue().scenarioType()
                .eq(ScenarioType.ADDED.name());
        // When permissions are ignored, any scenario-added issue qualifies, and the project
        // service is not called.
        if (dataConfiguration.getIgnorePermissions())
        {
            return isScenarioAdded;
        }

        // The browsable project ids are fetched from the environment on every call; a failure
        // there propagates as EnvironmentServiceException.
        Set<Long> browsableProjectIds = environmentProjectService.getBrowsableProjectIds();
        // An empty set would produce an IN clause with no values, so FALSE is returned instead.
        // Compose's anyOf then keeps only rows that have a Jira issue id.
        if (browsableProjectIds.isEmpty())
        {
            return Expressions.FALSE;
        }
        // Both must hold: the issue was added in the scenario, and its scenario project id is one
        // the user may browse.
        return Expressions.allOf(
                isScenarioAdded,
                innerProjections.scenarioIssue().projectId().in(browsableProjectIds)
        );
    }
}
