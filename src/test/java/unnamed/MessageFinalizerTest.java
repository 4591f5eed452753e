/*
 * Checks the headers the SDK's message chain stamps on messages, both end to end and directly. The
 * first test parcels and unparcels an Intent carrying a command builder, hands it to the service,
 * and reads the answer that sdk.server received. The second test pulls the MessageFinalizer out of
 * PricingSdk by reflection and builds messages with it across two separate SDK starts. This shows
 * that the trace, parent, device sequence and installation id follow their rules within one run
 * and across a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.SRMessageHeaderBuilder;
import com.dormevo.messages.command.SessionStartCommand;
import com.dormevo.messages.command.builder.IncreaseCurrencyCommandBuilder;
import com.dormevo.messages.command.builder.PingCommandBuilder;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.payload.IntegerAmount;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.messages.payload.TraceId;
import com.dormevo.messages.payload.UserId;
import com.dormevo.service.PricingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The headers MessageFinalizer and its interceptors give each message, as the SDK chains them. */
@RunWith(RobolectricTestRunner.class)
public class MessageFinalizerTest {

    @Test
    public void builderFromAnIntentKeepsItsUserAndTraceAndItsAnswerIsStampedUnderTheCommand() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            UserId player = new UserId("player-7");
            IncreaseCurrencyCommandBuilder command = new IncreaseCurrencyCommandBuilder()
                    .withPayload(new IntegerAmount(5, new ReferenceCode("COINS")));
            command.withId(new MessageId("command-1"))
                    .withHeader(new SRMessageHeaderBuilder().withUserId(player).withTraceId(new TraceId("trace-1")).build());
            Intent intent = PricingService.createIntent(sdk.app, PricingService.ACTION_MESSAGE).putExtra("MESSAGE", command);
            // The Intent takes the same Parcel round trip Android gives it, so the user and trace
            // set on the builder must survive serialization to reach the service.
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // The service is driven directly through sdk.host with flags 0 and start id 100,
            // instead of through startService.
            sdk.host.service().onStartCommand(Intent.CREATOR.createFromParcel(parcel), 0, 100);
            parcel.recycle();

            // The answer arrives asynchronously, so the test waits until sdk.server has recorded
            // at least one CurrencyIncreaseCompletedEvent before reading the first one.
            sdk.until("the increase answer", () -> !sdk.serverGot(CurrencyIncreaseCompletedEvent.class).isEmpty());
            SRMessageHeader answer = sdk.serverGot(CurrencyIncreaseCompletedEvent.class).get(0).getHeader();
            assertEquals(player, answer.getUserId());
            assertEquals(new TraceId("trace-1"), answer.getTraceId());
            // The answer's parent is the command's own id, and a program id is filled in even
            // though the command never set one.
            assertEquals(new MessageId("command-1"), answer.getParent());
            assertEquals(new ProgramId("classic-deluxe"), answer.getProgramId());
            assertNotNull(answer.getInstallationId());
            assertNotNull(answer.getDeviceSequence().getSequence());
            // With no session running, the message first started its own user's session.
            sdk.until("the user's session start", () -> sdk.serverGot(SessionStartCommand.class).stream()
                    .anyMatch(start -> player.equals(start.getHeader().getUserId())));
            // The answer must carry the session id of the session-start command that sdk.server
            // got for the same user, which ties the answer to that session.
            SessionStartCommand start = sdk.serverGot(SessionStartCommand.class).stream()
                    .filter(sent -> player.equals(sent.getHeader().getUserId())).findFirst().get();
            assertEquals(start.getHeader().getSessionId(), answer.getSessionId());
            assertNotNull(answer.getSessionId());
        }
    }

    @Test
    public void childKeepsItsParentsTraceAndEveryMessageTakesTheNextSequenceAcrossARestart() throws Exception {
        // These are declared outside the try so the messages from the first run can still be
        // compared after that run is closed, and against a message built by the second run.
        SRMessage<?> parent;
        SRMessage<?> child;
        SRMessage<?> other;
        try (TestSdk sdk = TestSdk.start()) {
            // The finalizer returns the stamped message at once, so its headers can be checked
            // without waiting on sdk.server.
            MessageFinalizer finalizer = finalizer();
            parent = finalizer.buildMessage(new PingCommandBuilder().withPayload("parent"));
            child = finalizer.buildWithParent(new PingCommandBuilder().withPayload("child"), parent);
            other = finalizer.buildMessage(new PingCommandBuilder().withPayload("other"));
        }
        assertEquals(parent.getHeader().getTraceId(), child.getHeader().getTraceId());
        assertEquals(parent.getId(), child.getHeader().getParent());
        assertNotEquals(parent.getId(), child.getId());
        assertNotEquals(parent.getHeader().getTraceId(), other.getHeader().getTraceId());
        assertEquals(parent.getHeader().getInstallationId(), other.getHeader().getInstallationId());
        // Sequences must rise strictly in build order: parent, then child, then other. Two equal
        // values fail the check.
        long first = parent.getHeader().getDeviceSequence().getSequence();
        long next = child.getHeader().getDeviceSequence().getSequence();
        assertTrue(next > first);
        assertTrue(other.getHeader().getDeviceSequence().getSequence() > next);

        // A second start must keep counting past the last sequence of the first run and reuse the
        // same installation id, so both values outlive a single SDK instance.
        try (TestSdk sdk = TestSdk.start()) {
            SRMessage<?> later = finalizer().buildMessage(new PingCommandBuilder().withPayload("later"));
            assertTrue(later.getHeader().getDeviceSequence().getSequence() > other.getHeader().getDeviceSequence().getSequence());
            assertEquals(parent.getHeader().getInstallationId(), later.getHeader().getInstallationId());
        }
    }

    private static MessageFinalizer finalizer() throws Exception {
        // enricherChain is private, so setAccessible is required. The read goes through the static
        // PricingSdk.instance, so it only works while a TestSdk is started, and the cast holds
        // only while the field holds a MessageFinalizer.
        Field field = PricingSdk.class.getDeclaredField("enricherChain");
        field.setAccessible(true);
        return (MessageFinalizer) field.get(PricingSdk.instance);
    }
}
