/*
 * Looks up a frontend fragment's HTML through Jira's FrontendFragmentsManager and returns it in a
 * Fragment value together with the requested name; the class is registered as a Spring component
 * under its fully qualified name.
 */
package com.atlassian.rm.common.env.fragment;

import com.atlassian.jira.frontend.FrontendFragmentsManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.fragment.JiraFrontendFragmentService")
public class JiraFrontendFragmentService implements EnvironmentFrontendFragmentService
{
    private final FrontendFragmentsManager frontendFragmentsManager;

    @Autowired
    public JiraFrontendFragmentService(final FrontendFragmentsManager frontendFragmentsManager)
    {
        this.frontendFragmentsManager = frontendFragmentsManager;
    }

    @Override
    public Fragment getFragment(final FragmentIdentifier identifier)
    {
        String fragmentName = identifier.getName();
        // Only the identifier's name reaches the manager, and the same name is reused for the
        // returned Fragment, so the result always carries the name that was asked for.
        String fragmentHtml = frontendFragmentsManager.getFragment(fragmentName);
        return new Fragment(fragmentName, fragmentHtml);
    }
}
