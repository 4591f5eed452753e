package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import com.dormevo.api.PaymentWallPackage;
import com.dormevo.messages.handler.MessageHandler;

/**
 * Factory for the PaymentWall package manager and for the message handler that installs
 * {@link PaymentWallPackage PaymentWallPackages} received from the server into it.
 */
public final class PaymentWallFactory {

    /**
     * One validator shared by the default-package check and every handler built here.
     */
    private static final PaymentWallValidator VALIDATOR = new PaymentWallValidator();

    /**
     * Creates a new payment wall package manager.
     *
     * @param sessionManager  the session manager
     * @param dbHelper  the helper instance
     * @param defaultPackage  the default package
     * @return  the payment wall manager
     */
    public static PaymentWallPackageManager create(final SessionManager sessionManager, final SQLiteOpenHelper dbHelper,
            final PaymentWallPackage defaultPackage) {
        // An invalid default package throws at once, so no manager is ever built around it.
        if (!VALIDATOR.isValidPackage(defaultPackage)) {
            throw new RuntimeException("Invalid PaymentWallPacakge in default.json");
        }
        PackageStorage storage = new PackageStorage(dbHelper);

        // The default package passed in is handed to the manager as given.
        return new PaymentWallPackageManager(sessionManager, storage, defaultPackage);
    }

    /**
     * Returns the message handler for the given payment wall manager
     *
     * @param manager the manager to use
     * @return  the message handler
     */
    public static MessageHandler createHandler(final PaymentWallPackageManager manager) {
        // The handler validates incoming packages with the same validator as create.
        return new InstallPaymentWallsHandler(VALIDATOR, manager);
    }
}
