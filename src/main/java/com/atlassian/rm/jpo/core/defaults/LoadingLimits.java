package com.atlassian.rm.jpo.core.defaults;

/**
 * The limits an issue load keeps to when the plug-in's configuration sets none.
 */
public final class LoadingLimits
{
    /**
     * The most projects a plan's issue sources may cover.
     */
    public static final long PROJECTS = 100L;

    /**
     * This class holds constants only; the private constructor prevents instances.
     */
    private LoadingLimits()
    {
    }
}
