package com.atlassian.rm.teams.api.person;

/**
 * The persons of the team management, as other plug-ins see them.
 */
public interface PersonService
{
}
