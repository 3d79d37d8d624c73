package com.alnono.roadmap.common.extensions.users;

import java.util.Set;

/**
 * The current user as the older generation's permissions see it: the user's key, the names of the user's groups,
 * and whether the user administers the host.
 */
public class UserData
{
    private final String key;
    /**
     * Group names are kept as given. Permission matching lower-cases them.
     */
    private final Set<String> groupIds;
    private final boolean administrator;
    /**
     * Separate from the administrator flag. This class sets no relation between the two.
     */
    private final boolean sysAdmin;

    public UserData(final String key, final Set<String> groupIds, final boolean administrator, final boolean sysAdmin)
    {
        this.key = key;
        this.groupIds = groupIds;
        this.administrator = administrator;
        this.sysAdmin = sysAdmin;
    }

    public String getKey()
    {
        return key;
    }

    public Set<String> getGroupIds()
    {
        // The same set that was passed in, not a copy.
        return groupIds;
    }

    public boolean isAdministrator()
    {
        return administrator;
    }

    public boolean isSysAdmin()
    {
        return sysAdmin;
    }
}
