/*
 * Binds a billing service for one BillingTask and runs that task on the MessageDispatcher once the
 * binding connects. execute stores the task on a connection that has none and asks the binder to
 * bind it. onServiceConnected wraps the IBinder and passes the task and the service to
 * dispatcher.executeIncoming. unbindAfter and post run an optional runnable on the dispatcher and
 * then unbind this same connection, while enqueue posts work without unbinding.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

final class BillingServiceConnection implements ServiceConnection
{
	/**
	 * Kept across connects and cleared on disconnect, so the next connect wraps the new binder.
	 */
	private BillingService service;
	final BillingServiceBinder binder;
	private final MessageDispatcher dispatcher;
	private BillingTask task;
	/**
	 * A random value per connection, used here to tag log lines.
	 */
	String taskId;

	BillingServiceConnection(final BillingServiceBinder binder, final MessageDispatcher dispatcher)
	{
		this.binder = binder;
		this.dispatcher = dispatcher;
		this.task = null;
		this.taskId = UUID.randomUUID().toString();
	}

	final void execute(final BillingTask task)
	{
		BillingServiceConnection connection = this;
		// A connection already holding a task is never reused; a fresh one with the same binder
		// and dispatcher starts with a null task, so the loop runs at most once. Calling execute
		// twice on one connection binds a second connection and leaves the first task in place.
		while (connection.task != null)
		{
			Log.e(PricingSdk.LOG_TAG, "Tried to run task on existing BillingService, creating new instance");
			connection = new BillingServiceConnection(connection.binder,
					connection.dispatcher);
		}
		connection.task = task;

		connection.binder.bindBillingService(connection);
	}

	@Override
	public final void onServiceConnected(final ComponentName name,
										 final IBinder service)
	{
		Log.i(PricingSdk.LOG_TAG, "BillingService onServiceConnected for task:" + this.taskId);

		// The IBinder is wrapped only once; a repeated connect without a disconnect reuses the
		// earlier wrapper.
		if (this.service == null)
		{
			this.service = BillingServiceStub.asInterface(service);
		}

		final BillingService billingService = this.service;
		// Copied into finals so the runnable uses the task and service captured at connect time.
		final BillingTask billingTask = this.task;
		dispatcher.executeIncoming(new Runnable()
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
					// With no task there is nothing to run, so the binding is released at once.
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
	 * Posted to the dispatcher. The runnable, if not null, runs before the unbind.
	 */
	final void unbindAfter(final Runnable runnable)
	{
		this.dispatcher.post(new Runnable()
		{
			@Override
			public final void run()
			{
				if (runnable != null)
				{
					runnable.run();
				}
				Log.i(PricingSdk.LOG_TAG, "UnBinding Service for task: " + taskId);
				binder.unbindBillingService(BillingServiceConnection.this);
			}
		});
	}

	/**
	 * Posted to the dispatcher, without unbinding.
	 */
	final void enqueue(final Runnable runnable)
	{
		this.dispatcher.post(runnable);
	}

	/**
	 * Posted to the dispatcher like unbindAfter, and ends this connection's task the same way: the
	 * runnable, if not null, runs before the unbind.
	 */
	final void post(final Runnable runnable)
	{
		unbindAfter(runnable);
	}
}
