/*
 * Resolves a one-argument JQL function to the ids of every issue below a given parent issue, at
 * any depth. Validation only checks that the parent key names an existing issue. Evaluation looks
 * up the search clause name, then walks down from the parent one level at a time: each level is a
 * single query for issues whose clause value is in the previous level's ids. A visited set that is
 * shared across the loop keeps cycles from repeating, and the parent itself never appears in the
 * result.
 */
package com.atlassian.rm.jpo.jql.functions;

import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.rm.jpo.customfields.parent.ParentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.jql.functions.base.BaseJqlFunction;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The jql-function allowed to be used for agile-boards and the jql-search.
 */
public class ChildIssuesOfFunction extends BaseJqlFunction
{
    private static final Log LOGGER = Log.with(ChildIssuesOfFunction.class);
    private final EnvironmentIssueService environmentIssueService;
    private final ParentCustomFieldService parentCustomFieldService;

    @Autowired
    public ChildIssuesOfFunction(
        final EnvironmentIssueService environmentIssueService,
        final ParentCustomFieldService parentCustomFieldService)
    {
        // Values are issue ids and exactly one argument is expected; the base class checks the
        // argument count before calling validateOperand.
        super(JiraDataTypes.ISSUE, 1);
        this.environmentIssueService = environmentIssueService;
        this.parentCustomFieldService = parentCustomFieldService;
    }

    @Override
    protected MessageSet validateOperand(
        final MessageSet messageSet,
        final FunctionOperand operand)
        throws Exception
    {
        String parentIssueKey = getParentIssueKey(operand);
        // A missing issue becomes a localized error message rather than an exception. Exceptions
        // thrown here are caught by the base class and reported as a generic error.
        if (!environmentIssueService.doesIssueExist(parentIssueKey))
        {
            messageSet.addErrorMessage(getI18n().getText(
                "rm.jpo.plugin.jql.function.childIssuesOf.validateOperand.noSuchIssue",
                parentIssueKey));
        }

        return messageSet;
    }

    @Override
    protected List<QueryLiteral> getValues(final FunctionOperand operand) throws Exception
    {
        // The search key is looked up again on each evaluation, so the result follows whatever
        // parent field is available at that moment.
        final Collection<Long> issueIds = childIssuesOf(getSearchKey(), getParentIssueKey(operand));
        return issueIds.stream()
            .map(id -> new QueryLiteral(operand, id))
            .collect(Collectors.toList());
    }

    private String getParentIssueKey(final FunctionOperand operand)
    {
        // Relies on the argument count having been checked; with no arguments get(0) throws, and
        // the base class turns that into an error or an empty result.
        return operand.getArgs().get(0);
    }

    @VisibleForTesting
    Collection<Long> childIssuesOf(final String searchKey, final String parentIssueKey) throws Exception
    {
        // Result holds ids in level order: direct children first, then grandchildren, and so on.
        final Collection<Long> result = new ArrayList<Long>();
        final Collection<Long> visited = new HashSet<Long>();
        // The first level is just the parent's id. Because that id is marked visited, the parent
        // is never added to the result.
        Collection<Long> generation = Collections.singletonList(
            environmentIssueService.getSimpleIssueAttributes(parentIssueKey).getId());
        environmentIssueService.getSimpleIssueAttributes(parentIssueKey);

        // Stops once a level yields no issues that have not already been seen. For example, with A
        // above B above C and C pointing back to A, the levels are {A}, {B}, {C} and then {A},
        // which is filtered out, so the result is [B, C].
        while (!generation.isEmpty())
        {
            visited.addAll(generation);
            Collection<Long> issueIds = environmentIssueService.findIssueIdsWhereFieldInList(searchKey, generation);
            // Filtering against visited is what ends the loop on cyclic links; without it, a cycle
            // would requery forever.
            issueIds = issueIds.stream().filter(isNotVisited(visited)).collect(Collectors.toList());
            result.addAll(issueIds);
            generation = issueIds;
        }

        return result;
    }

    private static Predicate<Long> isNotVisited(final Collection<Long> visited)
    {
        // The predicate reads the live visited set, so it reflects every level added before this
        // filter runs.
        return issueId -> !visited.contains(issueId);
    }

    /**
     * Returns the clause name used to search for the child-issues of the parent-issue,
     * falling back to "Parent Link" when the parent custom field is unavailable.
     */
    @VisibleForTesting
    String getSearchKey()
    {
        // This is Guava's Optional, not java.util.Optional.
        final com.google.common.base.Optional<CustomField> parentCustomField = parentCustomFieldService.getParentCustomField();
        if (parentCustomField.isPresent())
        {
            return parentCustomField.get().getClauseNames().getPrimaryName();
        }
        else
        {
            LOGGER.warn("Unable to retrieve parent custom field. Falling back to default search name.");
        }

        // Clause name used when the parent custom field cannot be obtained.
        return "Parent Link";
    }
}
