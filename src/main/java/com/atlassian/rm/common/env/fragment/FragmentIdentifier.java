package com.atlassian.rm.common.env.fragment;

/**
 * Defines an interface to identify fragments.
 */
public interface FragmentIdentifier
{
    /**
     * Fragment name
     */
    String getName();
}
