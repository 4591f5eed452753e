/*
 * Only the session start is asserted; every received post is printed for reading, and the server
 * is stopped in finally even when delivery or the assertion fails.
 */
package example;

import android.app.Application;

import com.dormevo.api.Pricing;
import com.facebook.FacebookSdk;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import stubs.BillingStandIn;
import stubs.PricingServerStandIn;
import stubs.ServiceHost;

/**
 * The start example (README: mvn test -Dtest=StartExample). Under Robolectric the app starts
 * (UnityApplicationWrapper), the billing and pricing-server stand-ins come up, Pricing.init starts
 * the SDK, the started-service intents are delivered, the device session starts, and it prints what
 * the server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("App: " + app.getClass().getName()
                + ", Facebook stand-in initialized: " + FacebookSdk.isInitialized());

        BillingStandIn.install(app);
        PricingServerStandIn server = PricingServerStandIn.start(app);
        try {
            ServiceHost host = new ServiceHost(app);
            Pricing.init(app);
            host.deliver();
            Pricing.getSession().startSession(true, Locale.US);
            boolean started = host.deliverUntil(
                    () -> !server.received("/message/sessionstart").isEmpty(), 20000);

            System.out.println(started ? "The server stand-in received:" : "No session start reached the server stand-in");
            for (PricingServerStandIn.Received received : server.received()) {
                System.out.println(received);
            }
            Assert.assertTrue("session start reached the server stand-in", started);
        } finally {
            server.stop();
        }
    }
}
