/*
 * Resolves a one-argument JQL function to the issue ids contained in a plan. The argument is
 * parsed as a numeric plan id. Validation reports either that the plan does not exist or that it
 * is not permitted. Evaluation asks the plan mediator for the plan's issues and turns each item
 * key into a numeric issue literal.
 */
package com.atlassian.rm.jpo.jql.functions;

import com.atlassian.jira.JiraDataTypes;
import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.atlassian.rm.jpo.jql.functions.base.BaseJqlFunction;
import com.atlassian.rm.jpo.jql.functions.mediators.PlanServiceMediator;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jql function to retrieve issues in a plan
 */
public class IssuesInPlanFunction extends BaseJqlFunction
{
    private final PlanServiceMediator planServiceMediator;

    @Autowired
    public IssuesInPlanFunction(
        final PlanServiceMediator planServiceMediator)
    {
        super(JiraDataTypes.ISSUE, 1);
        this.planServiceMediator = planServiceMediator;
    }

    @Override
    protected MessageSet validateOperand(
        final MessageSet messageSet,
        final FunctionOperand operand)
        throws Exception
    {
        // A non-numeric argument throws NumberFormatException here; the base class catches it and
        // adds its generic validation error.
        long planId = getPlanId(operand);
        if (!planServiceMediator.exists(planId))
        {
            messageSet.addErrorMessage(getI18n().getText(
                "rm.jpo.plugin.jql.function.issuesInPlan.validateOperand.noSuchPlan",
                planId));
        }
        else if (!planServiceMediator.hasPermission(planId))
        {
            messageSet.addErrorMessage(getI18n().getText(
                "rm.jpo.plugin.jql.function.issuesInPlan.validateOperand.notPermitted",
                planId));
        }

        return messageSet;
    }

    @Override
    protected List<QueryLiteral> getValues(final FunctionOperand operand) throws Exception
    {
        final IssueServiceResponse issues = planServiceMediator.getIssues(getPlanId(operand));
        // Item keys are parsed as numeric issue ids. If one key fails to parse, the whole call
        // throws and the base class returns an empty list, not a partial one.
        return issues.getIssues().stream()
            .map(ScenariofiableItem::getItemKey)
            .map(Long::parseLong)
            .map(id -> new QueryLiteral(operand, id))
            .collect(Collectors.toList());
    }

    private long getPlanId(FunctionOperand operand)
    {
        // Shared by validation and evaluation, so both interpret the argument the same way.
        return Long.parseLong(operand.getArgs().get(0));
    }
}
