package com.alnono.roadmap.common.rest.common;

/**
 * The entity a request names does not exist (in the plan).
 */
public class EntityNotFoundException extends Exception
{
}
