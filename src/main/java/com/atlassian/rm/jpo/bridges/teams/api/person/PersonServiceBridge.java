package com.atlassian.rm.jpo.bridges.teams.api.person;

/**
 * Hands out the person services of the team management plug-in.
 */
public interface PersonServiceBridge
{
}
