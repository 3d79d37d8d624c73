/*
 * Unit tests for PluginJiraDatabaseTableNameConverter, run against a subclass built with the
 * prefix "FOO_". They check that an entity's @Table value becomes the prefix plus an upper-case
 * underscored name, that a getter maps to an upper-case column name, and that repeated lookups
 * return the identical String object, which the tests take as proof of caching.
 */
package com.atlassian.rm.common.plugin.ao;

import com.atlassian.rm.common.persistence.AOEntity;

import java.lang.reflect.Method;

import net.java.ao.schema.Table;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PluginJiraDatabaseTableNameConverterTest {

    private TestPluginJiraDatabaseTableNameConverter examinee;

    @Before
    public void setUp() {
        this.examinee = new TestPluginJiraDatabaseTableNameConverter();
    }

    @Test
    public void testGetUnknownTable() {
        final String tableName = examinee.getTableName(TestEntitySchema.class);
        // The expected value shows "testEntitySchema1" upper-cased with an underscore inserted at
        // each case change, giving "TEST_ENTITY_SCHEMA1" after the prefix.
        assertEquals(examinee.getAoTablePrefix() + "TEST_ENTITY_SCHEMA1", tableName);
    }

    @Test
    public void testGetTableCaching() {
        final String tableName = examinee.getTableName(TestEntitySchema.class);
        final String tableName2 = examinee.getTableName(TestEntitySchema.class);
        assertEquals(examinee.getAoTablePrefix() + "TEST_ENTITY_SCHEMA1", tableName);
        // Reference equality, not equals: the second call must hand back the very instance the
        // first call produced.
        assertTrue(tableName == tableName2);
    }

    @Test
    public void testGetColumn() throws NoSuchMethodException {
        final Method method = TestEntitySchema.class.getMethod("getSomething");
        final String columnName = examinee.getColumnName(method);

        // The expected name shows the "get" prefix dropped and the rest upper-cased.
        assertEquals("SOMETHING", columnName);
    }

    @Test
    public void testGetColumnCaching() throws NoSuchMethodException {
        final Method method = TestEntitySchema.class.getMethod("getSomething");
        final String columnName = examinee.getColumnName(method);
        final String columnName2 = examinee.getColumnName(method);

        assertEquals("SOMETHING", columnName);
        assertTrue(columnName == columnName2); // object identity check, we count on caching so we should get hit
        // test caching, we must get back the same object when asking for the same
    }

    /**
     * Passes a fixed prefix to the converter's constructor.
     */
    private static class TestPluginJiraDatabaseTableNameConverter extends PluginJiraDatabaseTableNameConverter {

        public TestPluginJiraDatabaseTableNameConverter() {
            super("FOO_");
        }
    }

    @Table("testEntitySchema1")
    private interface TestEntitySchema extends AOEntity {

        Double getSomething();
    }
}
