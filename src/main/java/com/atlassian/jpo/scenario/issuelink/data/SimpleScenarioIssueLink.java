package com.atlassian.jpo.scenario.issuelink.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.google.common.base.Optional;

/**
 * A link that a scenario adds or deletes, to a target item (by item key), of a host link type.
 */
public interface SimpleScenarioIssueLink
{
    /**
     * These are Guava Optionals. Use Optional.absent(), not java.util.Optional.
     */
    Optional<ScenarioType> getScenarioType();

    String getTargetItemKey();

    Optional<Long> getLinkType();
}
