// Stand-in host: the parameterised JDBC calls its services make on the host database.
package standin.host.jira;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.host.HostDatabase;

/**
 * Each call runs in its own transaction, committed before it returns.
 */
public final class Sql
{
    private Sql()
    {
    }

    public interface RowMapper<T>
    {
        T map(ResultSet rs) throws SQLException;
    }

    public static <T> List<T> list(final String sql, final RowMapper<T> mapper, final Object... params)
    {
        try (Connection connection = HostDatabase.connection(); PreparedStatement statement = prepare(connection, sql, params))
        {
            final List<T> result = new ArrayList<T>();
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    result.add(mapper.map(rs));
                }
            }
            connection.commit();
            return result;
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first row's value, or null when there is no row.
     */
    public static <T> T one(final String sql, final RowMapper<T> mapper, final Object... params)
    {
        final List<T> rows = list(sql, mapper, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int update(final String sql, final Object... params)
    {
        try (Connection connection = HostDatabase.connection(); PreparedStatement statement = prepare(connection, sql, params))
        {
            final int count = statement.executeUpdate();
            connection.commit();
            return count;
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs an INSERT ... RETURNING id and gives the new row's id.
     */
    public static long insert(final String sql, final Object... params)
    {
        return one(sql, rs -> rs.getLong(1), params);
    }

    private static PreparedStatement prepare(final Connection connection, final String sql, final Object... params) throws SQLException
    {
        final PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
        {
            if (params[i] instanceof java.util.Date && !(params[i] instanceof java.sql.Timestamp))
            {
                statement.setTimestamp(i + 1, new java.sql.Timestamp(((java.util.Date) params[i]).getTime()));
            }
            else
            {
                statement.setObject(i + 1, params[i]);
            }
        }
        return statement;
    }

    public static Long getLong(final ResultSet rs, final String column) throws SQLException
    {
        final long value = rs.getLong(column);
        return rs.wasNull() ? null : value;
    }
}
