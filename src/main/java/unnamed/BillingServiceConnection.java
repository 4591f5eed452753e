package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Runs one task per connection. When a task is already set, execute gives the new task to a fresh
 * connection.
 */
final class BillingServiceConnection implements ServiceConnection
{
	private BillingService service;
	BillingServiceConnection self = this;
	final BillingServiceBinder context;
	private final MessageDispatcher handler;
	private BillingTask task;
	String taskId;

	BillingServiceConnection(final BillingServiceBinder context, final MessageDispatcher handler)
	{
		this.context = context;
		this.handler = handler;
		this.task = null;
		this.taskId = UUID.randomUUID().toString();
	}

	final void execute(final BillingTask task)
	{
		BillingServiceConnection billingServiceConnection = this;
		// A new connection starts with a null task, so this loop runs at most once.
		while (billingServiceConnection.task != null)
		{
			Log.e(PricingSdk.LOG_TAG, "Tried to run task on existing BillingService, creating new instance");
			billingServiceConnection = new BillingServiceConnection(billingServiceConnection.context,
					billingServiceConnection.handler);
		}
		billingServiceConnection.task = task;

		// Binds the connection that now holds the task, which is not this one if a new instance
		// was made.
		billingServiceConnection.context.bindBillingService(billingServiceConnection.self);
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service)
	{
		Log.i(PricingSdk.LOG_TAG, "BillingService onServiceConnected for task:" + this.taskId);

		// An existing interface is kept; onServiceDisconnected clears it.
		if (this.service == null)
		{
			this.service = BillingServiceStub.asInterface(service);
		}

		// Copied to locals, so the dispatched runnable uses the service and task as they were at
		// connect time.
		final BillingService billingService = this.service;
		final BillingTask billingTask = this.task;
		handler.executeIncoming(new Runnable()
		{
			@Override
			public final void run()
			{
				if (billingTask != null)
				{
					Log.i(PricingSdk.LOG_TAG, "Running  task: " + taskId);
					billingTask.runWithService(billingService);
				}
				else
				{
					// With no task, the service is unbound at once.
					unbindAfter(null);
				}
			}
		});
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		this.service = null;
	}

	/**
	 * Posted to the handler. The runnable, if not null, runs before the unbind.
	 */
	final void unbindAfter(final Runnable runnable)
	{
		this.handler.post(new Runnable()
		{
			@Override
			public final void run()
			{
				if (runnable != null)
				{
					runnable.run();
				}
				Log.i(PricingSdk.LOG_TAG, "UnBinding Service for task: " + taskId);
				context.unbindBillingService(BillingServiceConnection.this.self);
			}
		});
	}

	/**
	 * Posted to the handler, without unbinding.
	 */
	final void enqueue(final Runnable runnable)
	{
		this.handler.post(runnable);
	}

	/**
	 * Posted to the handler like unbindAfter, and ends this connection's task the same way: the
	 * runnable, if not null, runs before the unbind.
	 */
	final void post(final Runnable runnable)
	{
		unbindAfter(runnable);
	}
}
