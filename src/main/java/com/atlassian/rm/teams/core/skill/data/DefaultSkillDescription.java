/*
 * Value object holding a skill's title and whether the skill can be shared.
 */
package com.atlassian.rm.teams.core.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.teams.api.skill.SkillDescription;

/**
 * A skill has a title.
 */
public class DefaultSkillDescription implements SkillDescription
{
    private final String title;
    private final boolean shareable;

    public DefaultSkillDescription(final String title, final boolean shareable) throws DataValidationException
    {
        // The title passes through Validation.notNull, the only call here that can raise the
        // declared DataValidationException; shareable is stored without checks.
        this.title = Validation.notNull(title);
        this.shareable = shareable;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }
}
