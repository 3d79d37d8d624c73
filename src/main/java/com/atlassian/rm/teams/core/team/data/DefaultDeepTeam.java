/*
 * A team that also holds its members in full, each member carrying a person whose user type U the
 * caller picks.
 */
package com.atlassian.rm.teams.core.team.data;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.TeamDescription;

import java.util.List;

public class DefaultDeepTeam<U, R extends GeneralResourceDescription, P extends GeneralPersonDescription<U>> extends DefaultTeam
        implements DeepTeam<U, R, P>
{
    private final List<DeepResource<U, R, P>> resources;

    /**
     * The resource list is kept as the same reference, not copied, so the caller's later changes
     * to it show through getResources.
     */
    public DefaultDeepTeam(final long id, final TeamDescription description, final List<DeepResource<U, R, P>> resources)
    {
        super(id, description);
        this.resources = resources;
    }

    @Override
    public List<DeepResource<U, R, P>> getResources()
    {
        return resources;
    }
}
