/*
 * Checks the static switch of PhAssert. While it is off, checks never throw and format returns an
 * empty string. While it is on, failures carry the "[TDD] " prefix before their message.
 */
package com.rennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import junit.framework.AssertionFailedError;
import junit.framework.ComparisonFailure;

import org.junit.After;
import org.junit.Test;

public class PhAssertTest {

    /**
     * The switch is static, so it is turned off after every test to keep an enabled state from
     * leaking into later tests.
     */
    @After
    public void tearDown() {
        PhAssert.setEnable(false);
    }

    @Test
    public void disabledChecksDoNothing() {
        PhAssert.assertTrue("never", false);
        PhAssert.assertEquals(1, 2);
        PhAssert.fail("never");
        assertEquals("", PhAssert.format("m", 1, 2));
    }

    @Test
    public void enabledChecksFailWithTheTddPrefix() {
        PhAssert.setEnable(true);
        PhAssert.assertTrue("holds", true);

        try {
            PhAssert.assertTrue("broken", false);
            fail();
        } catch (AssertionFailedError e) {
            assertEquals("[TDD] broken", e.getMessage());
        }
        try {
            PhAssert.assertEquals("names", "ab", "ac");
            fail();
        } catch (ComparisonFailure e) {
            // JUnit's comparison text brackets only the differing part: "ab" and "ac" share "a",
            // so they show as a[b] and a[c].
            assertEquals("[TDD] names expected:<a[b]> but was:<a[c]>", e.getMessage());
        }
        // without a message JUnit's own text stays
        try {
            PhAssert.assertEquals(1, 2);
            fail();
        } catch (AssertionFailedError e) {
            assertEquals("expected:<1> but was:<2>", e.getMessage());
        }
        assertEquals("[TDD] m expected:<1> but was:<2>", PhAssert.format("m", 1, 2));
    }
}
