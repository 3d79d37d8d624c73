// Stand-in for the issue tracker's API: connections to the host's database.
package com.atlassian.jira.ofbiz;

import java.sql.Connection;
import java.sql.SQLException;

public interface OfBizConnectionFactory
{
    /**
     * A connection of the host's pool; closing it gives it back.
     */
    Connection getConnection() throws SQLException;
}
