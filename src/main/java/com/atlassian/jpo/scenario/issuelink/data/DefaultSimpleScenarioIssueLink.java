/*
 * Immutable holder of one scenario issue link's data: the constructor stores the three values, and
 * each getter returns its stored value as it is.
 */
package com.atlassian.jpo.scenario.issuelink.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.google.common.base.Optional;

public final class DefaultSimpleScenarioIssueLink implements SimpleScenarioIssueLink
{
    /**
     * Optional.absent() is how a link with no scenario type or no link type is expressed; the
     * constructor stores whatever it receives, without checks.
     */
    private final Optional<ScenarioType> scenarioType;
    private final String targetItemKey;
    private final Optional<Long> linkType;

    public DefaultSimpleScenarioIssueLink(final Optional<ScenarioType> scenarioType, final String targetItemKey, final Optional<Long> linkType)
    {
        this.scenarioType = scenarioType;
        this.targetItemKey = targetItemKey;
        this.linkType = linkType;
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return scenarioType;
    }

    @Override
    public String getTargetItemKey()
    {
        return targetItemKey;
    }

    @Override
    public Optional<Long> getLinkType()
    {
        return linkType;
    }
}
