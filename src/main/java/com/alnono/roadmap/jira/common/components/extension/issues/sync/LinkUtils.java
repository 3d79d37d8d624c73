package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.google.common.base.Optional;

import java.util.List;

/**
 * The stage a stage's issue link ("jira-issue-stage-" and the stage's id) stands for.
 */
final class LinkUtils
{
    private LinkUtils()
    {
    }

    /**
     * The stage among the stages, or null when none has the link's stage id.
     */
    static Optional<IStage> getStageFromLink(final IExtensionLink link, final List<IStage> stages)
    {
        // Everything after the prefix length is taken as the stage id. A key shorter than the
        // prefix throws.
        final String stageId = link.getExtensionKey().substring(JiraSyncUtil.STAGE_ISSUE_PREFIX.length());
        for (final IStage stage : stages)
        {
            // The match is exact and case-sensitive, and the first matching stage wins.
            if (stage.getId().equals(stageId))
            {
                return Optional.of(stage);
            }
        }
        return null;
    }
}
