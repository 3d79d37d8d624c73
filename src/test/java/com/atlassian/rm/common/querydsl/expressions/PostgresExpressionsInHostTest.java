/*
 * Starts a Launcher host once for the class and runs QueryDSL expressions through the host's
 * DatabaseProvider bean against PostgreSQL. It checks aggregates that line up values by key,
 * distinct array aggregates, JSONB path text read as text, long and double, and array casts,
 * containment, overlap, length and unnest. It also checks that a timestamp built from milliseconds
 * converts back to the same milliseconds. run and value route every query through the same bean,
 * and value selects a single expression without a FROM.
 */
package com.atlassian.rm.common.querydsl.expressions;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QCustomFieldValue;
import com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl.QProject;
import com.google.common.collect.ImmutableSet;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;

import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The query expressions as PostgreSQL runs them, through the plug-in's database access (schema standin_test).
 */
public class PostgresExpressionsInHostTest
{
    private static Launcher launcher;

    @BeforeClass
    public static void start()
    {
        // Set ahead of building the launcher so it is in place when the host starts.
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    private static <T> T run(final PersistenceFunction<T> query) throws Exception
    {
        // Each query borrows a connection from the host's DatabaseProvider bean.
        return launcher.getBean(DatabaseProvider.class).run(query);
    }

    private static <T> T value(final Expression<T> expression) throws Exception
    {
        return run(connection -> connection.query().select(expression).fetchOne());
    }

    @Test
    public void joinSafeAggregatesLineUpByKeyAndDistinctAggregatesDropNullsAndExcludedValues() throws Exception
    {
        // A negative id taken from the clock, so each run writes its rows under an issue id of its
        // own.
        final long issue = -System.nanoTime();
        // Rows go in with customfield 3, 1, 2, 4. Ordered by customfield, the strings are a, null,
        // c, a and the numbers are 1, 2, null, 4.
        Sql.update("INSERT INTO customfieldvalue (issue, customfield, stringvalue, numbervalue) VALUES (?, 3, 'c', NULL), (?, 1, 'a', 1), "
                + "(?, 2, NULL, 2), (?, 4, 'a', 4)", issue, issue, issue, issue);
        final QCustomFieldValue value = new QCustomFieldValue("v");

        final Tuple row = run(connection -> connection.query()
                .select(JpoExpressions.createJoinSafeAggregate(value.customfield, value.stringvalue),
                        JpoExpressions.createJoinSafeAggregateWithCast(value.customfield, value.numbervalue, CastExpression.TO_LONG_ARRAY),
                        JpoExpressions.distinctNonNullArrayAggregation(value.stringvalue),
                        JpoExpressions.distinctNonNullArrayAggregation(value.customfield, ImmutableSet.of(2L, 3L)))
                .from(value).where(value.issue.eq(issue)).fetchOne());

        // The join-safe aggregates keep the nulls in customfield order. The distinct string
        // aggregate drops the null and the repeated "a", leaving a and c. The customfield
        // aggregate drops the excluded 2 and 3, leaving 1 and 4.
        assertThat(row.toArray()).containsExactly(new String[] {"a", null, "c", "a"}, new Long[] {1L, 2L, null, 4L}, new String[] {"a", "c"},
                new Long[] {1L, 4L});
        final QProject project = new QProject("p");
        // The left join on FALSE matches no value row, so the aggregate sees only nulls.
        final String[] unmatched = run(connection -> connection.query().select(JpoExpressions.createJoinSafeAggregate(value.customfield, value.stringvalue))
                .from(project).leftJoin(value).on(Expressions.FALSE).fetchFirst());
        // An aggregate over no matched rows yields null rather than an array of nulls.
        assertThat(unmatched).isNull();
    }

    @Test
    public void jsonbPathsArraysAndTimestampsReadAsThePlugInsPropertiesNeed() throws Exception
    {
        // Every JSON value is a string, so the long and double reads below convert from text.
        final CastExpression<Jsonb> json = CastExpression.TO_JSONB.create(Expressions.constant("{\"plans\": \"3,17\", \"start\": \"1500\", \"points\": \"2.5\"}"));
        // Splits "3,17" on the comma into the text elements "3" and "17".
        final StringToArrayExpression plans = StringToArrayExpression.create(JsonbExtractPathTextExpression.create(json, "plans"), ",");

        assertThat(value(plans)).containsExactly("3", "17");
        // A path missing from the object reads as null, not as an error.
        assertThat(value(JsonbExtractPathTextExpression.create(json, "missing"))).isNull();
        assertThat(value(JsonbExtractPathLongExpression.create(json, "start"))).isEqualTo(1500L);
        assertThat(value(JsonbExtractPathDoubleExpression.create(json, "points"))).isEqualTo(2.5);
        // After casting the elements to longs, 17 is contained and 1 is not.
        assertThat(value(ArrayContainsExpression.create(CastExpression.TO_LONG_ARRAY.create(plans), CastExpression.TO_LONG.create(Expressions.constant(17L)))))
                .isTrue();
        assertThat(value(ArrayContainsExpression.create(CastExpression.TO_LONG_ARRAY.create(plans), CastExpression.TO_LONG.create(Expressions.constant(1L)))))
                .isFalse();
        // The arrays {"3","17"} and {"9","3"} share "3", so they overlap.
        assertThat(value(ArrayOverlapExpression.create(CastExpression.TO_STRING_ARRAY.create(plans), CastExpression.TO_STRING_ARRAY.create(Expressions.constant(new String[] {"9", "3"})))))
                .isTrue();
        assertThat(value(ArrayLengthExpression.create(plans))).isEqualTo(2);
        // Unnest gives one row per element, in array order.
        final java.util.List<String> elements = run(connection -> connection.query().select(UnnestExpression.create(plans)).fetch());
        assertThat(elements).containsExactly("3", "17");
        final long millis = 1700000000123L;
        final Timestamp timestamp = value(TimestampExpression.createFromMilliseconds(millis));
        // Converting back through UTC returns the same milliseconds, including the 123 ms
        // fraction.
        assertThat(value(TimeStampWithUTCToMillisExpression.create(TimestampExpression.createFromMilliseconds(millis)))).isEqualTo(millis);
        assertThat(timestamp.toString()).isEqualTo("2023-11-14 22:13:20.123");
    }
}
