/*
 * Interceptor that gives each message builder a new DeviceSequence from the shared daily
 * generator, plus the configured program id. It rebuilds the header from a copy of the builder's
 * current one and sets it back, so the other header fields are kept.
 */
package unnamed;

import com.dormevo.messages.DeviceSequence;
import com.dormevo.messages.InstallationId;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.helpers.DailySequenceGenerator;
import com.dormevo.messages.payload.ProgramId;

/**
 * Stamps a fresh device sequence and the program id into every header.
 */
public final class SequenceHeaderInterceptor implements BuilderInterceptor {
    private final DailySequenceGenerator sequenceGenerator;
    private final ProgramId programId;

    /**
     * The installation id is not stamped here; InstallationIdInterceptor puts the stored one in
     * every header.
     */
    public SequenceHeaderInterceptor(DailySequenceGenerator sequenceGenerator,
                                     InstallationId installationId,
                                     ProgramId programId) {
        this.sequenceGenerator = sequenceGenerator;
        this.programId = programId;
    }

    @Override
    public void intercept(SRMessageBuilder<?, ?> srMessageBuilder) {
        // Copies the existing header, so only the sequence and the program id are replaced. A
        // sequence copied from a parent header gives way to a new one.
        SRMessageHeaderBuilder headerBuilder = new SRMessageHeaderBuilder();
        // A builder without a header gets one holding only the sequence and the program id.
        if (srMessageBuilder.getHeader() != null) {
            headerBuilder.withCopy(srMessageBuilder.getHeader());
        }
        // The sequence and the timestamp are read by two separate calls on the generator.
        headerBuilder.withSequence(new DeviceSequence(sequenceGenerator.sequence(), sequenceGenerator.timestamp()));
        headerBuilder.withProgramId(programId);
        srMessageBuilder.withHeader(headerBuilder.build());
    }
}
