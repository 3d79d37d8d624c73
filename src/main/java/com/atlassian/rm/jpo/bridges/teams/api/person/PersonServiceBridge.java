package com.atlassian.rm.jpo.bridges.teams.api.person;

import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.PersonService;

/**
 * Hands out the person services of the team management plug-in.
 */
public interface PersonServiceBridge
{
    PersonService getPersonService() throws Exception;

    EnrichedPersonService getEnrichedPersonService() throws Exception;
}
