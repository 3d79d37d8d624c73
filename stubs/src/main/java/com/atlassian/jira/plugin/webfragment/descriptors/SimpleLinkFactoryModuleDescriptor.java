// Stand-in for the issue tracker's API: the descriptor's simple-link-factory module a link factory is made for.
package com.atlassian.jira.plugin.webfragment.descriptors;

public class SimpleLinkFactoryModuleDescriptor
{
}
