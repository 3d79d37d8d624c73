/*
 * Adapts ability create and delete calls to the team-management AbilityService, which is reached
 * through a BundleServiceAccessor. Each method builds a fresh accessor from the injected provider
 * and runs a ServiceCallback that makes a single service call, then returns that call's result.
 * Any exception from building the accessor or from the service goes to ExceptionHandler, which
 * turns it into one of the bridge's declared exceptions.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.ability;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.teams.api.ability.AbilityService;
import com.atlassian.rm.teams.api.ability.CreateAbilityRequest;
import com.atlassian.rm.teams.api.ability.CreateAbilityResponse;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.bridges.teams.impl00.ability.AbilityServiceBridge00")
@SupportedVersions (all = true)
class AbilityServiceBridge00 implements AbilityServiceBridge
{
    // Injected once and used by each call to build a new AbilityService accessor; no accessor is
    // kept between calls.
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    AbilityServiceBridge00 (final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    public boolean delete(final long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        try
        {
            // The accessor is created inside the try, so a runtime failure while obtaining it is
            // mapped by ExceptionHandler just like a failure in the service call.
            BundleServiceAccessor<AbilityService> serviceAccessor =
                    bundleServiceAccessorProvider.createServiceAccessor(AbilityService.class);
            return serviceAccessor.perform(new ServiceCallback<AbilityService, Boolean>()
            {
                @Override
                public Boolean perform(final AbilityService abilityService) throws Exception
                {
                    // The Boolean returned here is unboxed to the primitive result of delete after
                    // perform returns.
                    return abilityService.delete(id);
                }
            });

        }
        catch (Exception e)
        {
            // handleException never returns normally. Its generic return type only lets the call
            // sit in a return statement, so the method compiles.
            return ExceptionHandler.handleException(e);
        }
    }

    @Override
    public long create (final long personId, final long skillId) throws TeamManagementException,
            TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        try
        {
            BundleServiceAccessor<AbilityService> serviceAccessor =
                    bundleServiceAccessorProvider.createServiceAccessor(AbilityService.class);
            return serviceAccessor.perform(new ServiceCallback<AbilityService, Long>()
            {
                @Override
                public Long perform (final AbilityService abilityService) throws Exception
                {
                    // The request names an existing skill by id and leaves the skill description
                    // absent, so only personId and skillId describe the ability to create.
                    CreateAbilityResponse createAbilityResponse = abilityService.create(new CreateAbilityRequest()
                    {
                        @Override
                        public long getPersonId ()
                        {
                            return personId;
                        }

                        @Override
                        public Optional<Long> getSkillId ()
                        {
                            return Optional.of(skillId);
                        }

                        @Override
                        public Optional<SkillDescription> getSkillDescription ()
                        {
                            return Optional.absent();
                        }
                    });
                    // Only the new ability's id is passed back; nothing else from the response is
                    // used.
                    return createAbilityResponse.getAbilityId();
                }
            });
        }
        catch (Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }
}
