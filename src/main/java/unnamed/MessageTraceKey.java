/*
 * Pair of a message id and a trace id for use as a hash key: two keys are equal exactly when both
 * ids match, and a null id matches only null.
 */
package unnamed;

import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.TraceId;

/**
 * Key made of a message id and a trace id.
 *
 */
public final class MessageTraceKey {
  private final MessageId messageId;
  public final TraceId traceId;

  public MessageTraceKey(final MessageId messageId, final TraceId traceId) {
    this.messageId = messageId;
    this.traceId = traceId;
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof MessageTraceKey)) return false;

    final MessageTraceKey that = (MessageTraceKey) o;

    if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
      return false;
    if (traceId != null ? !traceId.equals(that.traceId) : that.traceId != null) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result;
    // A null id hashes as 0, so a key with both ids null hashes to 0; otherwise the result is 31 *
    // hash(messageId) + hash(traceId).
    result = (messageId != null ? messageId.hashCode() : 0);
    result = 31 * result + (traceId != null ? traceId.hashCode() : 0);
    return result;
  }
}
