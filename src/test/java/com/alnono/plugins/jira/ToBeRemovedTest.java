/*
 * Holds one test whose assertion compares the literal 4 with itself.
 */
package com.alnono.plugins.jira;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToBeRemovedTest {

    @Test
    public void imJustADummyTest() {
        assertEquals(4,4);
    }
}
