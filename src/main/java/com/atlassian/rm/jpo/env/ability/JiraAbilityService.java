/*
 * Creates and deletes abilities that link a person to a skill, by delegating to the
 * team-management bridge and turning its failures into environment exceptions. Each call resolves
 * the bridge through the proxy. A PluginNotAvailableException becomes
 * EnvironmentTeamManagementNotAvailableException, and any other Exception is wrapped in
 * EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.ability;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridgeProxy;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.ability.JiraAbilityService")
class JiraAbilityService implements EnvironmentAbilityService
{
    private final AbilityServiceBridgeProxy abilityServiceBridgeProxy;

    @Autowired
    JiraAbilityService(AbilityServiceBridgeProxy abilityServiceBridgeProxy)
    {
        this.abilityServiceBridgeProxy = abilityServiceBridgeProxy;
    }

    @Override
    public boolean delete(long id) throws EnvironmentServiceException
    {
        try
        {
            // get() is called on every invocation rather than stored in a field, so the bridge is
            // resolved per call; the returned boolean is passed through unchanged.
            return abilityServiceBridgeProxy.get().delete(id);
        }
        catch (PluginNotAvailableException e)
        {
            // The specific catch clauses must stay above catch (Exception), which would otherwise
            // make them unreachable and fail to compile.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception ex)
        {
            throw new EnvironmentServiceException(ex);
        }
    }

    @Override
    public long create(long personId, long skillId) throws EnvironmentServiceException, EnvironmentRelatedEntityNotAvailableException
    {
        try
        {
            return abilityServiceBridgeProxy.get().create(personId, skillId);
        }
        catch (RelatedEntityNotAvailableException e)
        {
            // Only create maps this case, and the bridge exception is not attached as the cause.
            throw new EnvironmentRelatedEntityNotAvailableException();
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception ex)
        {
            throw new EnvironmentServiceException(ex);
        }
    }
}
