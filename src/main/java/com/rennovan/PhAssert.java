/*
 * Mirrors the JUnit 3 Assert methods behind one process-wide switch that starts off. While
 * disabled every method returns at once without checking anything, and format returns an empty
 * string. Once setEnable(true) is called, each method delegates to the matching Assert method, so
 * failures throw as they would in a test. Variants that take a message prepend a fixed marker to
 * it; the variants without a message pass their arguments through unchanged.
 */
package com.rennovan;

import junit.framework.Assert;

public class PhAssert {

    /**
     * Prepended by string concatenation, so a null message becomes "[TDD] null".
     */
    private final static String PREFIX = "[TDD] ";
    /**
     * Static and shared by every caller; assertions stay no-ops until setEnable(true) is called.
     */
    private static boolean sIsEnable = false;

    /**
     * Affects all later calls process-wide; calls already made are not re-checked.
     */
    public static void setEnable(boolean isEnable) {
        sIsEnable = isEnable;
    }

    /**
     * With checking on, a false condition throws with the message "[TDD] " + message, e.g. "[TDD]
     * size ok".
     */
    public static void assertTrue(String message, boolean condition) {
        if (sIsEnable) {
            Assert.assertTrue(PREFIX + message, condition);
        }
    }

    /**
     * Message-free forms delegate without adding the prefix.
     */
    public static void assertTrue(boolean condition) {
        if (sIsEnable) {
            Assert.assertTrue(condition);
        }
    }

    public static void assertFalse(String message, boolean condition) {
        if (sIsEnable) {
            Assert.assertFalse(PREFIX + message, condition);
        }
    }

    public static void assertFalse(boolean condition) {
        if (sIsEnable) {
            Assert.assertFalse(condition);
        }
    }

    public static void fail(String message) {
        if (sIsEnable) {
            Assert.fail(PREFIX + message);
        }
    }

    public static void fail() {
        if (sIsEnable) {
            Assert.fail();
        }
    }

    public static void assertEquals(String message, Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, String expected, String actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    /**
     * Unlike the other message forms, this passes both arguments straight to Assert.assertEquals
     * with no prefix, so the two strings are compared with each other, the first as expected.
     */
    public static void assertEquals(String message, String expected) {
        if (sIsEnable) {
            Assert.assertEquals(message, expected);
        }
    }

    /**
     * Passes when the values differ by no more than delta, e.g. expected 1.0, actual 1.05 and
     * delta 0.1 passes.
     */
    public static void assertEquals(String message, double expected, double actual, double delta) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual, delta);
        }
    }

    public static void assertEquals(double expected, double actual, double delta) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual, delta);
        }
    }

    public static void assertEquals(String message, float expected, float actual, float delta) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual, delta);
        }
    }

    public static void assertEquals(float expected, float actual, float delta) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual, delta);
        }
    }

    /**
     * Integer overloads such as long, int, short, byte and char each forward to the Assert
     * overload of the same type, so values are compared exactly.
     */
    public static void assertEquals(String message, long expected, long actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(long expected, long actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, boolean expected, boolean actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(boolean expected, boolean actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, byte expected, byte actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(byte expected, byte actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, char expected, char actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(char expected, char actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, short expected, short actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(short expected, short actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertEquals(String message, int expected, int actual) {
        if (sIsEnable) {
            Assert.assertEquals(PREFIX + message, expected, actual);
        }
    }

    public static void assertEquals(int expected, int actual) {
        if (sIsEnable) {
            Assert.assertEquals(expected, actual);
        }
    }

    public static void assertNotNull(Object object) {
        if (sIsEnable) {
            Assert.assertNotNull(object);
        }
    }

    public static void assertNotNull(String message, Object object) {
        if (sIsEnable) {
            Assert.assertNotNull(PREFIX + message, object);
        }
    }

    public static void assertNull(Object object) {
        if (sIsEnable) {
            Assert.assertNull(object);
        }
    }

    public static void assertNull(String message, Object object) {
        if (sIsEnable) {
            Assert.assertNull(PREFIX + message, object);
        }
    }

    /**
     * Checks reference identity, not equals, so two equal but distinct objects fail.
     */
    public static void assertSame(String message, Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertSame(PREFIX + message, expected, actual);
        }
    }

    public static void assertSame(Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertSame(expected, actual);
        }
    }

    public static void assertNotSame(String message, Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertNotSame(PREFIX + message, expected, actual);
        }
    }

    public static void assertNotSame(Object expected, Object actual) {
        if (sIsEnable) {
            Assert.assertNotSame(expected, actual);
        }
    }

    /**
     * Once enabled, the fail helpers always throw; there is no condition to check.
     */
    public static void failSame(String message) {
        if (sIsEnable) {
            Assert.failSame(PREFIX + message);
        }
    }

    public static void failNotSame(String message, Object expected, Object actual) {
        if (sIsEnable) {
            Assert.failNotSame(PREFIX + message, expected, actual);
        }
    }

    public static void failNotEquals(String message, Object expected, Object actual) {
        if (sIsEnable) {
            Assert.failNotEquals(PREFIX + message, expected, actual);
        }
    }

    /**
     * When enabled the result is the prefixed message followed by the expected and actual values,
     * e.g. format("msg", 1, 2) gives "[TDD] msg expected:<1> but was:<2>".
     */
    public static String format(String message, Object expected, Object actual) {
        if (sIsEnable) {
            return Assert.format(PREFIX + message, expected, actual);
        }
        // Disabled checking yields "" rather than null, so callers can concatenate the result
        // safely.
        return "";
    }
}
