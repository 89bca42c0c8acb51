package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: onPreExecute() on the caller's thread, doInBackground() on a worker,
 * onPostExecute() on the main thread. Tasks run one after another in the order they were started.
 */
public abstract class BackgroundTask {
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    public enum Status { PENDING, RUNNING, FINISHED }

    public volatile Status status = Status.PENDING;

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    /** The hook for a cancelled task, kept for the screens that override it: no task here is cancelled. */
    protected abstract void onCancelled();

    public final void execute(Void... params) {
        status = Status.RUNNING;
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = Status.FINISHED;
                    }
                });
            }
        });
    }
}
