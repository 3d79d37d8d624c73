// Stand-in host: the agile add-on's data, read and written with parameterised SQL (tables: standin/schema/60_agile.sql).
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.sprint.Sprint;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import standin.host.HostDatabase;
import standin.host.jira.Sql;

/**
 * Static SQL helpers that keep boards, sprints, issues' sprint memberships and ranks in tables. A
 * sprint's state is stored as two flags, started and closed: closed wins, and neither flag means
 * future. Each new sprint takes its board's highest sequence plus one. An issue's membership is
 * one sprint-field value row per sprint id, kept as text. A domain's ranks are rewritten in one
 * transaction as fixed-width strings spaced by 100, so position 0 becomes 0|0000000100: and they
 * sort in the given order.
 */
public final class AgileData
{
    private static final String BOARD_COLUMNS = "id, name, saved_filter_id, board_type, sprints_enabled";
    private static final String SPRINT_COLUMNS = "id, name, rapid_view_id, started, closed, start_date, end_date, complete_date, sequence";

    private AgileData()
    {
    }

    // boards

    static long insertBoard(final String name, final Long filterId, final RapidView.Type type, final String estimateType,
                            final String estimateFieldId)
    {
        return Sql.insert("INSERT INTO gh_rapidview (name, saved_filter_id, board_type, sprints_enabled, estimate_type, estimate_field_id) "
                + "VALUES (?, ?, ?, ?, ?, ?) RETURNING id", name, filterId, type.name(), type == RapidView.Type.SCRUM, estimateType, estimateFieldId);
    }

    static RapidView board(final long id)
    {
        return Sql.one("SELECT " + BOARD_COLUMNS + " FROM gh_rapidview WHERE id = ?", AgileData::toBoard, id);
    }

