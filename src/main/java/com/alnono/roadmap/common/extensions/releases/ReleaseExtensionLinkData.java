package com.alnono.roadmap.common.extensions.releases;

/**
 * A version a release is linked to, as a plan shows it.
 */
public interface ReleaseExtensionLinkData
{
}
