/*
 * Scheduled thread pool that, after each task ends, recovers any exception the task threw and
 * writes it as a warning to the shared MessageStation log, including failures held inside a
 * Future.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Executor that logs exceptions thrown by its tasks.
 *
 */
final class ExceptionLoggingExecutor extends ScheduledThreadPoolExecutor
{
	final MessageStation	station;

	ExceptionLoggingExecutor(MessageStation station, int corePoolSize, ThreadFactory threadFactory)
	{
		super(corePoolSize, threadFactory);
		this.station = station;
	}

	@Override
	protected final void afterExecute(Runnable r, Throwable t)
	{
		super.afterExecute(r, t);

		// Tasks submitted as futures keep their exception inside the future
		if (t == null && r instanceof Future<?>)
		{
			try
			{
				Future<?> future = (Future<?>) r;
				// get() on a finished future rethrows the task's failure; a future that is not yet
				// done is skipped, so this never blocks the worker thread.
				if (future.isDone()) future.get();
			}
			catch (ExecutionException ee)
			{
				// The task's own exception is inside the ExecutionException wrapper, so the cause
				// is logged.
				t = ee.getCause();
			}
			catch (CancellationException ce)
			{
				// A cancelled task is not a failure, so it is only traced, not warned.
				MessageStation.LOG.trace();
			}
			catch (Exception e)
			{
				t = e;
			}
		}
		if (t != null)
		{
			MessageStation.LOG.warn("Worker exception:", t);
		}
	}
}
