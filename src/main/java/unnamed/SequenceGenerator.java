/*
 * Supplies DailySequenceGenerator values: sequence takes the next number from the database-backed
 * SequenceStore, and timestamp returns the current time on each call.
 */
package unnamed;

import com.dormevo.messages.helpers.DailySequenceGenerator;

import java.util.Date;

public final class SequenceGenerator implements DailySequenceGenerator {
    private final SequenceStore sequenceStore;

    public SequenceGenerator (SequenceStore sequenceStore) {
        this.sequenceStore = sequenceStore;
    }

    @Override
    public Long sequence () {
        return sequenceStore.nextSequence();
    }

    @Override
    public Date timestamp () {
        return new Date();
    }
}
