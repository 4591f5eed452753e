/*
 * Declares a RuntimeException subclass whose only constructor takes a message, so no cause is ever
 * attached.
 */
package unnamed;

/**
 * A message could not be transmitted to the server. Unchecked; the sender keeps the message for
 * the next run.
 */
public class TransmissionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TransmissionException(final String message) {
        super(message);
    }
}
