/*
 * Pumps Robolectric's recorded startService intents into one lazily built PricingService and idles
 * the main looper, repeating since handling either may start more; deliverUntil repeats this every
 * 10 ms until the condition holds or time runs out.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dormevo.service.PricingService;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the part of the Android host that Robolectric lacks: Robolectric records the
 * intents given to startService but does not deliver them. This delivers each recorded intent for
 * PricingService to one PricingService (built with Robolectric and created at the first delivery,
 * after Pricing.init has built the SDK) and runs the main looper until nothing is pending.
 */
public final class ServiceHost {

    private final Application application;
    private PricingService service;
    private int startId;

    public ServiceHost(Application application) {
        this.application = application;
    }

    /** The PricingService, created on first use. */
    public PricingService service() {
        if (service == null) {
            service = Robolectric.buildService(PricingService.class).create().get();
        }
        return service;
    }

    /**
     * Delivers every recorded started-service intent for PricingService (others are dropped) and
     * idles the main looper, until neither has anything left.
     */
    public void deliver() {
        boolean delivered = true;
        while (delivered) {
            delivered = false;
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                if (intent.getComponent() != null
                        && PricingService.class.getName().equals(intent.getComponent().getClassName())) {
                    service().onStartCommand(intent, 0, ++startId);
                }
                delivered = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            delivered |= shadowOf(application).peekNextStartedService() != null;
        }
    }

    /**
     * Delivers and idles until the condition holds, also letting the SDK's own threads (message
     * queues, the server stand-in) work; true if it held within the time.
     */
    public boolean deliverUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            deliver();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
