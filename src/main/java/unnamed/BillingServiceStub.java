/*
 * Bridges the billing interface across Android's binder. A service subclass receives calls in
 * onTransact, which decodes each transaction's arguments and writes the result back. asInterface
 * gives clients either the same-process object or a Proxy that encodes the arguments and sends
 * them. Both sides must agree on the descriptor, the transaction codes and the exact order of
 * writes and reads, and bundles travel with a leading presence flag through writeBundle and
 * readBundle.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Binder side of BillingService. A service implementing it extends this class; a client turns the
 * binder it was given back into a BillingService with asInterface. Calls on a remote binder are
 * marshalled through Parcels under the transaction codes below, which onTransact reads back in the
 * same order.
 */
public abstract class BillingServiceStub extends Binder implements BillingService {

    /**
     * Every proxy call writes this as the interface token, enforceInterface checks it on receipt,
     * and attachInterface registers it for local lookup, so both processes must use this same
     * string.
     */
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /**
     * Codes are consecutive from FIRST_CALL_TRANSACTION (1), so isBillingSupported is 1 and
     * consumePurchase is 5; the remote service must number its methods the same way, or calls
     * reach the wrong method.
     */
    static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

    public BillingServiceStub() {
        // Registering this object under the descriptor is what makes queryLocalInterface return it
        // in asInterface, so in-process callers skip parceling.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local implementation itself when the binder is one, and
     * otherwise a proxy that makes each call a transaction on the binder.
     */
    public static BillingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // For a binder from another process queryLocalInterface finds nothing, which sends the
        // caller to the Proxy branch.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof BillingService) {
            return (BillingService) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's interface query with the descriptor, without checking any
            // token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_isBillingSupported: {
                // Rejects a transaction whose token is not DESCRIPTOR before any argument is read;
                // the reads that follow must match the Proxy's write order exactly.
                data.enforceInterface(DESCRIPTOR);
                int apiVersion = data.readInt();
                String packageName = data.readString();
                String type = data.readString();
                int result = isBillingSupported(apiVersion, packageName, type);
                // writeNoException goes first because the Proxy calls readException before it
                // reads the result.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getSkuDetails: {
                data.enforceInterface(DESCRIPTOR);
                int apiVersion = data.readInt();
                String packageName = data.readString();
                String type = data.readString();
                Bundle skusBundle = readBundle(data);
                Bundle result = getSkuDetails(apiVersion, packageName, type, skusBundle);
                reply.writeNoException();
                // The return-value flag marks the bundle as a method result, as the Parcelable
                // contract asks; arguments are written with flags 0.
                writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getBuyIntent: {
                data.enforceInterface(DESCRIPTOR);
                int apiVersion = data.readInt();
                String packageName = data.readString();
                String sku = data.readString();
                String type = data.readString();
                String developerPayload = data.readString();
                Bundle result = getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
                reply.writeNoException();
                writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_getPurchases: {
                data.enforceInterface(DESCRIPTOR);
                int apiVersion = data.readInt();
                String packageName = data.readString();
                String type = data.readString();
                String continuationToken = data.readString();
                Bundle result = getPurchases(apiVersion, packageName, type, continuationToken);
                reply.writeNoException();
                writeBundle(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case TRANSACTION_consumePurchase: {
                data.enforceInterface(DESCRIPTOR);
                int apiVersion = data.readInt();
                String packageName = data.readString();
                String purchaseToken = data.readString();
                int result = consumePurchase(apiVersion, packageName, purchaseToken);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            default:
                // Other codes go to Binder's default handling, which returns false for codes it
                // does not know.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * A bundle is written as a presence flag (0 for null, 1 for present) followed by its contents.
     */
    static void writeBundle(Parcel parcel, Bundle bundle, int flags) {
        // Example: a null skusBundle is sent as the single int 0, and readBundle returns null on
        // seeing it, so null survives the round trip.
        if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
    }

    static Bundle readBundle(Parcel parcel) {
        // Must be called at the position where writeBundle wrote its flag; any nonzero flag means
        // a bundle follows.
        if (parcel.readInt() != 0) {
            return Bundle.CREATOR.createFromParcel(parcel);
        }
        return null;
    }

    /**
     * Client side for a binder in another process: each call is one transaction on the binder.
     */
    private static final class Proxy implements BillingService {

        /**
         * The binder of the service process; every call is forwarded to it.
         */
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            // Returns the remote binder, not the proxy, so callers pass on or inspect the real
            // connection.
            return remote;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            // The lambda writes the arguments in the order onTransact reads them, and
            // Parcel::readInt takes the result after readException.
            return transact(TRANSACTION_isBillingSupported, data -> {
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
            }, Parcel::readInt);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
                throws RemoteException {
            return transact(TRANSACTION_getSkuDetails, data -> {
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                // The request bundle goes out with flags 0 behind a presence flag, so a null
                // bundle is allowed.
                writeBundle(data, skusBundle, 0);
            }, BillingServiceStub::readBundle);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) throws RemoteException {
            return transact(TRANSACTION_getBuyIntent, data -> {
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
            }, BillingServiceStub::readBundle);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                throws RemoteException {
            return transact(TRANSACTION_getPurchases, data -> {
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                data.writeString(continuationToken);
            }, BillingServiceStub::readBundle);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
                throws RemoteException {
            return transact(TRANSACTION_consumePurchase, data -> {
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(purchaseToken);
            }, Parcel::readInt);
        }

        /**
         * Writes the arguments under the descriptor, transacts, and reads the service's exception
         * or answer.
         */
        private <T> T transact(int code, Consumer<Parcel> arguments, Function<Parcel, T> answer)
                throws RemoteException {
            // Parcels come from a shared pool; the finally block returns both even when transact
            // or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                arguments.accept(data);
                // Flags 0 makes this a blocking call that waits for the reply.
                remote.transact(code, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, so the answer is read
                // only after a successful call.
                reply.readException();
                return answer.apply(reply);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
