/*
 * Holds one test's SDK. The constructor first clears any SDK an earlier test left, then installs
 * BillingStandIn, starts PricingServerStandIn and creates the ServiceHost that delivers
 * started-service intents. Tests drive the running SDK through until, which pumps the host while
 * polling a condition, and read the server's traffic through serverGot, which also looks inside
 * batch envelopes. close stops the server and clears the static state again, so each instance
 * belongs in a try-with-resources block.
 */
package unnamed;

import android.app.Application;

import com.dormevo.api.Pricing;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.event.TransmissionEnvelopeEvent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import stubs.BillingStandIn;
import stubs.PricingServerStandIn;
import stubs.ServiceHost;

/**
 * Starts the SDK as the app does (Pricing.init) against the billing and pricing-server stand-ins,
 * with the started-service intents delivered; close() ends it so the next test starts afresh.
 */
public final class TestSdk implements AutoCloseable {

    /**
     * The Robolectric application of the current test; every part below is wired to it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final BillingStandIn billing;
    public final PricingServerStandIn server;
    public final ServiceHost host;

    private TestSdk() throws Exception {
        // reset runs before anything is installed, so nothing below sees an SDK left by an earlier
        // test.
        reset();
        billing = BillingStandIn.install(app);
        server = PricingServerStandIn.start(app);
        host = new ServiceHost(app);
    }

    /** Stand-ins up, SDK started and its first intents delivered. */
    public static TestSdk start() throws Exception {
        TestSdk sdk = new TestSdk();
        Pricing.init(sdk.app);
        // deliver runs the intents that init produced, so the SDK's service is up when start
        // returns.
        sdk.host.deliver();
        return sdk;
    }

    /** Stand-ins up, SDK not started yet. */
    public static TestSdk standInsOnly() throws Exception {
        return new TestSdk();
    }

    /** Delivers intents and runs the main looper until the condition holds (fails after 10 s). */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        // deliverUntil returns false once 10000 ms pass without the condition holding.
        if (!host.deliverUntil(condition, 10000)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** The messages of this class that reached the server stand-in, batched ones included. */
    public <T> List<T> serverGot(Class<T> type) {
        // found keeps the order of server.received(), with each envelope's messages placed where
        // that envelope arrived.
        List<T> found = new ArrayList<T>();
        for (PricingServerStandIn.Received received : server.received()) {
            collect(received.message, type, found);
        }
        return found;
    }

    private static <T> void collect(SRMessage<?> message, Class<T> type, List<T> found) {
        // A message that matches the type is added whole and not opened, even if it is an
        // envelope; otherwise envelopes are opened recursively, so nested batches are searched
        // too.
        if (type.isInstance(message)) {
            found.add(type.cast(message));
        } else if (message instanceof TransmissionEnvelopeEvent) {
            for (SRMessage<?> inner : ((TransmissionEnvelopeEvent) message).getPayload().getMessages()) {
                collect(inner, type, found);
            }
        }
    }

    @Override
    public void close() throws Exception {
        server.stop();
        reset();
    }

    /** Stops the threads of an SDK that an earlier test started and forgets it. */
    private static void reset() throws Exception {
        if (PricingSdk.instance != null) {
            // The dispatcher's two executors are read by reflection from MessageStation, and
            // shutdownNow interrupts their threads so they stop sending into the next test.
            for (String name : new String[]{"incomingExecutor", "outgoingExecutor"}) {
                Field field = MessageStation.class.getDeclaredField(name);
                field.setAccessible(true);
                ExecutorService executor = (ExecutorService) field.get(PricingSdk.instance.getMessageDispatcher());
                // An executor that was never created is skipped.
                if (executor != null) {
                    executor.shutdownNow();
                }
            }
        }
        // Both statics are cleared even when no instance existed, so the next test always starts
        // with neither set.
        PricingSdk.instance = null;
        PurchaseFlowHolder.flow = null;
    }
}
