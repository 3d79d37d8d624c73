package com.atlassian.rm.common.env.fragment;

/**
 * Resolves frontend fragments by identifier; implementations decide how each identifier maps to a
 * fragment.
 */
public interface EnvironmentFrontendFragmentService
{
    /**
     * Return the frontend fragment identified by {@code identifier}.
     */
    Fragment getFragment(FragmentIdentifier identifier);
}
