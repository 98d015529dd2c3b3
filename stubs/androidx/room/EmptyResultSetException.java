package androidx.room;

/**
 * Stand-in for room-rxjava2's EmptyResultSetException (not served): thrown when a query that must
 * emit one row (a Single) finds none.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
