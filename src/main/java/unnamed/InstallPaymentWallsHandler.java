package unnamed;

import android.util.Log;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.command.InstallNewPaymentWallsCommand;
import com.dormevo.messages.handler.NoopHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *
 * Message handler to install PaymentWalls received from the server.
 *
 * All valid {@link PaymentWallPackage PaymentWallPackages} are passed to the package manager; invalid ones are skipped.
 * Note: A user can have multiple PaymentWall packages, marked with a <b>name</b> (e.g. <code>default</code>).
 *
 */
final class InstallPaymentWallsHandler extends NoopHandler {
    private final PaymentWallValidator validator;
    private final PaymentWallPackageManager repository;

    /**
     * @param validator PaymentWallValidator instance
     * @param repository PaymentWallPackageManager instance
     */
    public InstallPaymentWallsHandler(final PaymentWallValidator validator,
                                      final PaymentWallPackageManager repository)
    {
        this.validator = validator;
        this.repository = repository;
    }

    /**
     * Handles the message to install new payment wall packages.
     *
     * Nothing is installed if there are no packages or the <code>default</code> package is missing or invalid.
     * Otherwise every valid package is installed for the user of the message.
     *
     * @param message   the {@link InstallNewPaymentWallsCommand} to be handled
     */
    @Override public final void handle(final InstallNewPaymentWallsCommand message)
    {
        Map<String, PaymentWallPackage> packages = message.getPayload();

        if (packages == null) {
            Log.e(PricingSdk.LOG_TAG, "Invalid InstallNewPaymentWallsCommand: No packages");
            return;
        }

        // The "default" entry must be present and valid, or the whole message is dropped. Other
        // invalid packages are only skipped.
        PaymentWallPackage defaultPackage = packages.get("default");

        if (defaultPackage == null) {
            Log.e(PricingSdk.LOG_TAG, "Invalid InstallNewPaymentWallsCommand: No default package");
            return;
        }

        if (!validator.isValidPackage(defaultPackage)) {
            Log.e(PricingSdk.LOG_TAG, "Invalid default package");
            return;
        }

        // Packages equal under equals() collapse to one entry, and the map keys are not kept.
        Set<PaymentWallPackage> installedPackages = new HashSet<PaymentWallPackage>();

        // The default package passes this check again, so it is always part of the installed set.
        for (Map.Entry<String, PaymentWallPackage> e : packages.entrySet()) {
            if (validator.isValidPackage(e.getValue())) {
                installedPackages.add(e.getValue());
            } else {
                Log.e(PricingSdk.LOG_TAG, "Invalid package " + e.getKey());
            }
        }

        // Packages go to the user named in the message header.
        repository.installPackages(message.getHeader().getUserId(), installedPackages);
    }
}
