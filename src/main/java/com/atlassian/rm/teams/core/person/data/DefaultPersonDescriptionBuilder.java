/*
 * Collects the three optional parts of a person description through chained setters and turns them
 * into a read-only description whose host user is held as a string.
 */
package com.atlassian.rm.teams.core.person.data;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.google.common.base.Optional;

/**
 * Builds the description of a person whose host user is given by its id; unset values are absent.
 */
public final class DefaultPersonDescriptionBuilder
{
    /**
     * Each part starts absent, so a part that is never set is returned as absent by the built
     * description.
     */
    private Optional<String> title = Optional.absent();
    private Optional<String> avatarUrl = Optional.absent();
    private Optional<String> jiraUser = Optional.absent();

    private DefaultPersonDescriptionBuilder()
    {
    }

    public static DefaultPersonDescriptionBuilder builder()
    {
        return new DefaultPersonDescriptionBuilder();
    }

    public DefaultPersonDescriptionBuilder setTitle(final Optional<String> title)
    {
        this.title = title;
        return this;
    }

    public DefaultPersonDescriptionBuilder setAvatarUrl(final Optional<String> avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public DefaultPersonDescriptionBuilder setJiraUser(final Optional<String> jiraUser)
    {
        this.jiraUser = jiraUser;
        return this;
    }

    public GeneralPersonDescription<String> build()
    {
        // The current values are copied into final locals that the anonymous description captures.
        // Setters called after build therefore leave an already built description unchanged, and
        // one builder can build several descriptions.
        final Optional<String> builtTitle = title;
        final Optional<String> builtAvatarUrl = avatarUrl;
        final Optional<String> builtJiraUser = jiraUser;
        return new GeneralPersonDescription<String>()
        {
            @Override
            public Optional<String> getTitle()
            {
                return builtTitle;
            }

            @Override
            public Optional<String> getAvatarUrl()
            {
                return builtAvatarUrl;
            }

            @Override
            public Optional<String> getJiraUser()
            {
                return builtJiraUser;
            }
        };
    }
}
