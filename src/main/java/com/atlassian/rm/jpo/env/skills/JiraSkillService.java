/*
 * Exposes skill lookup, creation, deletion and update to the environment layer. It delegates each
 * one to a SkillServiceBridge obtained from the injected proxy on every call. Environment requests
 * are adapted into bridge request types through anonymous classes that read the caller's request
 * lazily, and bridge skills are adapted back into environment Skill objects. Each method
 * translates failures the same way: PluginNotAvailableException becomes
 * EnvironmentTeamManagementNotAvailableException and any other exception becomes
 * EnvironmentServiceException. update additionally maps TeamManagementEntityNotAvailableException
 * to EnvironmentEntityNotFoundException.
 */
package com.atlassian.rm.jpo.env.skills;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.skills.CreateSkillRequest;
import com.atlassian.rm.jpo.bridges.teams.api.skills.SkillServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.skills.SkillServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.skills.UpdateSkillRequest;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.skills.JiraSkillService")
class JiraSkillService implements EnvironmentSkillService
{
    private static final Log LOGGER = Log.with(JiraSkillService.class);

    // The proxy is kept instead of a bridge, so each method asks it for a bridge on every
    // invocation.
    private final SkillServiceBridgeProxy skillServiceBridgeProxy;

    @Autowired
    public JiraSkillService(SkillServiceBridgeProxy skillServiceBridgeProxy)
    {
        this.skillServiceBridgeProxy = skillServiceBridgeProxy;
    }

    @Override
    public Map<Long, Skill> get(Collection<Long> ids) throws EnvironmentServiceException
    {
        try
        {
            SkillServiceBridge skillService = skillServiceBridgeProxy.get();
            Map<Long, com.atlassian.rm.jpo.bridges.teams.api.skills.Skill> bridgeSkillMap = skillService.get(ids);

            // Maps.transformEntries returns a lazy view backed by the bridge's map, not a copy.
            // Each read builds a fresh Skill wrapper, and that wrapper reads id, title and
            // shareable flag from the bridged skill on every call. The map key is ignored by the
            // transformer.
            return Maps.transformEntries(bridgeSkillMap, new Maps.EntryTransformer<Long, com.atlassian.rm.jpo.bridges.teams.api.skills.Skill, Skill>()
            {
                @Override
                public Skill transformEntry(Long aLong, final com.atlassian.rm.jpo.bridges.teams.api.skills.Skill skill)
                {
                    return new Skill()
                    {
                        @Override
                        public long getId()
                        {
                            return skill.getId();
                        }

                        @Override
                        public String getTitle()
                        {
                            return skill.getTitle();
                        }

                        @Override
                        public boolean isShareable()
                        {
                            return skill.isShareable();
                        }
                    };
                }
            });
        }
        catch (PluginNotAvailableException e)
        {
            // Caught ahead of the general handler so an unavailable plugin keeps its own exception
            // type instead of becoming EnvironmentServiceException.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public long create(final EnvironmentCreateSkillRequest createSkillRequest) throws EnvironmentServiceException
    {
        try
        {
            SkillServiceBridge skillService = skillServiceBridgeProxy.get();
            // The anonymous request reads title and shareable flag from the caller's request each
            // time the bridge asks, rather than copying them up front. The id the bridge returns
            // is passed back unchanged.
            return skillService.create(new CreateSkillRequest()
            {
                @Override
                public String getTitle()
                {
                    return createSkillRequest.getTitle();
                }

                @Override
                public boolean isShareable()
                {
                    return createSkillRequest.isShareable();
                }
            });
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean delete(final long id) throws EnvironmentServiceException
    {
        try
        {
            SkillServiceBridge skillService = skillServiceBridgeProxy.get();
            // Passes the bridge's boolean result through unchanged.
            return skillService.delete(id);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean deleteIfNotShared(final long id) throws EnvironmentServiceException
    {
        try
        {
            SkillServiceBridge skillService = skillServiceBridgeProxy.get();
            // The not-shared check is left entirely to the bridge. This method adds no condition
            // of its own and returns the bridge's boolean as is.
            return skillService.deleteIfNotShared(id);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public void update(final EnvironmentUpdateSkillRequest updateSkillRequest) throws EnvironmentServiceException
    {
        try
        {
            SkillServiceBridge skillService = skillServiceBridgeProxy.get();
            // Title and sharable are Optionals passed straight through, so an absent value reaches
            // the bridge as absent rather than being defaulted here.
            skillService.update(new UpdateSkillRequest()
            {
                @Override
                public long getSkillId()
                {
                    return updateSkillRequest.getSkillId();
                }

                @Override
                public Optional<String> getTitle()
                {
                    return updateSkillRequest.getTitle();
                }

                @Override
                public Optional<Boolean> getSharable()
                {
                    return updateSkillRequest.getSharable();
                }
            });
        }
        catch (TeamManagementEntityNotAvailableException e)
        {
            // Among these methods, only update maps TeamManagementEntityNotAvailableException. It
            // is caught ahead of the general handler so that this failure surfaces as
            // EnvironmentEntityNotFoundException rather than being wrapped as a generic service
            // error.
            throw new EnvironmentEntityNotFoundException(e);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }
}
