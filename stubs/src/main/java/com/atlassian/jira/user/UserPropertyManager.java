// Stand-in for the issue tracker's API: the properties the host keeps for each user.
package com.atlassian.jira.user;

import com.opensymphony.module.propertyset.PropertySet;

public interface UserPropertyManager
{
    PropertySet getPropertySet(ApplicationUser user);
}
