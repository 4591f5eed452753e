/*
 * Covers the transport path from message to server and back. The first two tests run the whole
 * SDK: each message type posts to its own path, replies the server queues for the session start
 * are dispatched inside the SDK, and a message the server did not take stays in the queue file for
 * the next instance. The others build MessageBatcher, OutgoingMessageSender and MessageQueue by
 * hand over in-memory queues. They pin down when a batch flushes, which failures keep a message,
 * and that poll only removes the head after markDone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dormevo.api.Pricing;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.PingCommand;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.ValidateGooglePlayPurchaseCommand;
import com.dormevo.messages.command.builder.ConfigureMessageBatchingCommandBuilder;
import com.dormevo.messages.command.builder.PingCommandBuilder;
import com.dormevo.messages.command.builder.ValidateGooglePlayPurchaseCommandBuilder;
import com.dormevo.messages.event.SessionStopEvent;
import com.dormevo.messages.event.TagAdded;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.GooglePurchasePayload;
import com.dormevo.messages.payload.MessageBatchingSettings;
import com.dormevo.messages.payload.UserId;
import com.squareup.tape.InMemoryObjectQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.PricingServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /** Each message goes to its path; the reply to the session start is dispatched and changes batching. */
    @Test
    public void messagesPostToTheirPathsAndRepliesAreDispatched() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            // Replies to the session start: the batching command changes the settings, and the
            // ping and validation commands each come back to the server on their own path, which
            // shows every reply was dispatched.
            sdk.server.answer("/message/sessionstart",
                    new ConfigureMessageBatchingCommandBuilder().withPayload(new MessageBatchingSettings(2, 60000)),
                    new PingCommandBuilder().withPayload("reply"),
                    new ValidateGooglePlayPurchaseCommandBuilder()
                            .withPayload(new GooglePurchasePayload("wall", null, null, "{}", "signature", null)));
            Pricing.getSession().startSession(true);
            Pricing.getSession().getUserProfile().addTag("vip");
            // The tag goes out on the eventdrop path, so three arrivals in all mean the ping, the
            // validation and the tag have each come.
            sdk.until("the replies and the tag", () -> sdk.server.received("/message/ping").size()
                    + sdk.server.received("/message/validate").size() + sdk.server.received("/message/eventdrop").size() == 3);
            assertTrue(only(sdk, "/message/sessionstart") instanceof SessionStartCommand);
            assertEquals("reply", ((PingCommand) only(sdk, "/message/ping")).getPayload());
            assertTrue(only(sdk, "/message/validate") instanceof ValidateGooglePlayPurchaseCommand);
            assertTrue(only(sdk, "/message/eventdrop") instanceof TagAdded);

            // Two messages now fill a batch (the default is ten).
            MessageDispatcher dispatcher = PricingSdk.getInstance().getMessageDispatcher();
            // With a count of 2 from the reply, the second add completes a batch, which arrives as
            // the second eventdrop post after the tag.
            dispatcher.addToBatch(ping("first", null));
            dispatcher.addToBatch(ping("second", null));
            sdk.until("the batch", () -> sdk.server.received("/message/eventdrop").size() == 2);
            TransmissionEnvelopeEvent batch = (TransmissionEnvelopeEvent) sdk.server.received("/message/eventdrop").get(1).message;
            assertEquals(2, batch.getPayload().getMessages().size());
            // Messages keep their add order inside the batch.
            assertEquals("second", ((PingCommand) batch.getPayload().getMessages().get(1)).getPayload());

            Pricing.getSession().stopSession();
            sdk.until("session stop", () -> !sdk.server.received("/message/sessionstop").isEmpty());
            assertTrue(only(sdk, "/message/sessionstop") instanceof SessionStopEvent);
        }
    }

    /** A message the server did not take stays in the com.dormevo.queue file for the next SDK instance. */
    @Test
    public void unsentMessageSurvivesARestart() throws Exception {
        try (TestSdk first = TestSdk.start()) {
            // With the server down every post fails, so the start stays queued.
            first.server.stop();
            Pricing.getSession().startSession(true);
            MessageDispatcher dispatcher = PricingSdk.getInstance().getMessageDispatcher();
            first.until("session start queued", () -> dispatcher.outgoingQueue.size() == 1);
            CountDownLatch sent = new CountDownLatch(1);
            synchronized (dispatcher) { // sendBatched has handed the queue to the sender
                // The latch task is queued on the outgoing side behind the send already handed
                // over, so once it runs that attempt has ended, and the start must still be in the
                // queue.
                dispatcher.executeOutgoing(sent::countDown);
            }
            assertTrue(sent.await(10, TimeUnit.SECONDS));
            assertEquals(1, dispatcher.outgoingQueue.size());
        }
        // The new instance reopens the same queue file, so the kept start, sent with isNewUser
        // true, arrives ahead of this one.
        try (TestSdk second = TestSdk.start()) {
            Pricing.getSession().startSession(false);
            second.until("both session starts", () -> second.serverGot(SessionStartCommand.class).size() == 2);
            assertTrue(second.serverGot(SessionStartCommand.class).get(0).getPayload().isNewUser());
            assertFalse(second.serverGot(SessionStartCommand.class).get(1).getPayload().isNewUser());
        }
    }

    /** Flush at the message count or once the time is up; one message goes unwrapped; the envelope takes the first user id. */
    @Test
    public void batcherFlushCriteria() {
        // With (3, 60000) three messages fill a batch, and the time limit is long enough not to
        // trigger during the test.
        MessageBatcher batcher = new MessageBatcher(new MessageFinalizer(new LinkedHashSet<BuilderInterceptor>()),
                new MessageQueue<SRMessage<?>>(new InMemoryObjectQueue<SRMessage<?>>()),
                new MessageBatchingSettings(3, 60000));
        batcher.addMessage(ping("a", null));
        batcher.addMessage(ping("b", "user-b"));
        // Two of three: nothing is ready yet.
        assertNull(batcher.nextReadyMessage());
        batcher.addMessage(ping("c", "user-c"));
        TransmissionEnvelopeEvent batch = (TransmissionEnvelopeEvent) batcher.nextReadyMessage();
        assertEquals(3, batch.getPayload().getMessages().size());
        // Message a has no user id, so the envelope takes b's, the first one present.
        assertEquals("user-b", batch.getHeader().getUserId().getValue());
        batcher.flush();
        // The batch was already taken, so after flush there is nothing left to build.
        assertNull(batcher.nextBatch());

        // A time limit of 0 makes a pending message ready at once, and a lone ready message is
        // returned itself rather than wrapped.
        batcher.setSettings(new MessageBatchingSettings(100, 0));
        PingCommand single = ping("d", null);
        batcher.addMessage(single);
        assertSame(single, batcher.nextReadyMessage());
    }

    /** A failed post keeps the message at the head and stops the run; any other failure drops it. */
    @Test
    public void senderKeepsMessagesTheServerDidNotTake() {
        MessageQueue<SRMessage> queue = new MessageQueue<SRMessage>(new InMemoryObjectQueue<SRMessage>());
        // Order matters: broken is dropped, offline fails its post and ends the run, and fine is
        // not tried until the second call.
        for (String payload : new String[]{"broken", "offline", "fine"}) {
            queue.add(ping(payload, null));
        }
        final List<String> tried = new ArrayList<String>();
        final boolean[] offline = {true};
        // Only ping handling is overridden; other message types fall through to NoopHandler.
        MessageHandler poster = new NoopHandler() {
            @Override
            public void handle(PingCommand ping) {
                tried.add(ping.getPayload());
                if (ping.getPayload().equals("broken")) {
                    throw new IllegalStateException("unreadable");
                }
                if (ping.getPayload().equals("offline") && offline[0]) {
                    // TransmissionException marks a failed post, while any other exception marks
                    // an unusable message.
                    throw new TransmissionException("server down");
                }
            }
        };
        OutgoingMessageSender sender = new OutgoingMessageSender(queue, Collections.singletonList(poster));
        sender.call();
        // broken was dropped and offline kept at the head, with fine behind it: two left.
        assertEquals(2, queue.size());
        assertEquals("offline", ((PingCommand) queue.peek()).getPayload());
        offline[0] = false;
        sender.call();
        assertEquals(0, queue.size());
        // offline is tried once per call, broken only once, and fine only after offline succeeds.
        assertEquals(Arrays.asList("broken", "offline", "offline", "fine"), tried);
    }

    /** poll leaves the head queued until markDone; getAll lists in order and keeps every message. */
    @Test
    public void messageQueueTakesTheHeadOnlyWhenDone() {
        MessageQueue<String> queue = new MessageQueue<String>(new InMemoryObjectQueue<String>());
        queue.add("a");
        queue.add("b");
        queue.add("c");
        // poll returns the head without removing it, so the size stays 3.
        assertEquals("a", queue.poll());
        assertEquals(3, queue.size());
        // getAll lists the queue without consuming it.
        assertEquals(Arrays.asList("a", "b", "c"), queue.getAll());
        assertEquals(3, queue.size());
        queue.markDone();
        // Only markDone removes the head, so the next poll returns b.
        assertEquals("b", queue.poll());
    }

    /**
     * Fails unless exactly one message reached the path, using the path as the failure message.
     */
    private static SRMessage<?> only(TestSdk sdk, String path) {
        List<PricingServerStandIn.Received> received = sdk.server.received(path);
        assertEquals(path, 1, received.size());
        return received.get(0).message;
    }

    /**
     * With a null userId no header is set, so the message carries no user id, which the batcher
     * test relies on for a.
     */
    private static PingCommand ping(String payload, String userId) {
        PingCommandBuilder builder = new PingCommandBuilder().withPayload(payload);
        if (userId != null) {
            builder.withHeader(new SRMessageHeaderBuilder().withUserId(new UserId(userId)).build());
        }
        return builder.build();
    }
}
