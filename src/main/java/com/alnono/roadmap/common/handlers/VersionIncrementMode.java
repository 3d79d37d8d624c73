package com.alnono.roadmap.common.handlers;

/**
 * Whether a request that changes a plan raises its version (or the changed entity's).
 */
public enum VersionIncrementMode
{
    /**
     * The only mode there is, so every annotation that names a mode asks for a raise.
     */
    On
}
