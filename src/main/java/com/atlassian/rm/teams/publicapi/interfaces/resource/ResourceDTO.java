package com.atlassian.rm.teams.publicapi.interfaces.resource;

/**
 * A resource (a person in a team) as the public API names it; its endpoint serves the resource's availabilities.
 */
public class ResourceDTO
{
}
