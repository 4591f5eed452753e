/*
 * Runs the grant flow against the test server through TestSdk: the server's answer to a session
 * start carries a grant or none, and a GrantProvider listener hears either onGrant or
 * onGrantUnavailable. HeardCalls records each call as an array whose first item is the method name
 * and whose second is its argument, so the tests read calls.get(0)[0] and [1]. The consumed flag
 * is read through a second GrantStore on the same database, and the tests wait for it before
 * asking again, since the answer depends on it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormevo.api.Grant;
import com.dormevo.api.GrantListener;
import com.dormevo.api.GrantProvider;
import com.dormevo.api.Pricing;
import com.dormevo.messages.command.builder.GrantCommandBuilder;
import com.dormevo.messages.event.GrantRedeemedEvent;
import com.dormevo.messages.helpers.GsonMapper;
import com.dormevo.messages.payload.UserId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrantTest {

    /**
     * Single quotes are turned into double quotes before parsing, giving one merchandise of 250
     * COINS under the sku welcome.
     */
    static final Grant WELCOME = GsonMapper.getInstance().fromJson(("{'virtualCurrencyMerchandise':[{"
            + "'@type':'com.dormevo.api.VirtualCurrencyMerchandise','sku':'welcome','referenceCode':{'value':'COINS'},"
            + "'amount':250}]}").replace('\'', '"'), Grant.class);

    @Test
    public void serverGrantIsRedeemedStoredAndNotGivenAgainOnceConsumed() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            // Registered before the session starts, so the answer is in place when the start
            // message arrives.
            sdk.server.answer("/message/sessionstart", new GrantCommandBuilder().withPayload(WELCOME));
            Pricing.getSession().startSession(true);
            GrantProvider grants = Pricing.getSession().getGrantProvider();
            HeardCalls first = new HeardCalls();
            GrantListener firstListener = first.as(GrantListener.class);
            grants.requestGrant(firstListener);
            sdk.until("the grant", () -> !first.calls.isEmpty());
            assertEquals("onGrant", first.calls.get(0)[0]);
            assertEquals(WELCOME, first.calls.get(0)[1]);
            sdk.until("the redeemed event", () -> !sdk.serverGot(GrantRedeemedEvent.class).isEmpty());
            assertEquals(WELCOME, sdk.serverGot(GrantRedeemedEvent.class).get(0).getPayload().getGrant());
            // Removed so it does not hear the later requests.
            grants.removeGrantListener(firstListener);

            // Until consumed, the stored grant is given again.
            HeardCalls again = new HeardCalls();
            GrantListener againListener = again.as(GrantListener.class);
            grants.requestGrant(againListener);
            sdk.until("the stored grant", () -> !again.calls.isEmpty());
            assertEquals(WELCOME, again.calls.get(0)[1]);
            grants.removeGrantListener(againListener);

            grants.consume(WELCOME);
            GrantStore store = new GrantStore(PricingSdk.getInstance().getDatabase());
            sdk.until("the grant consumed", () -> store.isFlagSet(UserId.DEVICE_USER, "consumed"));
            HeardCalls after = new HeardCalls();
            // Asked after the consumed flag is set, the provider answers unavailable instead of
            // the stored grant.
            grants.requestGrant(after.as(GrantListener.class));
            sdk.until("the answer", () -> !after.calls.isEmpty());
            assertEquals("onGrantUnavailable", after.calls.get(0)[0]);
        }
    }

    @Test
    public void newUserWithoutServerGrantHearsUnavailableAfterTheTimeout() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            Pricing.getSession().startSession(true);
            HeardCalls heard = new HeardCalls();
            long asked = System.currentTimeMillis();
            Pricing.getSession().getGrantProvider().requestGrant(heard.as(GrantListener.class));
            // Allows the SDK timeout plus a margin of 5000 ms for the unavailable answer to
            // arrive.
            assertTrue(sdk.host.deliverUntil(() -> !heard.calls.isEmpty(), PricingSdk.getTimeoutMillis() + 5000));
            // The answer must not come before the timeout has passed.
            assertTrue(System.currentTimeMillis() - asked >= PricingSdk.getTimeoutMillis());
            assertEquals("onGrantUnavailable", heard.calls.get(0)[0]);
        }
    }

    @Test
    public void returningUserOrNullServerGrantGetsNoGrant() throws Exception {
        try (TestSdk sdk = TestSdk.start()) {
            HeardCalls returning = new HeardCalls();
            // A session for a named player that is never started as a new user.
            Pricing.getSession("returning-player").getGrantProvider().requestGrant(returning.as(GrantListener.class));
            sdk.until("the returning user's answer", () -> !returning.calls.isEmpty());
            assertEquals("onGrantUnavailable", returning.calls.get(0)[0]);

            // A null grant from the server closes the grant for the new user.
            sdk.server.answer("/message/sessionstart", new GrantCommandBuilder());
            Pricing.getSession().startSession(true);
            GrantStore store = new GrantStore(PricingSdk.getInstance().getDatabase());
            sdk.until("the grant closed", () -> store.isFlagSet(UserId.DEVICE_USER, "consumed"));
            HeardCalls heard = new HeardCalls();
            Pricing.getSession().getGrantProvider().requestGrant(heard.as(GrantListener.class));
            sdk.until("the new user's answer", () -> !heard.calls.isEmpty());
            assertEquals("onGrantUnavailable", heard.calls.get(0)[0]);
        }
    }
}
