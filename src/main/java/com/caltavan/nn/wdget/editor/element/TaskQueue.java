/*
 * Holds runnables, each with a delay, until a Handler is available, then posts them all to it in
 * the order they were queued. post, postDelayed, remove and flushTo lock on the queue instance so
 * they can be called from different threads. size and the two getters read without that lock.
 */
package com.caltavan.nn.wdget.editor.element;

import android.os.Handler;

public class TaskQueue {
    /**
     * The array is null before the first post and after each flush. Entries from index 0 to count
     * minus 1 are live, and the slots after them are null.
     */
    private Task2[] tasks;
    private int count;

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * The array starts with room for 4 entries and doubles whenever it fills, so its capacity goes
     * 4, 8, 16. Appending an all-null array of the same length keeps the existing entries in
     * place.
     */
    public void postDelayed(Runnable runnable, long delay) {
        Task2 task = new Task2(runnable, delay);
        synchronized (this) {
            if (tasks == null) {
                tasks = new Task2[4];
            }
            // Double the capacity when full
            if (count == tasks.length) {
                tasks = ArrayUtils.concat(tasks, new Task2[tasks.length]);
            }
            tasks[count] = task;
            count++;
        }
    }

    public void remove(Runnable target) {
        synchronized (this) {
            int s = count, d = 0;
            Task2[] tasks = this.tasks;
            // The array is compacted in place and the order of the remaining tasks is kept. Queued
            // [a, b, a, c] with a removed becomes [b, c, null, null] with a count of 2. Before any
            // post the count is 0, so the null array is never touched.
            for (int i = 0; i < s; i++) {
                Task2 task = tasks[i];
                if (!task.matches(target)) {
                    if (d != i) {
                        tasks[d] = tasks[i];
                    }
                    d++;
                }
            }
            count = d;
            while (d < s) {
                tasks[d++] = null;
            }
        }
    }
    /**
     * Post all held posts to a {@link Handler}.  After calling
     * this, the internal post queue is emptied.
     */
    public void flushTo(Handler handler) {
        synchronized (this) {
            Task2[] tasks = this.tasks;
            int s = this.count;
            for (int i = 0; i < s; i++) {
                Task2 task = tasks[i];
                // Each stored delay is passed as it is, so it counts from the flush rather than
                // from the original post.
                handler.postDelayed(task.runnable, task.delay);
            }
            this.tasks = null;
            this.count = 0;
        }
    }
    public int size() {
        return count;
    }

    public Runnable getRunnable(int index) {
        // Only the upper bound is checked, so a negative index reaches the array and throws
        // ArrayIndexOutOfBoundsException.
        if (index >= count) {
            throw new IndexOutOfBoundsException();
        }
        return tasks[index].runnable;
    }

    public long getDelay(int index) {
        if (index >= count) {
            throw new IndexOutOfBoundsException();
        }
        return tasks[index].delay;
    }

    static private class Task2 {
        final Runnable runnable;
        final long delay;


        public Task2(Runnable action, long delay) {
            this.runnable = action;
            this.delay = delay;
        }
        /**
         * A task matches when both runnables are null or when its runnable equals the target, so
         * equals decides what remove deletes.
         */
        public boolean matches(Runnable r) {
            return (r == null && runnable == null)
                    || (runnable != null && runnable.equals(r));
        }


    }
}
