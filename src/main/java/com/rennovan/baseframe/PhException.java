/*
 * Groups three empty checked exception types as nested classes, so callers throw and catch them by
 * name.
 */
package com.rennovan.baseframe;

/**
 * Checked exceptions of the frame.
 */
public class PhException {

    public static class InvalidArgumentsException extends Exception {
    }

    public static class NotExistException extends Exception {
    }

    public static class NotSupportException extends Exception {
    }
}
