package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.List;

/**
 * A team with its members.
 */
public interface DeepTeam extends Team
{
    /**
     * Each member carries the full person, not just an id.
     */
    List<DeepResource> getResources();
}
