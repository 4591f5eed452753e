/*
 * Immutable holder for one formatting result. Only the message has a getter, and the one-argument
 * constructor leaves args and throwable null.
 */
package unnamed;

/**
 * The result of MessageFormatter.format: the formatted message, the arguments and the throwable
 * taken from them, if any.
 */
public final class FormattingTuple {

    private final String message;
    private final Object[] args;
    private final Throwable throwable;

    /**
     * Used when there are no arguments and no throwable.
     */
    public FormattingTuple(final String message) {
        this(message, null, null);
    }

    public FormattingTuple(final String message, final Object[] args, final Throwable throwable) {
        this.message = message;
        this.args = args;
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }
}
