package com.alnono.roadmap.common.extensions.releases;

/**
 * What went wrong writing a release to its versions.
 */
public interface ReleaseSyncResult
{
}
