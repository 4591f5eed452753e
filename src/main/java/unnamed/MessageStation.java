package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageBatchingSettings;
import com.squareup.tape.ObjectQueue;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Maintains the queues of incoming and outgoing messages, and processes them in threads.
 *
 */
public class MessageStation {
  /**
   * Package-private so ExceptionLoggingExecutor can log through it.
   */
  static final Logger LOG = LoggerFactory.getLogger();
  // ThreadGroups to group the threads
  public static final ThreadGroup incomingGroup = new ThreadGroup("incomming");
  public static final ThreadGroup outgoingGroup = new ThreadGroup("outgoing");

  /**
   * Null until start(). Every use goes through checkStarted first, so none runs before then.
   */
  private ScheduledThreadPoolExecutor incomingExecutor; // ScheduledExecutor service to run message dispatch
                                                        // without blocking on each other
  private ScheduledThreadPoolExecutor outgoingExecutor; // same for dispatching outgoing messages
  private boolean started = false;                      // True after start() has been called
  private boolean everStarted = false;                  // Checked together with stopped when reporting misuse
  private boolean stopped = false;                      // Reset to false by start()
  protected final MessageQueue<SRMessageBuilder> incomingQueue; // Place to keep all incoming messages for handling
  protected final MessageQueue<SRMessage<?>> outgoingQueue; // Place to keep all outgoing messages for sending
  private MessageBatcher batcher;                       // An object that maintains message batches
  /**
   * Copy-on-write sets let handlers be added while executor threads iterate them. Adding an equal
   * handler twice has no effect.
   */
  private final CopyOnWriteArraySet<MessageHandler> incomingHandlers;
  private final CopyOnWriteArraySet<MessageHandler> outgoingHandlers;

  private final IncomingMessageDispatcher incomingDispatcher;            // Offloads incoming message dispatching from our threads

  /**
   * Constructor requires persistent queues.
   *
   * @param incomingPersistentMessageQueue the incoming message queue (maybe empty)
   * @param outgoingPersistentMessageQueue the outgoing message queue
   * @param batchingMessagesQueue the queue of messages waiting to be batched
   * @param messageFinalizer prepares messages
   */
  public MessageStation(final ObjectQueue<SRMessageBuilder> incomingPersistentMessageQueue,        // Incoming messages that need to be processed
                        final ObjectQueue<SRMessage<?>> outgoingPersistentMessageQueue,            // Outgoing messages waiting to be sent
                        final ObjectQueue<SRMessage<?>> batchingMessagesQueue,          // messages that are waiting to be batched
                        final MessageFinalizer messageFinalizer) {                      // Prepares messages

    this.incomingQueue = new MessageQueue<SRMessageBuilder>(incomingPersistentMessageQueue);
    this.outgoingQueue = new MessageQueue<SRMessage<?>>(outgoingPersistentMessageQueue);
    // Default batching settings apply until setBatchingSettings is called.
    this.batcher = new MessageBatcher(messageFinalizer, new MessageQueue<SRMessage<?>>(batchingMessagesQueue), new MessageBatchingSettings());
    this.incomingHandlers = new CopyOnWriteArraySet<MessageHandler>();
    this.outgoingHandlers = new CopyOnWriteArraySet<MessageHandler>();

    // The dispatcher shares the live handler set, so handlers added later are used.
    incomingDispatcher = new IncomingMessageDispatcher(incomingHandlers, messageFinalizer);
  }

  /**
   * Add a handler to process incoming messages.
   *
   * @param messageHandler class used to process incoming messages
   */
  public final void addIncomingHandler(final MessageHandler messageHandler) {
    incomingHandlers.add(messageHandler);
  }

  /**
   * Add a handler to process outgoing messages.
   *
   * @param messageHandler class used to process outgoing messages
   */
  public final void addOutgoingHandler(final MessageHandler messageHandler) {
    outgoingHandlers.add(messageHandler);
  }

  /**
   * Run something ASAP in incoming thread pool.
   *
   * @param runnable code to be executed
   */
  public final void executeIncoming(final Runnable runnable) {
    checkStarted();
    incomingExecutor.execute(runnable);
  }

  /**
   * Run something ASAP in outgoing thread pool.
   *
   * @param runnable code to be executed
   */
  public final void executeOutgoing(final Runnable runnable) {
    checkStarted();
    outgoingExecutor.execute(runnable);
  }

  /**
   * Run something in the outgoing threads.
   * @param outgoingR to be executed
   * @param delay amount of time before task is run
   * @param unit of time
   * @return future to cancel the scheduled task.
   */
  public synchronized final ScheduledFuture<?> scheduleOutgoing(final Runnable outgoingR, long delay, TimeUnit unit) {
    checkStarted();
  	return outgoingExecutor.schedule(outgoingR, delay, unit);
  }

  /**
   * Run something in the outgoing threads at a fixed rate.
   * @param outgoingR to be executed
   * @param initialDelay period to first time to run
   * @param period between runs
   * @param unit of time
   */
  public synchronized final void scheduleOutgoingAtFixedRate(final Runnable outgoingR, long initialDelay, long period, TimeUnit unit) {
    checkStarted();
  	outgoingExecutor.scheduleAtFixedRate(outgoingR, initialDelay, period, unit);
  }
  
