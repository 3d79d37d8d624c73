package com.alnono.roadmap.common.extensions.releases;

/**
 * The versions a plan's releases are linked to, by their ids.
 */
public interface ReleasesExtensionData
{
}
