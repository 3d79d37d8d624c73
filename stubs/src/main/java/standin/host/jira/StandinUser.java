// Stand-in host: a user as read from its user tables.
package standin.host.jira;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.user.ApplicationUser;

/**
 * The stand-in host keeps its users in one directory (id 1); a user is its own directory user.
 */
public class StandinUser implements ApplicationUser, User
{
    private final String key;
    private final String name;

    public StandinUser(final String key, final String name)
    {
        this.key = key;
        this.name = name;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Long getId()
    {
        return Sql.one("SELECT id FROM app_user WHERE user_key = ?", rs -> rs.getLong(1), key);
    }

    @Override
    public String getUsername()
    {
        return name;
    }

    /**
     * The directory id is fixed at 1 here for every user, whereas Jira gives the id of the user
     * directory the user was actually loaded from.
     */
    @Override
    public long getDirectoryId()
    {
        return 1;
    }

    @Override
    public boolean isActive()
    {
        return Boolean.TRUE.equals(Sql.one("SELECT active FROM cwd_user WHERE lower_user_name = LOWER(?)", rs -> rs.getBoolean(1), name));
    }

    @Override
    public String getEmailAddress()
    {
        return Sql.one("SELECT email_address FROM cwd_user WHERE lower_user_name = LOWER(?)", rs -> rs.getString(1), name);
    }

    @Override
    public String getDisplayName()
    {
        return Sql.one("SELECT display_name FROM cwd_user WHERE lower_user_name = LOWER(?)", rs -> rs.getString(1), name);
    }

    @Override
    public User getDirectoryUser()
    {
        return this;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof ApplicationUser && key.equals(((ApplicationUser) o).getKey());
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return name + "(" + key + ")";
    }
}
