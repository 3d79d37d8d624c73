package com.alnono.roadmap.common.extensions.projects;

/**
 * The host's projects as the older generation's plans take them; nothing asks it through this type yet.
 */
public interface ProjectExtension
{
}
