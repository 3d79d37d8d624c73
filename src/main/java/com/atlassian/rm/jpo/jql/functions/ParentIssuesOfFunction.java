/*
 * Resolves a one-argument JQL function to the chain of ancestors of a given issue, nearest first.
 * Each step takes the current issue's single parent from one of three sources: the parent service,
 * the epic link, or the sub-task parent. A step counts only if exactly one of those sources gives
 * an id of an existing issue. The walk stops when no unique parent is found or when a parent has
 * already been visited.
 */
package com.atlassian.rm.jpo.jql.functions;

import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueParentService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.atlassian.rm.jpo.jql.functions.base.BaseJqlFunction;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The jql-function allowed to be used for agile-boards and the jql-search.
 */
public class ParentIssuesOfFunction extends BaseJqlFunction
{
    private static final Log LOGGER = Log.with(ParentIssuesOfFunction.class);
    private final EnvironmentIssueService environmentIssueService;
    private final IssueParentService issueParentService;

    @Autowired
    public ParentIssuesOfFunction(
        final EnvironmentIssueService environmentIssueService,
        final IssueParentService issueParentService)
    {
        super(JiraDataTypes.ISSUE, 1);
        this.environmentIssueService = environmentIssueService;
        this.issueParentService = issueParentService;
    }

    @Override
    protected MessageSet validateOperand(
        final MessageSet messageSet,
        final FunctionOperand operand)
        throws Exception
    {
        String issueKey = getChildIssueKey(operand);
        // Unknown issue keys become a localized error message; evaluation then yields an empty
        // result through getIssueId.
        if (!environmentIssueService.doesIssueExist(issueKey))
        {
            messageSet.addErrorMessage(getI18n().getText(
                "rm.jpo.plugin.jql.function.parentIssuesOf.validateOperand.noSuchIssue",
                issueKey));
        }

        return messageSet;
    }

    @Override
    protected List<QueryLiteral> getValues(final FunctionOperand operand)
        throws Exception
    {
        final Collection<Long> issues = parentIssuesOf(getChildIssueKey(operand));
        return issues.stream()
            .map(id -> new QueryLiteral(operand, id))
            .collect(Collectors.toList());
    }

    private String getChildIssueKey(final FunctionOperand operand)
    {
        return operand.getArgs().get(0);
    }

    @VisibleForTesting
    Optional<Long> getIssueId(final String issueKey)
        throws Exception
    {
        // Checks existence first so that attributes are fetched only for a known key; unknown keys
        // give empty.
        if (environmentIssueService.doesIssueExist(issueKey))
        {
            final SimpleIssueAttributes parent = environmentIssueService.getSimpleIssueAttributes(issueKey);
            return Optional.of(parent.getId());
        }
        else
        {
            return Optional.empty();
        }
    }

    @VisibleForTesting
    Optional<Long> sanitiseIssueId(final Optional<Long> issueId)
        throws Exception
    {
        // Keeps an id only if it names an existing issue, so links to issues that no longer exist
        // do not count as candidates. An empty input stays empty.
        return issueId.isPresent() && environmentIssueService.doesIssueExist(issueId.get()) ? issueId : Optional.empty();
    }

    @VisibleForTesting
    Optional<Long> getParentId(final long childIssueId) throws Exception
    {
        // Three candidate sources. The parent service returns a Guava Optional, which is converted
        // through orNull and ofNullable. Each candidate is sanitised before being filtered to the
        // present ones.
        final List<Optional<Long>> candidates = Arrays.asList(
            sanitiseIssueId(Optional.ofNullable(issueParentService.getParentId(childIssueId).orNull())),
            sanitiseIssueId(environmentIssueService.getEpicLinkId(childIssueId)),
            sanitiseIssueId(environmentIssueService.getSubTaskParentId(childIssueId))).stream()
            .filter(Optional::isPresent)
            .collect(Collectors.toList());

        if (1 < candidates.size())
        {
            LOGGER.warn(String.format("Found multiple candidates (Parent-Link, Epic-Link and/or SubTask-Parent) for the parent of issue (%d)... There can be only one!", childIssueId));
        }

        // Zero candidates, or more than one, yield empty, which ends the walk. For example, an
        // issue with both a parent link and an epic link to existing issues has two candidates, so
        // no parent is returned.
        return 1 == candidates.size() ? candidates.get(0) : Optional.empty();
    }

    @VisibleForTesting
    Collection<Long> parentIssuesOf(final String childIssueKey)
        throws Exception
    {
        final Collection<Long> result = new ArrayList<Long>();
        final Collection<Long> visited = new HashSet<Long>();

        // The loop variable holds the id of the issue whose parent is being looked up in this
        // step.
        for (Optional<Long> generation = getIssueId(childIssueKey); generation.isPresent();)
        {
            final long childIssueId = generation.get();
            // The starting issue is marked visited too, so it can never appear in its own ancestor
            // list.
            visited.add(childIssueId);
            // Reset before the lookup so that the loop ends unless a new, unvisited parent is
            // found.
            generation = Optional.empty();

            final Optional<Long> parentId = getParentId(childIssueId);
            // The visited check ends cycles: with A's parent B and B's parent A, starting from A
            // gives [B] and then stops.
            if (parentId.isPresent() && !visited.contains(parentId.get()))
            {
                result.add(parentId.get());
                generation = parentId;
            }
        }

        return result;
    }
}
