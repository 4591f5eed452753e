package unnamed;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Where the profile, session and grant classes run their work and send their messages.
 */
public interface TaskScheduler {

    /**
     * Runs the runnable on the main looper.
     */
    void post(Runnable runnable);

    /**
     * Runs the runnable on the worker thread, after the tasks given before it.
     */
    void execute(Runnable runnable);

    /**
     * Same worker thread and order as {@link #execute(Runnable)}; a failure is logged.
     */
    void submit(Runnable runnable);

    /**
     * Runs the runnable after the delay.
     *
     * @return the future that cancels it
     */
    ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit);

    /**
     * Sends the message through the incoming handlers.
     */
    void sendMessage(SRMessageBuilder<?, ?> messageBuilder);

    /**
     * Sends an already built message out to the server.
     */
    void sendMessage(SRMessage<?> message);
}
