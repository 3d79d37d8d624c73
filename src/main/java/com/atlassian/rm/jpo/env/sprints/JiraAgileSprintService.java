/*
 * Gives the planning layer sprint lookups by id, sprint searches by board and state, and sprint
 * velocities. It does this by delegating to an agile sprint bridge fetched from its proxy on each
 * call. Bridge sprints are wrapped as JiraAgileSprint, and requested states are mapped to the
 * bridge's State enum by constant name. Every public method maps AgileNotAvailableException to
 * EnvironmentAgileNotAvailableException and any other exception to EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.sprints;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintServiceBridge;
import com.atlassian.rm.common.bridges.agile.sprints.AgileSprintServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentAgileNotAvailableException;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.sprints.JiraAgileSprintService")
public class JiraAgileSprintService implements EnvironmentAgileSprintService
{
    private final JiraAuthenticationContext authenticationContext;
    private final AgileSprintServiceBridgeProxy agileSprintServiceBridgeProxy;

    @Autowired
    public JiraAgileSprintService(JiraAuthenticationContext authenticationContext,
                                  AgileSprintServiceBridgeProxy agileSprintServiceBridgeProxy)
    {
        this.authenticationContext = authenticationContext;
        this.agileSprintServiceBridgeProxy = agileSprintServiceBridgeProxy;
    }

    /**
     * Looks up a sprint by id without consulting the current user, so no user is read on this
     * path.
     */
    @Override
    public Optional<AgileSprint> getSprintWithoutPermissionCheck(final long sprintId)
        throws EnvironmentServiceException
    {
        try
        {

            AgileSprintServiceBridge agileSprintBridge = agileSprintServiceBridgeProxy.get();
            Optional<com.atlassian.rm.common.bridges.agile.sprints.AgileSprint> sprint =
                agileSprintBridge.getSprintWithoutPermissionCheck(sprintId);

            // An absent bridge result stays absent. Otherwise the bridge sprint is wrapped, and
            // because transformSprint never returns null, the result is then present.
            return Optional.fromNullable(sprint.isPresent() ? transformSprint(sprint.get()) : null);

        }
        catch (AgileNotAvailableException e)
        {
            // The narrower catch comes before the generic one, so agile being unavailable reaches
            // callers as its own exception type rather than as a plain service failure.
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Runs the bridge's permission-checked query for the current user.
     */
    @Override
    public List<AgileSprint> findSprints(final Long boardId, final Set<AgileSprint.State> states)
        throws EnvironmentServiceException
    {
        return findSprintsInternal(boardId, states, true);
    }

    /**
     * Skips the permission check but still passes the current user to the bridge's tryFind
     * variant.
     */
    @Override
    public List<AgileSprint> findSprintsWithoutPermissionCheck(final Long boardId, final Set<AgileSprint.State> states)
        throws EnvironmentServiceException
    {
        return findSprintsInternal(boardId, states, false);
    }

    private List<AgileSprint> findSprintsInternal(final Long boardId,
                                                  final Set<AgileSprint.State> states,
                                                  final boolean checkPermissions)
        throws EnvironmentServiceException
    {
        try
        {
            // The user is read even when permissions are not checked, because both bridge queries
            // take it.
            final ApplicationUser user = authenticationContext.getUser();
            AgileSprintServiceBridge agileSprintBridge = agileSprintServiceBridgeProxy.get();
            // The boolean alone picks the bridge query, and both queries receive the same states
            // converted by name. A state name the bridge enum lacks throws
            // IllegalArgumentException, which ends up wrapped as EnvironmentServiceException.
            List<com.atlassian.rm.common.bridges.agile.sprints.AgileSprint> sprints = checkPermissions ?
                agileSprintBridge.findSprints(user, boardId, transformSprintStates(states)) :
                agileSprintBridge.tryFindSprintsWithoutPermissionCheck(user, boardId, transformSprintStates(states));
            return transformSprints(sprints);
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public Map<Long, Double> getSprintVelocities(final Long boardId)
        throws EnvironmentServiceException
    {
        try
        {
            AgileSprintServiceBridge agileSprintBridge = agileSprintServiceBridgeProxy.get();
            // The bridge's map is returned as it is, with no conversion or copying here.
            return agileSprintBridge.getSprintVelocities(authenticationContext.getUser(), boardId);
        }
        catch (AgileNotAvailableException e)
        {
            throw new EnvironmentAgileNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    private ImmutableList<AgileSprint> transformSprints(List<com.atlassian.rm.common.bridges.agile.sprints.AgileSprint> sprints)
    {
        // Iterables.transform is lazy, but ImmutableList.copyOf applies the wrapper to every
        // sprint at once. It keeps the bridge order and returns a list that callers cannot modify.
        return ImmutableList.copyOf(Iterables.transform(
            sprints,
            new Function<com.atlassian.rm.common.bridges.agile.sprints.AgileSprint, AgileSprint>()
            {
                @Override
                public AgileSprint apply(final com.atlassian.rm.common.bridges.agile.sprints.AgileSprint agileSprint)
                {
                    return transformSprint(agileSprint);
                }
            }
        ));
    }

    private Set<com.atlassian.rm.common.bridges.agile.sprints.AgileSprint.State> transformSprintStates(Set<AgileSprint.State>
                                                                                                           states)
    {
        // Builds a mutable HashSet by constant name; a null states argument throws
        // NullPointerException here, which the caller wraps.
        return Sets.newHashSet(Iterables.transform(
            states,
            new Function<AgileSprint.State, com.atlassian.rm.common.bridges.agile.sprints.AgileSprint.State>()
            {
                @Override
                public com.atlassian.rm.common.bridges.agile.sprints.AgileSprint.State apply(final AgileSprint.State input)
                {
                    return com.atlassian.rm.common.bridges.agile.sprints.AgileSprint.State.valueOf(input.name());
                }
            }
        ));
    }

    /**
     * The single place where a bridge sprint becomes this layer's AgileSprint, shared by the
     * lookup by id and the list transform.
     */
    private static AgileSprint transformSprint(final com.atlassian.rm.common.bridges.agile.sprints.AgileSprint sprint)
    {
        return new JiraAgileSprint(sprint);
    }

}
