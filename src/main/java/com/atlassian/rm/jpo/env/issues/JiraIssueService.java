/*
 * Connects the planning layer's EnvironmentIssue model to Jira's issue, search, subtask and agile
 * epic services, always acting for the user that the authentication context returns. Create and
 * update both build IssueInputParameters through setDefinedInputParameters, which copies only the
 * fields marked as defined, and then run Jira's validate step before its create or update step.
 * Searches either build JQL with the query builders or parse a JQL string, run it through
 * searchIssues with an optional page limit, and map the hits to IssueStub values using one rank
 * extractor per batch. The other methods look up single issues and change subtask parents or epic
 * links, and most of them rethrow lower-level failures as EnvironmentIssueServiceException.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.constants.SystemSearchConstants;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridge;
import com.atlassian.rm.common.bridges.agile.issuelink.AgileEpicLinkManagerServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.rank.IssueRankExtractor;
import com.atlassian.rm.common.bridges.agile.rank.IssueRankExtractorFactory;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridge;
import com.atlassian.rm.common.bridges.jira.issue.SubtaskManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.search.SearchResults;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridge;
import com.atlassian.rm.common.bridges.jira.search.SearchServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.conversion.EnvironmentNumberTransformer;
import com.atlassian.rm.jpo.env.conversion.JiraTimeEstimateConverter;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;
import com.atlassian.rm.jpo.env.customfields.JiraDatePickerTransformFunction;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component under its fully qualified class name, with every collaborator
 * injected through the constructor; it keeps no mutable state of its own between calls.
 */
@Component (value = "com.atlassian.rm.jpo.env.issues.JiraIssueService")
class JiraIssueService implements EnvironmentIssueService
{
    private static final Log LOGGER = Log.with(JiraIssueService.class);

    // The bridge proxies are resolved with get() at each use, not once here, so each call works
    // with whatever bridge the proxy yields at that moment.
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final EnvironmentCustomFieldService customFieldService;
    private final EnvironmentIssueTypeService typeService;
    private final SubtaskManagerBridgeProxy subtaskManagerBridgeProxy;
    private final AgileEpicLinkManagerServiceBridgeProxy agileEpicLinkManagerServiceBridgeProxy;
    private final IssueRankExtractorFactory issueRankExtractorFactory;
    private final JiraIssueValidationService jiraIssueValidationService;
    private final EnvironmentNumberTransformer numberTransformer;
    private final SearchServiceBridgeProxy searchServiceBridgeProxy;
    private final ApplicationPropertiesAccessor applicationProperties;
    private final JiraDatePickerTransformFunction jiraDatePickerTransformFunction;
    private final EnvironmentIssueLinkService issueLinkService;

    @Autowired
    public JiraIssueService(IssueServiceBridgeProxy issueServiceBridgeProxy,
                            JiraAuthenticationContext jiraAuthenticationContext,
                            EnvironmentCustomFieldService customFieldService,
                            EnvironmentIssueTypeService typeService,
                            SubtaskManagerBridgeProxy subtaskManagerBridgeProxy,
                            AgileEpicLinkManagerServiceBridgeProxy agileEpicLinkManagerServiceBridgeProxy,
                            IssueRankExtractorFactory issueRankExtractorFactory,
                            JiraIssueValidationService jiraIssueValidationService,
                            EnvironmentNumberTransformer numberTransformer,
                            SearchServiceBridgeProxy searchServiceBridgeProxy,
                            ApplicationPropertiesAccessor applicationProperties,
                            JiraDatePickerTransformFunction jiraDatePickerTransformFunction,
                            EnvironmentIssueLinkService issueLinkService)
    {
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.customFieldService = customFieldService;
        this.typeService = typeService;
        this.subtaskManagerBridgeProxy = subtaskManagerBridgeProxy;
        this.agileEpicLinkManagerServiceBridgeProxy = agileEpicLinkManagerServiceBridgeProxy;
        this.issueRankExtractorFactory = issueRankExtractorFactory;
        this.jiraIssueValidationService = jiraIssueValidationService;
        this.numberTransformer = numberTransformer;
        this.searchServiceBridgeProxy = searchServiceBridgeProxy;
        this.applicationProperties = applicationProperties;
        this.jiraDatePickerTransformFunction = jiraDatePickerTransformFunction;
        this.issueLinkService = issueLinkService;
    }

