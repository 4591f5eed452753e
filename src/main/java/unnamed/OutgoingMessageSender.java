package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.handler.MessageHandler;

import java.util.concurrent.Callable;

/**
 * Sends messages given a queue and a set of handlers.
 *
 */
public final class OutgoingMessageSender implements Callable
{
	private static final Logger LOG = LoggerFactory.getLogger();  // Logging

	private final MessageQueue<SRMessage>          queue;      // Messages to be sent are kept in this queue

	private final Iterable<MessageHandler>      handlers;   // The objects that define how to send the message

	/**
	 * Entry point for running the sender in an executor.
	 *
	 * @return always true
	 */
	public final Object call()
	{
		// Always true, including when sending stopped early on a transmission failure.
		return sendAll();
	}

	public OutgoingMessageSender(MessageQueue<SRMessage> messages, Iterable<MessageHandler> handlers)
	{
		this.queue = messages;
		this.handlers = handlers;
	}

	/**
	 * The loop drains the queue until it is empty or a TransmissionException stops the run.
	 */
	private Boolean sendAll()
	{
		while (queue.size() != 0)
		{
			// peek instead of remove, so a message that could not be sent stays in the queue
			final SRMessage message = queue.peek();

			LOG.trace();

			try
			{
				for (final MessageHandler handler : handlers)
				{
					message.accept(handler);
				}

				// The message is removed only after every handler accepted it.
				queue.remove();
			}
			catch (final TransmissionException e)
			{
				LOG.trace();
				// The message stays at the head of the queue, so the next run retries it first.
				return true;
			}
			catch (RuntimeException e)
			{
				LOG.warn("RuntimeException while sending message: " + message.getClass().getSimpleName() + ": " + e.getMessage());
				// Any other runtime failure drops the message, so one bad message cannot block the
				// queue. Handlers after the failing one never see it.
				queue.remove();
			}
		}

		// the queue is empty, everything was processed
		return true;
	}

}
