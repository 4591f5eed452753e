/*
 * Checks BillingServiceStub.asInterface with an EchoService whose answers are built from its
 * arguments. The local case passes the service itself. The remote case wraps it in an anonymous
 * Binder that forwards onTransact to the service, so every proxy call is written to a Parcel, read
 * back by the stub and answered through the reply Parcel. Comparing each answer with a value
 * derived from the arguments shows that codes, argument order and null values survive both
 * directions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** BillingServiceStub.asInterface: a local service as is, a remote binder through a marshalling proxy. */
@RunWith(RobolectricTestRunner.class)
public class BillingBinderTest {

    /** Answers from its arguments, so a call that lost or swapped one answers differently. */
    private static final class EchoService extends BillingServiceStub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only version 3, "app.pkg" and "subs" give 0; the remote test changes just the type
            // to get 3.
            return apiVersion == 3 && "app.pkg".equals(packageName) && "subs".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle answer = new Bundle();
            // The id list's toString, such as [coins.100, coins.500], ends up in the answer, so a
            // nested Bundle list must keep its items and their order.
            answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList(
                    apiVersion + ":" + packageName + ":" + type + ":" + skus.getStringArrayList("ITEM_ID_LIST"))));
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putString("BUY", apiVersion + ":" + packageName + ":" + sku + ":" + type + ":" + payload);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // A null token gives a null Bundle, checking that the proxy carries both a null
            // argument and a null reply.
            if (continuationToken == null) {
                return null;
            }
            Bundle answer = new Bundle();
            answer.putString("RESPONSE_INAPP_CONTINUATION_TOKEN", continuationToken + "+1:" + type);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return "token-1".equals(purchaseToken) && "app.pkg".equals(packageName) ? 0 : 8;
        }
    }

    @Test
    public void localServiceIsReturnedAsIs() {
        EchoService service = new EchoService();
        assertSame(service, BillingServiceStub.asInterface(service));
    }

    @Test
    public void remoteBinderIsWrappedInAProxyWhoseCallsRoundTrip() throws RemoteException {
        final EchoService service = new EchoService();
        Binder remote = new Binder() { // no attached interface: queryLocalInterface answers null
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Every call below goes through the service's own parcel decoding, so proxy and
                // stub must agree on transaction codes and argument layout.
                return service.onTransact(code, data, reply, flags);
            }
        };
        BillingService proxy = BillingServiceStub.asInterface(remote);
        assertNotSame(service, proxy);
        // The proxy reports the binder it wraps, not the service behind it.
        assertSame(remote, proxy.asBinder());

        assertEquals(0, proxy.isBillingSupported(3, "app.pkg", "subs"));
        assertEquals(3, proxy.isBillingSupported(3, "app.pkg", "inapp"));
        Bundle skus = new Bundle();
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList("coins.100", "coins.500")));
        Bundle details = proxy.getSkuDetails(3, "app.pkg", "inapp", skus);
        assertEquals(Arrays.asList("3:app.pkg:inapp:[coins.100, coins.500]"), details.getStringArrayList("DETAILS_LIST"));
        assertEquals("3:app.pkg:coins.100:inapp:dev-payload",
                proxy.getBuyIntent(3, "app.pkg", "coins.100", "inapp", "dev-payload").getString("BUY"));
        // page-2 plus "+1:" plus the type inapp gives the expected token.
        assertEquals("page-2+1:inapp", proxy.getPurchases(3, "app.pkg", "inapp", "page-2")
                .getString("RESPONSE_INAPP_CONTINUATION_TOKEN"));
        assertNull(proxy.getPurchases(3, "app.pkg", "inapp", null));
        assertEquals(0, proxy.consumePurchase(3, "app.pkg", "token-1"));
        // token-2 fails the match on the token, so the 8 shows that the purchase token argument
        // really crossed.
        assertEquals(8, proxy.consumePurchase(3, "app.pkg", "token-2"));
    }
}
