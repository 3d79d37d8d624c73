/*
 * Public AbilityAPI over AbilityService. create turns an AbilityDTO into a CreateAbilityRequest
 * naming a skill by id, never by a new skill description, and returns the new ability's id;
 * deleteByPersonIdAndSkillId passes straight to the service. Service exceptions become
 * APIExceptions: a missing related entity maps to NOT_FOUND, and other TeamManagementExceptions
 * map to INTERNAL_ERROR.
 */
package com.atlassian.rm.teams.publicapi.ability;

import com.atlassian.rm.common.publicapi.exception.APIErrorCode;
import com.atlassian.rm.common.publicapi.exception.APIException;
import com.atlassian.rm.teams.api.ability.AbilityService;
import com.atlassian.rm.teams.api.ability.CreateAbilityRequest;
import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityAPI;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityDTO;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The abilities' public API over the ability service: an ability gives an existing person an existing skill.
 */
@Component("com.atlassian.rm.teams.publicapi.ability.ExportedAbilityApi")
public class ExportedAbilityApi implements AbilityAPI
{
    private final AbilityService abilityService;

    @Autowired
    public ExportedAbilityApi(final AbilityService abilityService)
    {
        this.abilityService = abilityService;
    }

    @Override
    public long create(final AbilityDTO ability) throws APIException
    {
        try
        {
            // The anonymous request reads the DTO on each getter call instead of copying its
            // values up front.
            return abilityService.create(new CreateAbilityRequest()
            {
                @Override
                public long getPersonId()
                {
                    return ability.getPersonId();
                }

                @Override
                public Optional<Long> getSkillId()
                {
                    // The skill id is always present and the skill description always absent.
                    return Optional.of(ability.getSkillId());
                }

                @Override
                public Optional<SkillDescription> getSkillDescription()
                {
                    return Optional.absent();
                }
            }).getAbilityId();
        }
        catch (final RelatedEntityNotAvailableException e)
        {
            // The service's message becomes the API error message.
            throw APIErrorCode.NOT_FOUND.new Exception(e.getMessage());
        }
        catch (final TeamManagementException e)
        {
            // The API message is the cause's string form, or the text "null" when the exception
            // has no cause.
            throw APIErrorCode.INTERNAL_ERROR.new Exception(String.valueOf(e.getCause()));
        }
    }

    @Override
    public boolean deleteByPersonIdAndSkillId(final long personId, final long skillId) throws APIException
    {
        try
        {
            // Returns the service's result unchanged; any TeamManagementException becomes
            // INTERNAL_ERROR the same way as in create.
            return abilityService.deleteByPersonAndSkill(personId, skillId);
        }
        catch (final TeamManagementException e)
        {
            throw APIErrorCode.INTERNAL_ERROR.new Exception(String.valueOf(e.getCause()));
        }
    }
}
