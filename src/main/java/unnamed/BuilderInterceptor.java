/*
 * Defines a single callback that takes a builder of any message type, with both type parameters
 * left as wildcards.
 */
package unnamed;

import com.dormevo.messages.SRMessageBuilder;

/**
 * Changes a message builder just before its message is built, usually its header.
 */
public interface BuilderInterceptor {

    void intercept(SRMessageBuilder<?, ?> srMessageBuilder);
}
