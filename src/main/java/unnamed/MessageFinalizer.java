package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.TraceId;

import java.util.Set;
import java.util.UUID;

/**
 * Does last minute builder-type fiddling to prepare messages.
 */
public final class MessageFinalizer {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * Interceptors run in the set's iteration order.
     */
    private final Set<BuilderInterceptor> interceptors;

    public MessageFinalizer(final Set<BuilderInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * The parent's header, including its trace id, is copied first. The parent's id is then
     * recorded as this message's parent.
     */
    public static SRMessageBuilder copyParentHeader(final SRMessageBuilder<?, ?> builder, final SRMessage<?> parent) {
        builder.withHeader(new SRMessageHeaderBuilder().withCopy(parent.getHeader()).withParent(parent.getId()).build());
        return builder;
    }

    /**
     * A trace id already on the header is kept, so child messages stay in their parent's trace. A
     * new random one is made only when the header or its trace id is absent. The message id is set
     * only if the builder has none, and the key holds the builder's id.
     */
    public static MessageTraceKey assignIds(final SRMessageBuilder builder) {
        final MessageId messageId = new MessageId(UUID.randomUUID().toString());
        TraceId traceId = null;
        // builder header could be null
        if (builder.getHeader() != null) {
            traceId = builder.getHeader().getTraceId();
        }
        // in case the trace was not present
        if (traceId == null) {
            traceId = new TraceId(UUID.randomUUID().toString());
        }
        builder.withIdIfNull(messageId);
        builder.withHeader(new SRMessageHeaderBuilder().withCopy(builder.getHeader()).withTraceId(traceId).build());
        return new MessageTraceKey(builder.getId(), traceId);
    }

    public final <T extends SRMessage<?>> T buildMessage(final SRMessageBuilder<?, T> builder) {
        // Ids are assigned before interceptors run, so interceptors already see the message and
        // trace ids.
        assignIds(builder);
        return (T) applyInterceptors(builder).build();
    }

    public final <T extends SRMessage<?>> T buildWithParent(final SRMessageBuilder<?, T> builder, final SRMessage<?> parent) {
        // The parent header is copied before ids are assigned, so the child inherits the parent's
        // trace id.
        return (T) buildMessage(copyParentHeader(builder, parent));
    }

    public final SRMessageBuilder<?, ?> applyInterceptors(final SRMessageBuilder<?, ?> builder) {
        for (final BuilderInterceptor interceptor : interceptors) {
            interceptor.intercept(builder);
        }
        return builder;
    }
}
