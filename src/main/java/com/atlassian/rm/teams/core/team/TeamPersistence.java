package com.atlassian.rm.teams.core.team;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.resource.GeneralResourceDescription;
import com.atlassian.rm.teams.api.team.DeepTeam;
import com.atlassian.rm.teams.api.team.Team;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The teams, and with their members described as R and the members' persons as P.
 */
public interface TeamPersistence<R extends GeneralResourceDescription, P extends GeneralPersonDescription<String>>
{
    /**
     * Returns the id of the new team.
     */
    long insert(String title, boolean shareable, Optional<String> avatarUrl) throws Exception;

    Set<Long> getTeamIds() throws Exception;

    /**
     * The ids among these that name a team.
     */
    Set<Long> getTeamIdsThatExist(Collection<Long> ids) throws Exception;

    Optional<Team> get(long id, ConnectionAdapter connectionAdapter) throws Exception;

    Optional<Team> get(long id) throws Exception;

    /**
     * The members' user form is fixed to String here. DefaultTeamService turns it into JiraUser.
     */
    Optional<DeepTeam<String, R, P>> getDeepTeam(long id) throws Exception;

    ImmutableMap<Long, DeepTeam<String, R, P>> getDeepTeams(DeepTeamFilter filter) throws Exception;

    /**
     * At most maxResults shared teams whose title holds the query (any, when it is absent).
     */
    List<Team> findSharedTeams(Optional<String> query, int maxResults) throws Exception;

    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;

    void setTitle(ConnectionAdapter connectionAdapter, long id, String title) throws Exception;

    void setShareable(ConnectionAdapter connectionAdapter, long id, boolean shareable) throws Exception;

    /**
     * Takes the Optional itself, so absent is passed on to the persistence layer as it is.
     */
    void setAvatarUrl(ConnectionAdapter connectionAdapter, long id, Optional<String> avatarUrl) throws Exception;
}
