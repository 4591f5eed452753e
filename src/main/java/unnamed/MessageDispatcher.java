/*
 * Android-side dispatcher built on MessageStation and wired to the three queues and the finalizer
 * it is given. enqueueOutgoing assigns ids and sends the builder to PricingService as a
 * serializable "MESSAGE" intent extra. handleIntent is the receiving side: it unpacks that extra
 * and enqueues and processes it as one incoming task. sendMessage hands builders to the station's
 * send path and built messages to its batched path. Other work is posted to the looper given at
 * construction or routed to the station's incoming or outgoing scheduling.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.service.PricingService;
import com.squareup.tape.ObjectQueue;

import java.io.Serializable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MessageDispatcher extends MessageStation implements IntentHandler, TaskScheduler {
    /**
     * Bound to the looper passed in, which PricingSdk sets to the application's main looper.
     */
    private final Handler handler;
    private final Context context;

    public MessageDispatcher(
            ObjectQueue<SRMessageBuilder> memoryQueue,
            ObjectQueue<SRMessage<?>> sendQueue,
            ObjectQueue<SRMessage<?>> batchingQueue,
            MessageFinalizer messageFinalizer,
            Context context,
            Looper looper) {
        super(memoryQueue, sendQueue, batchingQueue, messageFinalizer);
        this.context = context;
        handler = new Handler(looper);
    }

    /**
     * Posts runnables to the looper this dispatcher was created with.
     *
     * @param runnable the runnable to post
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs on the incoming thread.
     */
    @Override
    public void execute(Runnable runnable) {
        executeIncoming(runnable);
    }

    /**
     * Runs on the incoming thread too, so it keeps its order with execute.
     */
    @Override
    public void submit(Runnable runnable) {
        executeIncoming(runnable);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return scheduleOutgoing(runnable, delay, unit);
    }

    /**
     * The builder goes through the incoming handlers, as send does.
     */
    @Override
    public void sendMessage(SRMessageBuilder<?, ?> messageBuilder) {
        send(messageBuilder);
    }

    /**
     * A built message goes straight to the outgoing queue, after the current batch.
     */
    @Override
    public void sendMessage(SRMessage<?> message) {
        sendBatched(message);
    }

    @Override
    public void handleIntent(Intent intent) {
        // checkStarted runs before the extra is read, and PricingSdk calls start as the last step
        // of its constructor.
        checkStarted();
        final Serializable serializableExtra = intent.getSerializableExtra("MESSAGE");
        // An intent without a MESSAGE extra is ignored.
        if (serializableExtra == null) {
            return;
        }

        if (serializableExtra instanceof SRMessageBuilder) {
            // Enqueueing and processing run in one runnable, so the builder is processed within
            // the same incoming task that queued it.
            executeIncoming(new Runnable() {
                @Override
                public void run() {
                    enqueueIncoming((SRMessageBuilder) serializableExtra);
                    processIncoming();
                }
            });
        } else {
            String message = "Intent extra not of type MessageBuilder, was: " +
                    serializableExtra.getClass().getName();
        }
    }

    @Override
    public void enqueueOutgoing(SRMessageBuilder messageBuilder) {
        MessageFinalizer.assignIds(messageBuilder);

        Intent intent = PricingService.createIntent(context, PricingService.ACTION_MESSAGE);
        intent.putExtra("MESSAGE", messageBuilder);
        context.startService(intent);
    }

    /**
     * Unlike enqueueOutgoing, this does not call assignIds before serializing the builder into the
     * intent.
     */
    public void sendImmediately(SRMessageBuilder messageBuilder) {
        Intent intent = PricingService.createIntent(context, PricingService.ACTION_MESSAGE);
        intent.putExtra("MESSAGE", messageBuilder);
        context.startService(intent);
    }
}