    // Returns the Jira id of the new issue. Subtask types go through the subtask validation and
    // linking path, and all other types go through plain creation.
    @Override
    public long createIssue(EnvironmentIssue issue) throws EnvironmentIssueServiceException,
            IssueRequiredFieldsMissingException, NoParentForSubtaskException, SubtaskInWrongProjectException,
            EnvironmentServiceException
    {
        // This sits outside the try, so anything it throws reaches the caller as thrown and is not
        // wrapped by the catch below.
        jiraIssueValidationService.validateCreate(issue);
        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueInputParameters issueInputParameters = getCreateIssueInputParameters(applicationUser, issue);

            IssueService.IssueResult creationResult;
            // The type id must be present here; an absent value makes get() throw a runtime
            // exception, which the catch wraps. An unknown type gives an absent Optional and falls
            // through to plain creation.
            Optional<IssueType> issueType = typeService.getIssueTypes(String.valueOf(issue.getTypeId().getValue().get()));
            if (issueType.isPresent() && issueType.get().isSubTask())
            {
                // This runs before anything is created, so a missing parent or a project mismatch
                // stops the call before Jira is changed.
                validateSubTaskParentId(issue);
                creationResult = createSubTask(issue, issueInputParameters, applicationUser);
            }
            else
            {
                creationResult = createIssue(issueInputParameters, applicationUser);
            }

            // Both helpers already throw when validation fails, so this covers a create step that
            // returns an invalid result by itself.
            if (!creationResult.isValid())
            {
                // The exception carries both the general error messages and the per-field error
                // map from Jira's error collection.
                throw new EnvironmentIssueCreateException(creationResult.getErrorCollection().getErrorMessages(),
                    creationResult.getErrorCollection().getErrors());
            }
            return creationResult.getIssue().getId();
        }
        catch (CreateException | RuntimeException e)
        {
            // CreateException is declared by createSubTask, and it is logged and wrapped like any
            // runtime failure, with the original kept as the cause.
            LOGGER.errorDebug(e, "could not create issue from scenario issue.");
            throw new EnvironmentIssueServiceException(e.getMessage(), e);
        }
    }

    // Loads the stored issue, merges the relevant excluded versions into the new fix versions, and
    // writes only the defined fields, leaving all other fields at their current values.
    @Override
    public void updateIssue(EnvironmentIssue environmentIssue, Set<Long> excludedVersions) throws EnvironmentIssueServiceException,
            IssueRequiredFieldsMissingException, EnvironmentServiceException
    {
        // The environment issue's id must be present. The lookup runs for the current user, and
        // its issue is null when nothing comes back.
        MutableIssue issue = issueServiceBridgeProxy.get().getIssue(jiraAuthenticationContext.getUser(), environmentIssue.getId().get()).getIssue();
        if (issue == null)
        {
            // This is thrown before the try, so a missing issue reaches the caller as
            // EnvironmentEntityNotFoundException and not as a wrapped service exception.
            throw new EnvironmentEntityNotFoundException(String.format("Issue with id %s could not be found.", environmentIssue.getId().get()));
        }

        // The stored issue is read before any change is made, and the result is passed to
        // setDefinedInputParameters, where it is combined with the requested fix versions.
        Collection<Long> relevantExcludedVersions = JiraIssueVersionUtil.determineRelevantExcludedVersions(issue, excludedVersions);

        // Validation uses the project and type stored in Jira, not the ones in the incoming issue.
        jiraIssueValidationService.validateUpdate(issue.getProjectId(), issue.getIssueTypeId(), environmentIssue);

        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueInputParameters issueInputParameters = getUpdateIssueInputParameters(environmentIssue, relevantExcludedVersions);


            // Jira checks the parameters against the stored issue. An invalid result stops here,
            // and nothing is written.
            IssueService.UpdateValidationResult updateValidationResult = issueServiceBridgeProxy.get().validateUpdate(
                applicationUser, environmentIssue.getId().get(), issueInputParameters);

            if (!updateValidationResult.isValid())
            {
                throw new EnvironmentIssueUpdateException(updateValidationResult.getErrorCollection().getErrorMessages(),
                    updateValidationResult.getErrorCollection().getErrors());
            }
            issueServiceBridgeProxy.get().update(applicationUser, updateValidationResult);
        }
        catch (RuntimeException e)
        {
            LOGGER.errorDebug(e, "could not update issue.");
            throw new EnvironmentIssueServiceException(e.getMessage(), e);
        }
    }

    @Override
    public List<IssueStub> findIssues(Collection<String> itemKeys) throws EnvironmentIssueServiceException
    {
        // An empty key list returns an empty list at once, so no query with an empty id condition
        // is ever built.
        if (!itemKeys.isEmpty())
        {
            // The keys must be numeric issue ids held as strings. Lists.newArrayList forces the
            // lazy transform, so a key such as "ABC-1" throws NumberFormatException right here,
            // and this method does not catch it.
            List<Long> issueIds = Lists.newArrayList(Iterables.transform(itemKeys, new Function<String, Long>()
            {
                @Override
                public Long apply(String itemKey)
                {
                    return Long.parseLong(itemKey);
                }
            }));

            // The clause name comes from Jira's system search constants rather than from a
            // literal, so it follows Jira's own primary name for the issue-id clause.
            String issueIdClauseName = SystemSearchConstants.forIssueId().getJqlClauseNames().getPrimaryName();
            // One number condition covers every id, so for ids 10001 and 10002 a single search
            // matches either issue, with no page limit.
            Clause whereClause = JqlQueryBuilder.newClauseBuilder().addNumberCondition(issueIdClauseName, issueIds).buildClause();
            JqlClauseBuilder jql = JqlQueryBuilder.newBuilder().where().addClause(whereClause);

            return findIssues(jql.buildQuery(), Optional.<Integer>absent());
        }
        else
        {
            return Lists.newArrayList();
        }
    }

    // Each filter is optional. For types [1, 2] and text "abc" the query is the type-in clause AND
    // the grouped clause (summary like "abc" OR issue = "abc"), and at most limit results come
    // back. With neither filter, no condition is added.
    @Override
    public List<IssueStub> findIssues(List<Long> issueTypes, Optional<String> summaryOrKey, int limit)
            throws EnvironmentIssueServiceException
    {
        List<Clause> clauses = Lists.newArrayList();
        if (!issueTypes.isEmpty())
        {
            // in() takes a Long varargs array, so the list is copied into an array of exactly its
            // size.
            clauses.add(JqlQueryBuilder.newClauseBuilder().issueType().in(issueTypes.toArray(new Long[issueTypes.size()])).buildClause());
        }
        if (summaryOrKey.isPresent())
        {
            // The summary-or-key test is built as one sub-clause, so its OR stays grouped when it
            // is joined to the type clause with AND.
            clauses.add(JqlQueryBuilder.newClauseBuilder()
                .summary().like(summaryOrKey.get())
                .or().issue().eq(summaryOrKey.get()).buildClause());
        }

        JqlClauseBuilder whereClause = JqlQueryBuilder.newClauseBuilder();
        // "and" goes only between clauses: with two clauses, the first pass adds clause 0 and then
        // "and" because 0 < 1, and the second pass adds clause 1 without one.
        for (int i=0; i < clauses.size(); i++)
        {
            whereClause.addClause(clauses.get(i));
            if (i < clauses.size() -1)
            {
                whereClause.and();
            }
        }

        JqlClauseBuilder jql = JqlQueryBuilder.newBuilder().where().addClause(whereClause.buildClause());

        // The caller's limit becomes the size of the first result page.
        return findIssues(jql.buildQuery(), Optional.of(limit));
    }

    @Override
    public Collection<Long> findIssueIdsWhereFieldInList(String fieldClauseName, Collection<Long> values)
            throws EnvironmentIssueServiceException
    {
        // An empty value list matches no issue, so no search is run.
        List<Long> issueIds = Lists.newArrayList();
        if (values.isEmpty())
        {
            return issueIds;
        }
        // The field name is used as given, as a JQL clause name, and each value is matched as a
        // number.
        Clause whereClause = JqlQueryBuilder.newClauseBuilder().addNumberCondition(fieldClauseName, values).buildClause();
        // Only the ids are needed, so the found issues are not turned into stubs (no rank is read).
        for (Issue issue : searchIssues(JqlQueryBuilder.newBuilder().where().addClause(whereClause).buildQuery(), Optional.<Integer>absent()))
        {
            issueIds.add(issue.getId());
        }
        return issueIds;
    }

    // The lookup runs for the current user, and the method returns true only when the result is
    // valid and actually carries an issue; it never throws for a missing key.
    @Override
    public boolean doesIssueExist(String issueKey)
    {
        IssueService.IssueResult issueResult = issueServiceBridgeProxy.get().getIssue(jiraAuthenticationContext.getUser(), issueKey);
        return issueResult.isValid() && issueResult.getIssue() != null;
    }

    // Same test as the key variant, but by numeric id.
    @Override
    public boolean doesIssueExist(long issueId)
    {
        IssueService.IssueResult issueResult = issueServiceBridgeProxy.get().getIssue(jiraAuthenticationContext.getUser(), issueId);
        return issueResult.isValid() && issueResult.getIssue() != null;
    }

    // A missing or unreadable issue throws EnvironmentEntityNotFoundException, while an issue
    // without a parent gives an empty Optional because its parent id is null.
    @Override
    public java.util.Optional<Long> getSubTaskParentId(long issueId) throws EnvironmentServiceException
    {
        return java.util.Optional.ofNullable(getVisibleIssue(issueId).getParentId());
    }

    @Override
    public java.util.Optional<Long> getEpicLinkId(long issueId) throws EnvironmentServiceException
    {
        // Called only for its check, so a missing issue throws before any link type or link is
        // read.
        getVisibleIssue(issueId);
        // Declared final and assigned inside the try; the catch returns, so the variable is
        // definitely assigned when the loop runs.
        final long epicLinkTypeId;
        try
        {
            epicLinkTypeId = issueLinkService.getEpicStoryIssueLinkType().getId();
        }
        catch (EnvironmentAgileNotAvailableException e)
        {
            // Without the agile add-on there are no epics.
            return java.util.Optional.empty();
        }
        // The epic is the source of the epic-story link that ends at the issue.
        for (IssueLink issueLink : issueLinkService.getForIssueId(issueId))
        {
            // Link ends are held as strings, so the id is compared in text form. Links where the
            // issue is the source are skipped: for issue 42, a link of the epic type from "7" to
            // "42" matches, and a link from "42" to "9" does not.
            if (issueLink.getLinkTypeId() == epicLinkTypeId && issueLink.getDestinationId().equals(String.valueOf(issueId)))
            {
                // The first matching link wins, and its source id is parsed back to a number, so
                // source "7" gives 7.
                return java.util.Optional.of(Long.valueOf(issueLink.getSourceId()));
            }
        }
        return java.util.Optional.empty();
    }

    // Shared existence check: the issue must be returned to the current user in a valid result
    // with a non-null issue, or EnvironmentEntityNotFoundException is thrown.
    private Issue getVisibleIssue(long issueId) throws EnvironmentEntityNotFoundException
    {
        IssueService.IssueResult issueResult = issueServiceBridgeProxy.get().getIssue(jiraAuthenticationContext.getUser(), issueId);
        if (!issueResult.isValid() || issueResult.getIssue() == null)
        {
            throw new EnvironmentEntityNotFoundException(String.format("Issue with id %s could not be found.", issueId));
        }
        return issueResult.getIssue();
    }

    // The JQL is parsed first, so bad syntax fails before any search runs.
    @Override
    public List<IssueStub> findIssuesByJql(String jql, Optional<Integer> limit) throws EnvironmentIssueServiceException
    {
        return findIssues(translateJql(jql), limit);
    }

    // Public entry for callers that already hold a built Query: it searches and then converts each
    // hit to an IssueStub.
    public List<IssueStub> findIssues(Query issueQuery, Optional<Integer> limit) throws EnvironmentIssueServiceException
    {
        return toIssueStubs(searchIssues(issueQuery, limit));
    }

    private List<Issue> searchIssues(Query issueQuery, Optional<Integer> limit) throws EnvironmentIssueServiceException
    {
        SearchServiceBridge searchServiceBridge = searchServiceBridgeProxy.get();
        try
        {
            // A limit of 50 asks for the first page of 50 results starting at offset 0; with no
            // limit, every match is returned.
            PagerFilter pagerFilter = limit.isPresent() ?
                    PagerFilter.newPageAlignedFilter(0, limit.get()) : PagerFilter.getUnlimitedFilter();
            SearchResults<Issue> searchResults = searchServiceBridge.search(jiraAuthenticationContext.getUser(), issueQuery, pagerFilter);
            return searchResults.getResults();
        }
        catch (SearchException ex)
        {
            // Only SearchException is wrapped here; runtime failures from the bridge pass through
            // unchanged.
            throw new EnvironmentIssueServiceException("Failed to retrieve issues", ex);
        }
    }

    private List<IssueStub> toIssueStubs(Collection<Issue> issues)
    {
        // One extractor is created per call and shared by every issue in the batch.
        final IssueRankExtractor rankExtractor = issueRankExtractorFactory.createExtractor();
        // Copying into a new list forces the lazy transform, so ranks are read here, while the
        // extractor is in use, and not later when the list is read.
        return Lists.newArrayList(Iterables.transform(issues, new Function<Issue, IssueStub>()
        {
            @Override
            public IssueStub apply(Issue input)
            {
                return new IssueStub(input.getId(),
                        input.getKey(),
                        input.getNumber(),
                        input.getProjectId(),
                        input.getSummary(),
                        input.getIssueTypeId(),
                        rankExtractor.extract(input));
            }
        }));

    }

    // A failed lookup throws inside the try, and the catch then wraps it again, so the caller gets
    // an EnvironmentIssueServiceException whose cause is the first one.
    @Override
    public SimpleIssueAttributes getSimpleIssueAttributes(long id) throws EnvironmentIssueServiceException
    {
        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueService.IssueResult issueResult = issueServiceBridgeProxy.get().getIssue(applicationUser, id);

            if (!issueResult.isValid())
            {
                LOGGER.warn("could not load issue with id %s.", id);
                throw new EnvironmentIssueServiceException(String.format("could not load issue with id %s.", id));
            }

            return toSimpleIssueAttributes(issueResult);
        }
        catch(Exception e)
        {
            LOGGER.errorDebug(e, "error while loading simple issue attributes.");
            throw new EnvironmentIssueServiceException(e.getMessage(), e);
        }
    }

    // Same flow as the id variant, but the issue is looked up by key.
    @Override
    public SimpleIssueAttributes getSimpleIssueAttributes(String key) throws EnvironmentIssueServiceException
    {
        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueService.IssueResult issueResult = issueServiceBridgeProxy.get().getIssue(applicationUser, key);

            if (!issueResult.isValid())
            {
                LOGGER.warn("could not load issue with key %s.", key);
                throw new EnvironmentIssueServiceException(String.format("could not load issue with key %s.", key));
            }

            return toSimpleIssueAttributes(issueResult);
        }
        catch(Exception e)
        {
            LOGGER.errorDebug(e, "error while loading simple issue attributes.");
            throw new EnvironmentIssueServiceException(e.getMessage(), e);
        }
    }

    // The anonymous view holds the Jira issue and reads each attribute from it when a getter is
    // called, rather than copying the values up front.
    private SimpleIssueAttributes toSimpleIssueAttributes(IssueService.IssueResult issueResult)
    {
        final Issue issue = issueResult.getIssue();

        return new AbstractSimpleIssueAttributes()
        {
            @Override
            public long getId()
            {
                return issue.getId();
            }

            @Override
            public String getKey()
            {
                return issue.getKey();
            }

            @Override
            public String getSummary()
            {
                return issue.getSummary();
            }

            @Override
            public String getIssueTypeId()
            {
                return issue.getIssueTypeId();
            }

            @Override
            public long getProjectId()
            {
                return issue.getProjectId();
            }
        };
    }

    // Moves a subtask under another parent. Both issues are loaded for the current user, and any
    // failure, including the equality check, is wrapped in one service exception with the cause
    // kept.
    @Override
    public void setSubTaskParent(long issueId, long parentId) throws EnvironmentIssueServiceException
    {
        try
        {
            // This check sits inside the try, so an issue named as its own parent is reported as
            // the same wrapped exception as any other failure.
            Validation.notEqual(issueId, parentId);
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueService.IssueResult subTaskResult = issueServiceBridgeProxy.get().getIssue(applicationUser, issueId);
            IssueService.IssueResult newParentTaskResult = issueServiceBridgeProxy.get().getIssue(applicationUser, parentId);

            subtaskManagerBridgeProxy.get().changeParent(subTaskResult.getIssue(), newParentTaskResult.getIssue());
        }
        catch (Exception e)
        {
            LOGGER.warnDebug(e, "could change parent link-relation for subtask %s to new parentId %s.", issueId, parentId);
            throw new EnvironmentIssueServiceException("Could not change parent subtask link-relation.", e);
        }
    }

    // Links the story to the epic through the agile bridge. Any exception from the two lookups or
    // from the bridge is logged and wrapped.
    @Override
    public void setEpicLink(long storyId, long epicId) throws EnvironmentIssueServiceException
    {
        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueService.IssueResult storyResult = issueServiceBridgeProxy.get().getIssue(applicationUser, storyId);
            MutableIssue storyIssue = storyResult.getIssue();

            IssueService.IssueResult epicResult = issueServiceBridgeProxy.get().getIssue(applicationUser, epicId);

            agileEpicLinkManagerServiceBridgeProxy.get().associateIssueWithEpic(epicResult.getIssue(), storyIssue);
        }
        catch (Exception e)
        {
            LOGGER.errorDebug(e, "Could not create epic story link.");
            throw new EnvironmentIssueServiceException("could not create epic-story link.", e);
        }
    }

    // Removes the story from whatever epic it is in; only the story is loaded, because the bridge
    // needs no epic.
    @Override
    public void removeEpicRelation(long storyId) throws EnvironmentIssueServiceException
    {
        try
        {
            ApplicationUser applicationUser = jiraAuthenticationContext.getUser();
            IssueService.IssueResult storyResult = issueServiceBridgeProxy.get().getIssue(applicationUser, storyId);
            MutableIssue storyIssue = storyResult.getIssue();

            agileEpicLinkManagerServiceBridgeProxy.get().removeIssueFromEpic(storyIssue);
        }
        catch (Exception e)
        {
            LOGGER.errorDebug(e, "Could not remove epic story link.");
            throw new EnvironmentIssueServiceException("could not remove epic-story link.", e);
        }
    }

    // Plain create in two steps: validate the parameters, then create from that validation result.
    // On failure the field errors are logged and thrown with the messages.
    private IssueService.IssueResult createIssue(IssueInputParameters issueInputParameters, ApplicationUser applicationUser) throws EnvironmentIssueCreateException
    {
        IssueService.CreateValidationResult createValidationResult = issueServiceBridgeProxy.get().validateCreate(applicationUser, issueInputParameters);
        if (createValidationResult.isValid())
        {
            return issueServiceBridgeProxy.get().create(applicationUser, createValidationResult);
        }

        LOGGER.warn("Could not create issue. Validation-errors: %s", createValidationResult.getErrorCollection().getErrors());
        throw new EnvironmentIssueCreateException(createValidationResult.getErrorCollection().getErrorMessages(),
            createValidationResult.getErrorCollection().getErrors());
    }

    // Validates the new issue as a subtask of the given parent, creates it, and then links it to
    // the parent through the subtask manager.
    private IssueService.IssueResult createSubTask(final EnvironmentIssue issue,
                                                   IssueInputParameters issueInputParameters,
                                                   ApplicationUser applicationUser) throws EnvironmentIssueCreateException, CreateException
    {
        IssueService.CreateValidationResult createValidationResult =
            issueServiceBridgeProxy.get().validateSubTaskCreate(applicationUser, issue.getParentId().getValue().get(), issueInputParameters);

        if (createValidationResult.isValid())
        {
            IssueService.IssueResult creationResult = issueServiceBridgeProxy.get().create(applicationUser, createValidationResult);

            // The parent is loaded and linked only after the create succeeds, so a failure in this
            // step comes after the new issue already exists.
            IssueService.IssueResult parentTask = issueServiceBridgeProxy.get().getIssue(applicationUser, issue.getParentId().getValue().get());
            subtaskManagerBridgeProxy.get().createSubTaskIssueLink(parentTask.getIssue(), creationResult.getIssue());
            return creationResult;
        }

        LOGGER.warn("Could not create sub task. Validation-errors: %s", createValidationResult.getErrorCollection().getErrors());
        throw new EnvironmentIssueCreateException(createValidationResult.getErrorCollection().getErrorMessages(),
            createValidationResult.getErrorCollection().getErrors());
    }

    private IssueInputParameters getCreateIssueInputParameters(ApplicationUser applicationUser, EnvironmentIssue issue) throws EnvironmentServiceException
    {
        IssueInputParameters issueInputParameters = issueServiceBridgeProxy.get().newIssueInputParameters();

        // The screen check is skipped so that fields not on the create screen are still accepted,
        // and Jira's defaults fill any field left unset.
        issueInputParameters.setSkipScreenCheck(true);
        issueInputParameters.setApplyDefaultValuesWhenParameterNotProvided(true);
        // The current user becomes the reporter, so a null user would fail here before any field
        // is set.
        issueInputParameters.setReporterId(applicationUser.getName());

        // New issues have no stored versions, so an empty excluded set is passed, and the fix
        // versions come only from the request.
        setDefinedInputParameters(issueInputParameters, issue, Collections.<Long>emptySet());

        return issueInputParameters;
    }

    private IssueInputParameters getUpdateIssueInputParameters(EnvironmentIssue issue, Collection<Long> relevantExcludedVersions) throws EnvironmentServiceException
    {
        IssueInputParameters issueInputParameters = issueServiceBridgeProxy.get().newIssueInputParameters();

        // Fields that are not supplied keep their stored values, so an update changes only what
        // setDefinedInputParameters sets.
        issueInputParameters.setRetainExistingValuesWhenParameterNotProvided(true, true);


        setDefinedInputParameters(issueInputParameters, issue, relevantExcludedVersions);

        return issueInputParameters;
    }

    // Each field has two levels: isDefined decides whether the field is touched at all, and a
    // present value sets it, while a defined but absent value clears it with null or an empty
    // array. Undefined fields are left out.
    protected void setDefinedInputParameters(IssueInputParameters issueInputParameters,
                                             EnvironmentIssue issue,
                                             Collection<Long> relevantExcludedVersions) throws EnvironmentServiceException
    {
        // Repeated here so that the update path skips the screen check as well as the create path.
        issueInputParameters.setSkipScreenCheck(true);
        if (issue.getProjectId().isDefined())
        {
            issueInputParameters.setProjectId(issue.getProjectId().getValue().get());
        }
        if (issue.getComponents().isDefined())
        {
            // Defined components with no value become an empty array, which clears all components.
            Long[] componentsIdsToSet = issue.getComponents().getValue().isPresent()
                ? issue.getComponents().getValue().get().toArray(new Long[issue.getComponents().getValue().get().size()])
                : new Long[0];
            issueInputParameters.setComponentIds(componentsIdsToSet);
        }

        if (issue.getTypeId().isDefined())
        {
            // Jira takes the issue type id as a string, so 3 is passed as "3".
            issueInputParameters.setIssueTypeId(String.valueOf(issue.getTypeId().getValue().get()));
        }

        if (issue.getSummary().isDefined())
        {
            // orNull sends null when the summary is defined but has no value.
            issueInputParameters.setSummary(issue.getSummary().getValue().orNull());
        }
        if (issue.getDescription().isDefined())
        {
            issueInputParameters.setDescription(issue.getDescription().getValue().orNull());
        }

        if(issue.getStatusId().isDefined())
        {
            // When the status is defined, its value must be present, or get() throws.
            issueInputParameters.setStatusId(issue.getStatusId().getValue().get());
        }
        if (issue.getTimeEstimate().isDefined() || issue.getOriginalTimeEstimate().isDefined())
        {
            // Both strings are worked out before the branch, and either one is null when its value
            // is absent, which asks Jira to clear that estimate.
            String originalEstimate = issue.getOriginalTimeEstimate().getValue().isPresent() ?
                    JiraTimeEstimateConverter.convertToJiraFormat(issue.getOriginalTimeEstimate().getValue().get()) : null;

            String remainingEstimate = issue.getTimeEstimate().getValue().isPresent() ?
                    JiraTimeEstimateConverter.convertToJiraFormat(issue.getTimeEstimate().getValue().get()) : null;

            // Both defined uses the combined setter. When only one is defined, only that estimate
            // is sent: if only the original is defined, the remaining estimate is left as stored.
            if (issue.getTimeEstimate().isDefined() && issue.getOriginalTimeEstimate().isDefined())
            {
                issueInputParameters.setOriginalAndRemainingEstimate(originalEstimate, remainingEstimate);
            }
            else if (issue.getTimeEstimate().isDefined())
            {
                issueInputParameters.setRemainingEstimate(remainingEstimate);
            }
            else if (issue.getOriginalTimeEstimate().isDefined())
            {
                issueInputParameters.setOriginalEstimate(originalEstimate);
            }
        }
        if (issue.getDueDate().isDefined())
        {
            // The millisecond time is turned into Jira's date-picker string, and an absent value
            // sends null, which clears the due date.
            issueInputParameters.setDueDate(issue.getDueDate().getValue().isPresent() ? getJiraDateString(issue.getDueDate().getValue().get()) : null);
        }

        if (issue.getFixVersions().isDefined())
        {
            // A non-empty list is merged with the relevant excluded versions. An absent or empty
            // list sends only the excluded versions, so those stay on the issue while the rest are
            // cleared.
            if (issue.getFixVersions().getValue().isPresent() && !issue.getFixVersions().getValue().get().isEmpty())
            {
                issueInputParameters.setFixVersionIds(JiraIssueVersionUtil.combineRelevantVersions(relevantExcludedVersions, issue.getFixVersions().getValue().get()));
            }
            else
            {
                issueInputParameters.setFixVersionIds(JiraIssueVersionUtil.combineRelevantVersions(relevantExcludedVersions, Collections.<Long>emptyList()));
            }
        }

        // When an epic label field exists, the summary is written into it as well, so that field
        // follows the summary on both create and update.
        if (issue.getSummary().isDefined() && customFieldService.getEpicLabelCustomFieldIdAsLong().isPresent())
        {
            issueInputParameters.addCustomFieldValue(customFieldService.getEpicLabelCustomFieldIdAsLong().get(), issue.getSummary().getValue().orNull());
        }
        if (issue.getStoryPoints().isDefined() && customFieldService.getStoryPointFieldIdAsLong().isPresent())
        {
            // Story points go through the number transformer as a localized string, and an absent
            // value sends null, which clears the field.
            String storyPointsFieldValue = issue.getStoryPoints().getValue().isPresent() ? numberTransformer.getLocalizedString(issue.getStoryPoints().getValue().get()) : null;
            issueInputParameters.addCustomFieldValue(customFieldService.getStoryPointFieldIdAsLong().get(), storyPointsFieldValue);
        }

        // Generic custom fields are written by id with their raw string value, and an absent value
        // is sent as null.
        if (!issue.getCustomFields().isEmpty())
        {
            for (GenericCustomField<String> customField : issue.getCustomFields())
            {
                issueInputParameters.addCustomFieldValue(customField.getCustomFieldId(), customField.getValue().orNull());
            }
        }
    }

    // A subtask needs a parent that is both defined and present, that exists for the current user,
    // and that is in the same project as the subtask.
    private void validateSubTaskParentId(EnvironmentIssue issue) throws NoParentForSubtaskException, SubtaskInWrongProjectException
    {
        if (issue.getParentId().isDefined() && issue.getParentId().getValue().isPresent())
        {
            IssueService.IssueResult parentIssue = issueServiceBridgeProxy.get().getIssue(jiraAuthenticationContext.getUser(), issue.getParentId().getValue().get());

            // A parent that is deleted or not visible gives a null issue, and that is reported as
            // a missing parent.
            if (parentIssue.getIssue() == null)
            {
                throw new NoParentForSubtaskException(String.format("parent issue %s does not exist any more.", issue.getParentId().getValue().get()));
            }
            else if (parentIssue.getIssue().getProjectId() == null || !issue.getProjectId().getValue().isPresent() ||
                    !issue.getProjectId().getValue().get().equals(parentIssue.getIssue().getProjectId()))
            {
                // This covers a parent with no project, a subtask with no project, or different
                // projects: a subtask in project 10 with a parent in project 20 ends here.
                throw new SubtaskInWrongProjectException();
            }
        }
        else
        {
            // Reached when the parent id is undefined or defined without a value.
            throw new NoParentForSubtaskException(String.format("no parent defined for subtask %s", issue.getId()));
        }
    }

    private String getJiraDateString(long timeInMillis) throws EnvironmentServiceException
    {
        // The date format comes entirely from the injected transform function, which may throw
        // EnvironmentServiceException.
        return jiraDatePickerTransformFunction.apply(timeInMillis);
    }

    private Query translateJql(String jql) throws EnvironmentIssueServiceException
    {
        // The JQL is parsed for the current user.
        SearchService.ParseResult parseResult = searchServiceBridgeProxy.get().parseQuery(jiraAuthenticationContext.getUser(), jql);
        if (!parseResult.isValid())
        {
            // Every parse error is joined with ";" into one message, so two errors appear as
            // "Invalid JQL: first;second".
            throw new EnvironmentIssueServiceException(
                    String.format("Invalid JQL: %s", Joiner.on(";").join(parseResult.getErrors().getErrorMessages())));
        }

        return parseResult.getQuery();
    }
}
