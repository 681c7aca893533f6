/*
 * Runs Runnables in the background through Bolts Task.call and discards the resulting Task, so
 * callers cannot wait on completion or see exceptions. runOnPool and runAsync both use Bolts'
 * background pool, where tasks may overlap; runOnSerial uses AsyncTask's serial executor.
 */
package com.caltavan.nn;

import android.os.AsyncTask;

import bolts.Task;

import java.util.concurrent.Callable;

public class AsyncRunner
{
    public static void runOnPool(final Runnable task)
    {
        Task.call(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                // A null runnable is skipped and the Task simply completes with null.
                if (task != null) task.run();
                return null;
            }

        }, Task.BACKGROUND_EXECUTOR);
    }

    public static void runOnSerial(final Runnable task)
    {
        // SERIAL_EXECUTOR is process-wide, so these tasks run one at a time in submission order.
        Task.call(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                if (task != null) task.run();
                return null;
            }

        }, AsyncTask.SERIAL_EXECUTOR);
    }

    public static void runAsync(final Runnable task)
    {
        Task.call(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                if (task != null) task.run();
                return null;
            }

        }, Task.BACKGROUND_EXECUTOR);
    }
}
