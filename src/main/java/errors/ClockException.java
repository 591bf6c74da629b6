/*
 * An unchecked Error subclass carrying a message and, optionally, an underlying cause.
 */
package errors;

public final class ClockException extends Error {

    public ClockException(String message) {
        super(message);
    }

    public ClockException(String message, Throwable cause) {
        super(message, cause);
    }

}
