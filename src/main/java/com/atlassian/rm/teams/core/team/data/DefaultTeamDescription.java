/*
 * Immutable value holding a team's title, optional avatar URL and shared flag, handed back
 * unchanged by the TeamDescription getters; FullQueryDslTeamPersistence builds one from each TEAM
 * row it reads.
 */
package com.atlassian.rm.teams.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.google.common.base.Optional;

/**
 * A team has a title.
 */
public class DefaultTeamDescription implements TeamDescription
{
    private final String title;
    private final Optional<String> avatarUrl;
    private final boolean shareable;

    public DefaultTeamDescription(final String title, final Optional<String> avatarUrl, final boolean shareable) throws DataValidationException
    {
        // Only the title is checked: a null title fails in Validation.notNull and surfaces as the
        // declared DataValidationException, while the avatar Optional is stored as given.
        this.title = Validation.notNull(title);
        this.avatarUrl = avatarUrl;
        this.shareable = shareable;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }
}
