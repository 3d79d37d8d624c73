/*
 * Lets the persistence classes run one parameterised statement per call on the host's pooled
 * connections. list, one and update all go through run. run borrows a connection, binds the
 * arguments in order to the statement's ? placeholders, lets a callback execute the statement,
 * commits, and then returns the connection. Queries turn each row into an object through a
 * RowMapper, and any SQLException reaches callers as a PersistenceException.
 */
package com.alnono.roadmap.common.data.persistence.common;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.pkqdsl.legacy.ConnectionProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the older generation's SQL on the host's database, each statement in its own transaction; values are
 * parameters.
 */
@Component
public class PortfolioDatabase
{
    /**
     * Maps the row the cursor is on; list advances the ResultSet itself, so the mapper must not
     * call next.
     */
    public interface RowMapper<T>
    {
        T map(ResultSet rs) throws SQLException;
    }

    private final ConnectionProvider connectionProvider;

    @Autowired
    public PortfolioDatabase(final ConnectionProvider connectionProvider)
    {
        this.connectionProvider = connectionProvider;
    }

    /**
     * Reads every row into memory in result order; an empty result gives an empty list, never
     * null.
     */
    public <T> List<T> list(final String sql, final RowMapper<T> mapper, final Object... params) throws PersistenceException
    {
        return run(sql, params, statement ->
        {
            final List<T> rows = new ArrayList<T>();
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    rows.add(mapper.map(rs));
                }
            }
            return rows;
        });
    }

    /**
     * The first row's value, or null when there is none.
     */
    public <T> T one(final String sql, final RowMapper<T> mapper, final Object... params) throws PersistenceException
    {
        final List<T> rows = list(sql, mapper, params);
        // All matching rows are still read and mapped, and only the first is kept.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int update(final String sql, final Object... params) throws PersistenceException
    {
        // Returns the count of affected rows; PortfolioEstimatePersistence treats 0 as meaning the
        // row does not exist yet.
        return run(sql, params, PreparedStatement::executeUpdate);
    }

    private interface Work<T>
    {
        T on(PreparedStatement statement) throws SQLException;
    }

    private <T> T run(final String sql, final Object[] params, final Work<T> work) throws PersistenceException
    {
        try
        {
            final Connection connection = connectionProvider.borrowConnection();
            try (PreparedStatement statement = connection.prepareStatement(sql))
            {
                // JDBC numbers parameters from 1, so params[0] fills the first ?.
                for (int i = 0; i < params.length; i++)
                {
                    statement.setObject(i + 1, params[i]);
                }
                final T result = work.on(statement);
                // The commit comes after the work, so a statement that throws is never committed.
                connection.commit();
                return result;
            }
            finally
            {
                // Runs whether the work succeeded or threw, so the pool gets the connection back
                // in both cases.
                connectionProvider.returnConnection(connection);
            }
        }
        catch (final SQLException e)
        {
            throw new PersistenceException(e);
        }
    }
}
