package com.caltavan.nn;

import a.j;

import java.util.concurrent.Callable;

/**
 * A null task is accepted; the wrapper then completes without running anything. The Callable
 * returns null because only the task's side effect matters.
 */
public class AsyncRunner
{
    public static void runOnPool(final Runnable task)
    {
        j.a(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                if (task != null) task.run();
                return null;
            }

        }, j.b_3);
    }

    public static void runOnSerial(final Runnable task)
    {
        j.a(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                if (task != null) task.run();
                return null;
            }

        }, j.a_5);
    }

    public static void runAsync(final Runnable task)
    {
        j.b(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                if (task != null) task.run();
                return null;
            }

        });
    }
}
