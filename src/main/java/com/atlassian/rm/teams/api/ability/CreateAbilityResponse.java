package com.atlassian.rm.teams.api.ability;

/**
 * The ability a request made.
 */
public interface CreateAbilityResponse
{
    /**
     * The id that AbilityService.delete takes to remove the ability.
     */
    long getAbilityId();
}
