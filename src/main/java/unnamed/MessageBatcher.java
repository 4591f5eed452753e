package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.TransmissionEnvelope;
import com.dormevo.messages.event.builder.TransmissionEnvelopeEventBuilder;
import com.dormevo.messages.payload.MessageBatchingSettings;

import java.util.Date;
import java.util.List;

/**
 * Batching for messages before they are sent.
 *
 */
public final class MessageBatcher
{
	private static final Logger LOG = LoggerFactory.getLogger();  // Logging
	/** The queue of messages to be send. */
	private MessageQueue<SRMessage<?>> queue;
	/** Finalizer used to construct a message from the batched messages. */
	private MessageFinalizer finalizer;
	/** Current flush settings. */
	private volatile MessageBatchingSettings settings;
	/** Last time the messages were flush (in millis). */
	private long lastFlushTime;
	
	MessageBatcher(MessageFinalizer finalizer, MessageQueue<SRMessage<?>> tapeQueue, MessageBatchingSettings batchSettings)
	{
		this.finalizer = finalizer;
		this.queue = tapeQueue;
		// The time limit counts from construction until the first flush.
		this.lastFlushTime = new Date().getTime();
		this.setSettings(batchSettings);
	}
	
	/**
	 * Changes the settings for how often a series of messages is flushed.
	 *
	 * @param newMessageBatchingSettings new settings for batching
	 */
	public final void setSettings(MessageBatchingSettings newMessageBatchingSettings)
	{
		this.settings = newMessageBatchingSettings;
		LOG.debug("New message batching settings: {}", newMessageBatchingSettings);
	}

	/**
	 * Add a message to the batch.
	 *
	 * @param message message to be added
	 */
	public final void addMessage(SRMessage message)
	{
		queue.add(message);
		// This value is only logged, and it goes negative once the queue holds more than the
		// limit. Example: limit 10 with 3 queued gives 7.
		int messagesBeforeFlush = settings.getMessagesBeforeFlush() - queue.size();
		Date nextFlushAt = new Date(lastFlushTime + settings.getMillisBeforeFlush());

		LOG.info("Adding {} to batch, next send in {} messages or at {}",
				new Object[] { message.getClass().getSimpleName(), Integer.valueOf(messagesBeforeFlush), nextFlushAt });
	}

	/**
	 * Reset the flush timer and empty the queue.
	 */
	public final void flush()
	{
		// Queued messages are discarded, so callers must take nextBatch before calling this.
		lastFlushTime = new Date().getTime();
		while (queue.size() != 0) queue.remove();
	}

	/**
	 * Build and return the batched message.
	 *
	 * @return SRMessage<?> batched messages, the only queued message, or null if the queue is empty
     */
	public final SRMessage<?> nextBatch()
	{
		SRMessage<?> result = null;

		// An empty queue yields null.
		if (queue.size() != 0) {
		if (queue.size() == 1) {
			// peek leaves the message queued; it is removed by the caller's flush.
			result = queue.peek(); // only one message, no need to batch
		}
		else {
			List<SRMessage<?>> messages = queue.getAll(); // collect all queued messages

			TransmissionEnvelopeEventBuilder builder = new TransmissionEnvelopeEventBuilder()
				.withPayload(new TransmissionEnvelope(null, new Date(), messages));

			// include the first userId in the message header
			for (SRMessage<?> message : messages) {
				// Only the first message carrying a userId sets the header. If none has one, no
				// header is set.
				if (message.getHeader() != null && message.getHeader().getUserId() != null) {
					builder.withHeader(new SRMessageHeaderBuilder().withUserId(message.getHeader().getUserId()).build());
					break;
				}
			}
			result = finalizer.buildMessage(builder);
		}
		}
		return result;
	}

	/**
	 * Return object to be sent if criteria is satisfied
	 */
	public final SRMessage<?> nextReadyMessage()
	{
		// check if can flush
		long currentTime = new Date().getTime();
		// Either limit is enough. With lastFlushTime 1000 and 5000 ms the batch is ready from
		// 6000, inclusive.
		boolean shouldFlush = lastFlushTime + settings.getMillisBeforeFlush() <= currentTime ||
				queue.size() >= settings.getMessagesBeforeFlush();

		// The returned batch is still queued; the caller must flush.
		return shouldFlush ? nextBatch() : null;
	}
}
