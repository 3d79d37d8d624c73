/*
 * Adapts the bridge's skill operations onto the team-management SkillService reached through a
 * bundle service accessor. Each method creates a new accessor from the injected provider, runs one
 * ServiceCallback against the SkillService, and converts between bridge and API skill types inside
 * it. Reads produce DefaultSkill objects. Writes wrap the bridge requests in anonymous API
 * implementations that read from the request on demand. Every exception goes to ExceptionHandler,
 * whose result is cast to the method's return type.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.skills;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.skills.CreateSkillRequest;
import com.atlassian.rm.jpo.bridges.teams.api.skills.DefaultSkill;
import com.atlassian.rm.jpo.bridges.teams.api.skills.Skill;
import com.atlassian.rm.jpo.bridges.teams.api.skills.SkillServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.skills.UpdateSkillRequest;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.atlassian.rm.teams.api.skill.SkillService;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Skill Service implementation to deal with syncing skills between TP and TM
 */
@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.skills.SkillServiceBridge00")
@SupportedVersions (all = true)
public class SkillServiceBridge00 implements SkillServiceBridge
{
    // Set once by the constructor and used to create a fresh SkillService accessor on every call.
    // No accessor or service is held between calls.
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public SkillServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    // Looks up skills in one batch and returns them keyed by skill id. Ids the service does not
    // return are missing from the map.
    @Override
    public Map<Long, Skill> get(final Collection<Long> ids) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<SkillService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(SkillService.class);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<SkillService, Map<Long, Skill>>()
            {
                @Override
                public Map<Long, Skill> perform(final SkillService skillService) throws Exception
                {
                    // The ids are first copied into a HashSet, which collapses duplicates: ids [3,
                    // 3, 8] are sent as {3, 8}. A null collection fails inside Sets.newHashSet and
                    // is handled in the catch block.
                    List<com.atlassian.rm.teams.api.skill.Skill> apiSkills = skillService.getSkills(Sets.newHashSet(ids));

                    Map<Long, Skill> skillMap = Maps.newHashMap();

                    for (com.atlassian.rm.teams.api.skill.Skill apiSkill : apiSkills)
                    {
                        // Only the title and the shareable flag are taken from the API skill's
                        // description into the bridge skill.
                        DefaultSkill skill = new DefaultSkill(apiSkill.getId(), apiSkill.getSkillDescription().getTitle(),
                                apiSkill.getSkillDescription().isShareable());
                        skillMap.put(apiSkill.getId(), skill);
                    }

                    return skillMap;
                }
            });
        }
        catch (Exception e)
        {
            // Unchecked cast of the handler's result to the map type.
            return (Map<Long, Skill>) ExceptionHandler.handleException(e);
        }
    }

    // Creates a skill from the request's title and shareable flag and returns the id reported by
    // addSkill.
    @Override
    public long create(final CreateSkillRequest createSkillRequest) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<SkillService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(SkillService.class);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<SkillService, Long>()
            {
                @Override
                public Long perform(final SkillService skillService) throws Exception
                {
                    // The anonymous SkillDescription reads the request each time a getter is
                    // called instead of copying the values up front.
                    return skillService.addSkill(new SkillDescription()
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
            });
        }
        catch (Exception e)
        {
            return (Long) ExceptionHandler.handleException(e);
        }
    }

    // Removes the skill unconditionally through removeSkill and passes its boolean result through.
    @Override
    public boolean delete(final long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<SkillService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(SkillService.class);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<SkillService, Boolean>()
            {
                @Override
                public Boolean perform(final SkillService skillService) throws Exception
                {
                    return skillService.removeSkill(id);
                }
            });
        }
        catch (Exception e)
        {
            return (Boolean) ExceptionHandler.handleException(e);
        }
    }

    // Delegates to removeSkillIfNotShared. The service decides whether the removal happens and
    // reports it in the returned boolean.
    @Override
    public boolean deleteIfNotShared(final long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<SkillService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(SkillService.class);

        try
        {
            return serviceAccessor.perform(new ServiceCallback<SkillService, Boolean>()
            {
                @Override
                public Boolean perform(final SkillService skillService) throws Exception
                {
                    return skillService.removeSkillIfNotShared(id);
                }
            });
        }
        catch (Exception e)
        {
            return (Boolean) ExceptionHandler.handleException(e);
        }
    }

    // Updates an existing skill. The skill id is passed separately from the changed fields.
    @Override
    public void update(final UpdateSkillRequest updateSkillRequest) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        BundleServiceAccessor<SkillService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(SkillService.class);

        try
        {
            serviceAccessor.perform(new ServiceCallback<SkillService, Void>()
            {
                @Override
                public Void perform(final SkillService skillService) throws Exception
                {
                    // The anonymous API request exposes the bridge request's Optional title and
                    // shareable values, reading them only when the service asks.
                    skillService.update(updateSkillRequest.getSkillId(), new com.atlassian.rm.teams.api.skill.UpdateSkillRequest()
                    {
                        @Override
                        public Optional<String> getTitle()
                        {
                            return updateSkillRequest.getTitle();
                        }

                        @Override
                        public Optional<Boolean> getShareable()
                        {
                            return updateSkillRequest.getSharable();
                        }
                    });
                    // Void callbacks must return null.
                    return null;
                }
            });
        }
        catch (Exception e)
        {
            // The handler's result is ignored because update returns nothing.
            ExceptionHandler.handleException(e);
        }
    }
}