    /**
     * The boards whose name contains the text, ignoring case, by name.
     */
    static List<RapidView> boardsNamed(final String partialName)
    {
        return Sql.list("SELECT " + BOARD_COLUMNS + " FROM gh_rapidview WHERE name ILIKE ? ORDER BY name, id", AgileData::toBoard,
                "%" + (partialName == null ? "" : partialName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")) + "%");
    }

    static void deleteBoard(final long id)
    {
        Sql.update("DELETE FROM gh_column_status WHERE rapid_view_id = ?", id);
        Sql.update("DELETE FROM gh_rapidview WHERE id = ?", id);
    }

    static String timezoneId(final long boardId)
    {
        return Sql.one("SELECT timezone_id FROM gh_rapidview WHERE id = ?", rs -> rs.getString(1), boardId);
    }

    static void setTimezoneId(final long boardId, final String timezoneId)
    {
        Sql.update("UPDATE gh_rapidview SET timezone_id = ? WHERE id = ?", timezoneId, boardId);
    }

    /**
     * The board's estimate type and field id.
     */
    static String[] estimate(final long boardId)
    {
        return Sql.one("SELECT estimate_type, estimate_field_id FROM gh_rapidview WHERE id = ?",
                rs -> new String[] { rs.getString(1), rs.getString(2) }, boardId);
    }

    static List<String> columnStatusIds(final long boardId)
    {
        return Sql.list("SELECT status_id FROM gh_column_status WHERE rapid_view_id = ? ORDER BY status_id", rs -> rs.getString(1), boardId);
    }

    private static RapidView toBoard(final ResultSet rs) throws SQLException
    {
        return new RapidView.RapidViewBuilder()
                .id(rs.getLong("id"))
                .name(rs.getString("name"))
                .savedFilterId(Sql.getLong(rs, "saved_filter_id"))
                .type(RapidView.Type.valueOf(rs.getString("board_type")))
                .sprintSupportEnabled(rs.getBoolean("sprints_enabled"))
                .build();
    }

    // sprints

    static Sprint sprint(final long id)
    {
        return Sql.one("SELECT " + SPRINT_COLUMNS + " FROM gh_sprint WHERE id = ?", AgileData::toSprint, id);
    }

    /**
     * The board's sprints in these states, by sequence.
     */
    static List<Sprint> sprintsOfBoard(final long boardId, final Set<Sprint.State> states)
    {
        final List<Sprint> sprints = Sql.list("SELECT " + SPRINT_COLUMNS + " FROM gh_sprint WHERE rapid_view_id = ? ORDER BY sequence, id",
                AgileData::toSprint, boardId);
        sprints.removeIf(sprint -> !states.contains(sprint.getState()));
        return sprints;
    }

    static long insertSprint(final Sprint sprint)
    {
        return Sql.insert("INSERT INTO gh_sprint (name, rapid_view_id, started, closed, start_date, end_date, complete_date, sequence) "
                        + "SELECT ?, ?, ?, ?, ?, ?, ?, COALESCE(MAX(sequence), 0) + 1 FROM gh_sprint WHERE rapid_view_id = ? RETURNING id",
                sprint.getName(), sprint.getRapidViewId(), sprint.getState() != Sprint.State.FUTURE, sprint.getState() == Sprint.State.CLOSED,
                timestamp(sprint.getStartDate()), timestamp(sprint.getEndDate()), timestamp(sprint.getCompleteDate()), sprint.getRapidViewId());
    }

    static void updateSprint(final Sprint sprint)
    {
        Sql.update("UPDATE gh_sprint SET name = ?, started = ?, closed = ?, start_date = ?, end_date = ?, complete_date = ? WHERE id = ?",
                sprint.getName(), sprint.getState() != Sprint.State.FUTURE, sprint.getState() == Sprint.State.CLOSED,
                timestamp(sprint.getStartDate()), timestamp(sprint.getEndDate()), timestamp(sprint.getCompleteDate()), sprint.getId());
    }

    static void swapSequences(final Sprint sprint1, final Sprint sprint2)
    {
        Sql.update("UPDATE gh_sprint SET sequence = CASE id WHEN ? THEN ? ELSE ? END WHERE id IN (?, ?)",
                sprint1.getId(), sprint2.getSequence(), sprint1.getSequence(), sprint1.getId(), sprint2.getId());
    }

    static void deleteSprint(final long id)
    {
        Sql.update("DELETE FROM gh_sprint WHERE id = ?", id);
    }

    private static Sprint toSprint(final ResultSet rs) throws SQLException
    {
        return Sprint.builder()
                .id(rs.getLong("id"))
                .name(rs.getString("name"))
                .rapidViewId(rs.getLong("rapid_view_id"))
                .state(rs.getBoolean("closed") ? Sprint.State.CLOSED : rs.getBoolean("started") ? Sprint.State.ACTIVE : Sprint.State.FUTURE)
                .sequence(rs.getLong("sequence"))
                .startDate(dateTime(rs.getTimestamp("start_date")))
                .endDate(dateTime(rs.getTimestamp("end_date")))
                .completeDate(dateTime(rs.getTimestamp("complete_date")))
                .build();
    }

    // sprint membership: the sprint field's values

    /**
     * The sprints (by id) the issue is or was in.
     */
    public static List<Long> sprintIdsOfIssue(final Long issueId, final Long sprintFieldId, final boolean openSprintsOnly)
    {
        return Sql.list("SELECT s.id FROM customfieldvalue v JOIN gh_sprint s ON CAST(s.id AS VARCHAR) = v.stringvalue "
                        + "WHERE v.issue = ? AND v.customfield = ? AND (? = FALSE OR s.closed = FALSE) ORDER BY s.sequence, s.id",
                rs -> rs.getLong(1), issueId, sprintFieldId, openSprintsOnly);
    }

    static List<Long> issueIdsOfSprint(final long sprintId, final Long sprintFieldId)
    {
        return Sql.list("SELECT issue FROM customfieldvalue WHERE customfield = ? AND stringvalue = ? ORDER BY issue",
                rs -> rs.getLong(1), sprintFieldId, String.valueOf(sprintId));
    }

    /**
     * Takes the issues out of the open sprints they are in; the closed sprints they were in stay their history.
     */
    static void removeFromOpenSprints(final Collection<Long> issueIds, final Long sprintFieldId)
    {
        for (final Long issueId : issueIds)
        {
            Sql.update("DELETE FROM customfieldvalue v WHERE v.issue = ? AND v.customfield = ? AND NOT EXISTS "
                    + "(SELECT 1 FROM gh_sprint s WHERE CAST(s.id AS VARCHAR) = v.stringvalue AND s.closed)", issueId, sprintFieldId);
        }
    }

    static void addToSprint(final Collection<Long> issueIds, final Long sprintFieldId, final long sprintId)
    {
        for (final Long issueId : issueIds)
        {
            Sql.update("INSERT INTO customfieldvalue (issue, customfield, stringvalue) SELECT ?, ?, ? WHERE NOT EXISTS "
                    + "(SELECT 1 FROM customfieldvalue WHERE issue = ? AND customfield = ? AND stringvalue = ?)",
                    issueId, sprintFieldId, String.valueOf(sprintId), issueId, sprintFieldId, String.valueOf(sprintId));
        }
    }

    // ranks

    /**
     * The ids ranked in the domain, in rank order.
     */
    static List<Long> rankedIds(final long domain)
    {
        return Sql.list("SELECT issue_id FROM gh_lexorank WHERE field_id = ? ORDER BY rank", rs -> rs.getLong(1), domain);
    }

    /**
     * Rewrites the domain's ranks so the ids rank in this order.
     */
    static void rewriteRanks(final long domain, final List<Long> order)
    {
        try (Connection connection = HostDatabase.connection())
        {
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM gh_lexorank WHERE field_id = ?"))
            {
                delete.setLong(1, domain);
                delete.executeUpdate();
            }
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO gh_lexorank (field_id, issue_id, rank) VALUES (?, ?, ?)"))
            {
                for (int i = 0; i < order.size(); i++)
                {
                    insert.setLong(1, domain);
                    insert.setLong(2, order.get(i));
                    insert.setString(3, rankValue(i));
                    insert.addBatch();
                }
                insert.executeBatch();
            }
            connection.commit();
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rank of the position: fixed width, so ranks order as their strings do.
     */
    static String rankValue(final int position)
    {
        return String.format("0|%010d:", (position + 1L) * 100);
    }

    static Map<Long, String> rankValues(final long domain)
    {
        final Map<Long, String> values = new LinkedHashMap<Long, String>();
        for (final String[] row : Sql.list("SELECT issue_id, rank FROM gh_lexorank WHERE field_id = ? ORDER BY rank",
                rs -> new String[] { rs.getString(1), rs.getString(2) }, domain))
        {
            values.put(Long.valueOf(row[0]), row[1]);
        }
        return values;
    }

    /**
     * The id's rank in the domain, or null.
     */
    static String rankValue(final long domain, final long id)
    {
        return Sql.one("SELECT rank FROM gh_lexorank WHERE field_id = ? AND issue_id = ?", rs -> rs.getString(1), domain, id);
    }

    static void deleteRanks(final Collection<Long> ids)
    {
        for (final Long id : ids)
        {
            Sql.update("DELETE FROM gh_lexorank WHERE issue_id = ?", id);
        }
    }

    private static Timestamp timestamp(final DateTime dateTime)
    {
        return dateTime == null ? null : new Timestamp(dateTime.getMillis());
    }

    private static DateTime dateTime(final Timestamp timestamp)
    {
        return timestamp == null ? null : new DateTime(timestamp.getTime());
    }
}
