/*
 * Interceptor that fills in a missing header with one built from a fresh header builder, and
 * leaves a builder that already has a header unchanged.
 */
package unnamed;

import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;

/**
 * Gives a builder without a header an empty one, so the interceptors after it can read the
 * header and its user.
 */
public final class DefaultHeaderInterceptor implements BuilderInterceptor {
    @Override
    public void intercept(SRMessageBuilder<?, ?> srMessageBuilder) {
        if (srMessageBuilder.getHeader() == null) {
            srMessageBuilder.withHeader(new SRMessageHeaderBuilder().build());
        }
    }
}
