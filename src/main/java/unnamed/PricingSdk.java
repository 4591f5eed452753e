/*
 * Process-wide entry point that builds and wires the pricing SDK once. initialize creates the
 * single instance from the application context and main looper, and start also launches
 * PricingService when a program id is configured. The private constructor loads the config and
 * opens the database, then builds the header interceptor chain and the message dispatcher with its
 * persistent queues. It then builds the session scrapers and the wallet, delivery, purchase and
 * payment wall components, registers their handlers, and finally starts the dispatcher. Other
 * classes reach these parts through getInstance and the getters, and getInstance returns null
 * until initialize has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageBuilder;
import com.dormevo.messages.kinds.DeviceWallet;
import com.dormevo.messages.kinds.MarketKind;
import com.dormevo.messages.payload.ProgramId;
import com.dormevo.service.Environment;
import com.dormevo.service.PricingService;
import com.dormevo.service.config.PricingConfigV2;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.ObjectQueue;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PricingSdk {

    /**
     * Public and non-final, and used as the log tag by the other classes in this package.
     */
    public static String LOG_TAG = "DormeVo";

    private final PricingConfigV2 config;

    private final SessionManager sessionManager;
    private final ProgramId programId;
    private final MessageFinalizer enricherChain;
    private final WalletManager walletManager;
    private final PaymentWallPackageManager paymentWallPackageManager;
    private final DeliveryManager deliveryManager;
    private final PurchaseFlow purchaseFlow;
    private final CurrentSessionTracker currentSession;

    private final SQLiteOpenHelper database;
    private final MessageDispatcher messageDispatcher;

    protected final EventDropHandler appSettingsSender;
    protected final CommandPostHandler appSettingsHolder;

    /**
     * Only initialize sets this, and nothing resets it.
     */
    protected static PricingSdk instance;

    /**
     * Both fixed values are passed to DeviceInfoCollector in the constructor.
     */
    private final static DeviceWallet deviceWallet = DeviceWallet.GOOGLE_PLAY;
    private final static MarketKind marketKind = MarketKind.GOOGLE_PLAY;

    private final Environment environment;

    public static void start(Context context) {
        initialize(context);
        // initialize has just made instance non-null, so only the program id needs checking;
        // without one the service is not started, but the SDK stays initialized.
        if (instance.programId == null) {
            Log.e(LOG_TAG, "Cannot start PricingService without a ProgramId");
        } else {
            Intent pricingServiceIntent = new Intent(context, PricingService.class);
            context.startService(pricingServiceIntent);
        }
    }

    public static PricingSdk initialize(Context context) {
        // Once an instance exists, later calls return it whatever context they pass.
        if (instance == null) {
            // The application context is stored instead of the caller's, so an activity passed in
            // is not kept by the singleton.
            instance = new PricingSdk(
                    context.getApplicationContext(),
                    "com.dormevo.db",
                    context.getMainLooper());
        }
        return instance;
    }

    /**
     * Returns null, after logging, if initialize has not run. PricingSessionImpl and
     * SessionHeaderInterceptor use the result without a null check.
     */
    public static PricingSdk getInstance() {

        if (instance == null) {

            Log.e(LOG_TAG, "Service must be started first");
        }


        return instance;
    }

    /**
     * Off the main thread this logs through wtf, and it throws only when an instance exists and
     * its environment is DEVELOPMENT; before initialize it just logs.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.wtf(LOG_TAG, "API called outside main/UI thread");
            if (instance != null && instance.environment == Environment.DEVELOPMENT) {
                throw new RuntimeException("API called outside main/UI thread");
            }
        }
    }

    private PricingSdk(Context context, String databaseName, Looper runtimeContextLooper) {
        // The config is loaded first because the environment, the program id and the server URL
        // below all come from it.
        config = PricingConfigLoader.loadConfig(PricingConfigLoader.configClass, context);

        environment = config.getEnvironment();
        String environmentMessage = "Initializing with environment: " + environment.toString();

        // A missing program id leaves programId null; the SDK still builds, but start does not
        // launch the service.
        if (config.getProgramId() == null) {
            Log.e(LOG_TAG, "No programId in default.json");
            programId = null;
        } else {
            programId = new ProgramId(config.getProgramId());
        }

        //
        // Prepare database
        //
        final int DATABASE_VERSION = 13;
        // This one helper backs the sequence, installation, scraper field, subscription, balance,
        // purchase and payment wall storage created below.
        database = new AppDatabaseHelper(context, databaseName, DATABASE_VERSION);

        SequenceGenerator sequenceGenerator = new SequenceGenerator(new SequenceStore(database));

        //
        // Prepare message enrichment
        //
        ClientIdentity identity = new ClientIdentity();
        // Only programId is set on the new identity; installationId and serverBaseUrl are passed
        // on as the identity holds them.
        identity.programId = programId;
        MessageStationSettings settings = new MessageStationSettings(identity.installationId,
                identity.programId,
                identity.serverBaseUrl);
        SequenceHeaderInterceptor sequenceHeaderInterceptor =
                new SequenceHeaderInterceptor(
                        sequenceGenerator,
                        settings.installationId,
                        settings.programId);

        // LinkedHashSet keeps insertion order, so iteration yields the sequence, default,
        // installation id and session interceptors in that order.
        Set<BuilderInterceptor> interceptors = new LinkedHashSet<BuilderInterceptor>();
        interceptors.add(sequenceHeaderInterceptor);
        interceptors.add(new DefaultHeaderInterceptor());
        interceptors.add(new InstallationIdInterceptor(new InstallationIdStore(database)));
        // SessionHeaderInterceptor calls PricingSdk.getInstance when it runs, and instance is set
        // only after this constructor returns.
        interceptors.add(new SessionHeaderInterceptor());

        enricherChain = new MessageFinalizer(interceptors);

        //
        // Prepare message dispatcher
        //
        ObjectQueue<SRMessage<?>> sendQueue = createMessageQueue(context, "com.dormevo.queue");
        ObjectQueue<SRMessage<?>> batchingMessageQueue = createMessageQueue(context, "com.dormevo.nonurgent_batch");
        ObjectQueue<SRMessageBuilder> incomingQueue = new InMemoryObjectQueue<SRMessageBuilder>();
        messageDispatcher = new MessageDispatcher(
                incomingQueue,
                sendQueue,
                batchingMessageQueue,
                enricherChain,
                context,
                runtimeContextLooper
        );

        //
        // Prepare event scrappers.
        //
        AndroidSystemServices systemServices = new AndroidSystemServices(context);
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        ScraperFieldStore scraperFieldStore = new ScraperFieldStore(database);
        BillingServiceBinder billingServiceBinder = new BillingServiceBinder(context);
        SubscriptionStore subscriptionStore = new SubscriptionStore(database);

        SessionReporter sessionReporter = new SessionReporter(messageDispatcher);
        sessionReporter.addScraper(new DeviceInfoCollector(scraperFieldStore, systemServices, deviceWallet, marketKind, context));
        sessionReporter.addScraper(new LocaleInfoCollector(scraperFieldStore, systemServices));
        sessionReporter.addScraper(new LocationScraper(locationManager, context));
        sessionReporter.addScraper(new IntegrationInfoCollector(scraperFieldStore, context));
        sessionReporter.addScraper(new BillingCountryScraper(config, context,
                billingServiceBinder, subscriptionStore));

        // This Handler and the dispatcher's Handler share the same looper.
        Handler handler = new Handler(runtimeContextLooper);
        currentSession = new CurrentSessionTracker(sessionReporter, messageDispatcher);
        sessionManager = new SessionManager(currentSession, context, messageDispatcher, enricherChain, handler);

        // Prepare wallet handling and callback.
        BalanceStore balanceStore = new BalanceStore(database);
        CurrencyCompletedHandler currencyHandler = new CurrencyCompletedHandler(handler, sessionManager);
        BalanceEventHandler balanceHandler = new BalanceEventHandler(handler, sessionManager);

        // The currency and balance handlers are registered with the dispatcher and also passed to
        // WalletManager on the next statement.
        messageDispatcher.addIncomingHandler(currencyHandler);
        messageDispatcher.addIncomingHandler(balanceHandler);

        walletManager = new WalletManager(messageDispatcher, enricherChain, balanceStore, currencyHandler, balanceHandler);

        deliveryManager = new DeliveryManager(sessionManager, new ContextHolder(context));

        // Prepare the purchase flow.
        PurchaseFlowLauncher purchaseFlowLauncher = new PurchaseFlowLauncher(context);
        // Assigned to the static holder here, before any PricingSessionImpl can be built, since
        // sessions read it in their constructor.
        PurchaseFlowHolder.flow = new PurchaseFlow(purchaseFlowLauncher, deliveryManager, messageDispatcher, database);
        purchaseFlow = PurchaseFlowHolder.flow;

        // Prepare the payment wall package manager.
        paymentWallPackageManager = PaymentWallFactory.create(sessionManager, database, config.getPaymentWallPackage());

        // Prepare the repudiate handler.
        ReturnRepudiateHandler returnRepudiateHandler =
                new ReturnRepudiateHandler(messageDispatcher, sessionManager, enricherChain, walletManager);

        // Prepare the MessageBatching handler
        MessageBatchingHandler messageBatchingHandler = new MessageBatchingHandler(messageDispatcher);

        messageDispatcher.addIncomingHandler(walletManager);
        messageDispatcher.addIncomingHandler(returnRepudiateHandler);
        messageDispatcher.addIncomingHandler(PaymentWallFactory.createHandler(paymentWallPackageManager));
        messageDispatcher.addIncomingHandler(messageBatchingHandler);

        // Prepare the settings send.
        String serverUrl = config.getServerUrl(environment);

        appSettingsSender = new EventDropHandler(messageDispatcher, serverUrl);
        appSettingsHolder = new CommandPostHandler(messageDispatcher, serverUrl);

        // The sink handler is the last incoming handler added, after all the feature handlers.
        messageDispatcher.addIncomingHandler(new MessageSinkHandler(messageDispatcher));
        messageDispatcher.addOutgoingHandler(appSettingsHolder);
        messageDispatcher.addOutgoingHandler(appSettingsSender);
        // Started only after every incoming and outgoing handler is registered.
        messageDispatcher.start();
    }

    /**
     * On an IOException, DEVELOPMENT rethrows and other environments log and fall back to an
     * in-memory queue whose contents end with the process; this reads the environment field, which
     * the constructor assigns before calling it.
     */
    private ObjectQueue<SRMessage<?>> createMessageQueue(Context context, String filename) {
        ObjectQueue<SRMessage<?>> sendQueue;

        try {
            File sendQueueFile = new File(context.getFilesDir(), filename);
            sendQueue = new FileObjectQueue<SRMessage<?>>(
                    sendQueueFile, new SrMessageConverter());
        } catch (IOException e) {
            Log.w(LOG_TAG, "Unable to create message queue file: " + filename);
            if (environment == Environment.DEVELOPMENT) {
                throw new RuntimeException("Unable to create message queue file: " + filename, e);
            }
            sendQueue = new InMemoryObjectQueue<SRMessage<?>>();
        }
        return sendQueue;
    }

    /**
     * Static factory that does not require initialize; each call returns a new binder.
     */
    public static BillingServiceBinder createBillingHelper(Context context){
        return new BillingServiceBinder(context);
    }

    public CurrentSessionTracker getCurrentSession() {
        return currentSession;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public PricingConfigV2 getConfig() {
        return config;
    }


    /**
     * 10 * 1000 gives 10000 milliseconds, which is ten seconds.
     */
    public static long getTimeoutMillis() {
        return 10 * 1000;
    }

    public SQLiteOpenHelper getDatabase() {
        return database;
    }

    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }


    public WalletManager getWalletManager() {
        return walletManager;
    }


    public PaymentWallPackageManager getPaymentWallPackageManager() {
        return paymentWallPackageManager;
    }

    public DeliveryManager getDeliveryManager() {
        return deliveryManager;
    }

    public PurchaseFlow getPurchaseFlow() {
        return purchaseFlow;
    }

    public static void ensureLoaded() {
    }

    public static void ensureReady() {
    }
}
