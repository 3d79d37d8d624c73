/*
 * Checks that FeatureInformationProvider turns a FeatureAccessor into a map from feature name to
 * Boolean. The accessor below mixes Feature-annotated methods returning boolean, Boolean, null and
 * String with methods that have no annotation.
 */
package com.atlassian.rm.common.plugin.views.common.data.features;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeatureInformationProviderTest
{
    @Test
    public void testGetData() throws Exception
    {
        final FeatureInformationProvider testee =
                new FeatureInformationProvider(new TestFeatureAccessor());

        final GsonHashMap<String, Boolean> data = testee.getData();

        // Three entries are expected, for foo, bar and boo only. The String-returning method and
        // the unannotated methods must not appear.
        assertEquals(3, data.size());
        assertTrue(data.get("foo"));
        assertFalse(data.get("bar"));
        // The boo method returns null, but the entry is expected to read false rather than be
        // missing or null.
        assertFalse(data.get("boo"));
    }

    private static class TestFeatureAccessor implements FeatureAccessor
    {
        @Feature("foo")
        public boolean isFoo()
        {
            return true;
        }

        @Feature("bar")
        public Boolean isBar()
        {
            return false;
        }

        @Feature("boo")
        public Boolean isBoo()
        {
            return null;
        }

        /**
         * This method is annotated but returns a String, so the expected map leaves it out.
         */
        @Feature("wontwork")
        public String isSomeString()
        {
            return "Foo";
        }

        private boolean isBingo()
        {
            return true;
        }

        public boolean isBongo()
        {
            return true;
        }
    }
}
