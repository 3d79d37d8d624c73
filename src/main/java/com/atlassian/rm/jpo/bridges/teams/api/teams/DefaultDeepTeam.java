/*
 * DefaultTeam plus its member list: id, title, avatar and shareable flag go to the parent
 * constructor, and getResources returns the DeepResource list exactly as passed.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.google.common.base.Optional;

import java.util.List;

public class DefaultDeepTeam extends DefaultTeam implements DeepTeam
{
    private final List<DeepResource> resources;

    public DefaultDeepTeam(final long id, final String title, final Optional<String> avatarUrl, final boolean shareable, final List<DeepResource> resources)
    {
        super(id, title, avatarUrl, shareable);
        this.resources = resources;
    }

    @Override
    public List<DeepResource> getResources()
    {
        return resources;
    }
}
