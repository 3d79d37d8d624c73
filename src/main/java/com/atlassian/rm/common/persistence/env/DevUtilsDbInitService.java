/*
 * Prepares a database once, then hands out connections to it.
 */
package com.atlassian.rm.common.persistence.env;

import java.sql.Connection;
import java.sql.SQLException;

public interface DevUtilsDbInitService
{
    void init() throws Exception;
    Connection getConnection() throws SQLException;
}
