package com.alnono.roadmap.common.extensions.info;

/**
 * The host's facts the older generation's issue data is built with; the issue status data takes it and reads
 * nothing from it yet.
 */
public interface InfoExtension
{
}