  /**
   * Send a message. Will apply interceptors as appropriate.
   *
   * @param messageBuilder the message to eventually send.
   */
  public final void send(final SRMessageBuilder<?, ?> messageBuilder) {
    checkStarted();
    // assign message id and trace id
    MessageFinalizer.assignIds(messageBuilder);

    final Thread currentThread = Thread.currentThread();

    // On an incoming thread the message is dispatched inline. That pool has a single thread, so a
    // submitted task would only run after the current task ends.
    if (currentThread.getThreadGroup().equals(incomingGroup)) {
      incomingDispatcher.dispatch(messageBuilder);
    } else {
      // From any other thread the message is queued and a task is submitted to drain the queue on
      // the incoming thread.
      enqueueIncoming(messageBuilder);
      processIncoming();
    }
  }

  /**
   * Send a message using a parent message. This will apply interceptors as with {@link #send(SRMessageBuilder)}
   *
   * @param messageBuilder new message to be sent
   * @param parentMessage  previous message. Used for trace and message id
   */
  public final void sendWithMessage(final SRMessageBuilder<?, ?> messageBuilder,
                                    final SRMessage<?> parentMessage) {
    checkStarted();
    // The parent header is copied before send, which then assigns ids.
    send(MessageFinalizer.copyParentHeader(messageBuilder, parentMessage));
  }

  /**
   * Assigns ids and stores the message in the incoming queue without starting its processing.
   * @param messageBuilder the message to eventually send.
   */
  public void enqueueOutgoing(final SRMessageBuilder messageBuilder) {
    // assign message id and trace id
    MessageFinalizer.assignIds(messageBuilder);
    // This places the builder in the incoming queue. It does not check started, so it works before
    // start(). Nothing runs until processIncoming.
    enqueueIncoming(messageBuilder);
  }

  /**
   * Immediately process any incoming messages that are in the message queue.
   */
  public final void processIncoming() {
    checkStarted();
    // hand the incoming queue to the dispatcher on the incoming thread
    incomingExecutor.submit(new MessageDispatchTask(incomingQueue, incomingDispatcher));
  }

  /**
   * Adds the message to the incoming queue.
   */
  public final void enqueueIncoming(final SRMessageBuilder<?, ?> messageBuilder) {
	if(incomingQueue == null){
      throw new NullPointerException(
          "Incoming Queue is null, MessageStation start=" + started + ", stopped=" + stopped);
	}
    incomingQueue.add(messageBuilder);
  }
  
  /**
   * Synchronized together with addToBatch, so the batch, the flush and the outgoing queue change
   * as one step.
   */
  public final synchronized void sendBatched(final SRMessage<?> message) {
	checkStarted();

    SRMessage<?> sendMessage;
    // send current batch first so each transmission envelope contains one batch
    sendMessage = batcher.nextBatch();
    if (sendMessage != null) {
      // add the batched message to the outgoing queue
      outgoingQueue.add(sendMessage);
    }
    // nextBatch leaves messages queued, so they are cleared here. Otherwise they would be sent
    // again in the next batch.
    batcher.flush();

    // add the message to the outgoing queue
    outgoingQueue.add(message);
    // The message is queued after the batch, so the earlier batched messages go out first.
    processOutgoing();
  }

  /**
   * Add a message to the batch and process it if flush criteria is satisfied.
   *
   * @param message to be sent after 'flush' timer is met
   */
  public final synchronized void addToBatch(final SRMessage<?> message) {
    checkStarted();
    batcher.addMessage(message);
    // check if the message needs sending
    SRMessage<?> sendMessage = batcher.nextReadyMessage();
    // Null until the count or time limit is reached.
    if (sendMessage != null) {

      // add the message to the queue
      outgoingQueue.add(sendMessage);

      batcher.flush();

      // try to send messages
      processOutgoing();
    }
  }

  /**
   * Not synchronized; the batcher's settings field is volatile.
   */
  public final void setBatchingSettings(final MessageBatchingSettings settings) {
    batcher.setSettings(settings);
  }

  // Submits the outgoing queue for sending with the outgoing handlers
  private void processOutgoing() {
    checkStarted();
    // Each call submits a new sender. With one outgoing thread they run one after another, and a
    // later sender may find the queue already drained.
    outgoingExecutor.submit(
        new OutgoingMessageSender((MessageQueue) outgoingQueue, outgoingHandlers));
  }

  /**
   * Repeated calls are no-ops. A start after a stop clears stopped and creates fresh executors.
   */
  public final synchronized void start() {
    if (started) {
      LOG.trace();
      return;
    }
    LOG.trace();
    started = true;
    stopped = false;
    incomingExecutor = createExecutor(incomingGroup);
    outgoingExecutor = createExecutor(outgoingGroup);
  }

  private ScheduledThreadPoolExecutor createExecutor(final ThreadGroup group) {
    // Each pool has one core thread, so tasks within a pool never run concurrently.
    return new ExceptionLoggingExecutor(this, 1, new ThreadFactory() {
      public final Thread newThread(final Runnable r) {
        // Threads join the given group, which send() checks to detect calls from an incoming
        // thread.
        return new Thread(group, r);
      }
    });
  }

  protected final void checkStarted(){
    if (!started) {
      if(stopped && everStarted){
        throw new IllegalStateException("MessageStation was stopped but continued to be used.");
      }
      throw new IllegalStateException("MessageStation must be started before it is used");
    }
  }
}
