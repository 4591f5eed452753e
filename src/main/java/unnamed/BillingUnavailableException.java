/*
 * Unchecked exception that BillingServiceBinder throws when no service resolves the billing
 * intent.
 */
package unnamed;

public final class BillingUnavailableException extends RuntimeException {
    public BillingUnavailableException() {
        this("Google Play billing services not installed on device");
    }

    private BillingUnavailableException(String message) {
        super(message);
    }
}
