/*
 * Each member row has its own resource description and person. U, R and P set how much detail
 * comes with them.
 */
package com.atlassian.rm.teams.api.team;

import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;

import java.util.List;

/**
 * A team with its members.
 */
public interface DeepTeam<U, R extends GeneralResourceDescription, P extends GeneralPersonDescription<U>> extends Team
{
    List<DeepResource<U, R, P>> getResources();
}
