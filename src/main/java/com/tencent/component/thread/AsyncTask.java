package com.tencent.component.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on the default PriorityThreadPool; onPreExecute runs on the calling thread
 * and onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final class MainHandlerHolder {
        static final Handler INSTANCE = new Handler(Looper.getMainLooper());
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                final Result result = doInBackground(params);
                MainHandlerHolder.INSTANCE.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
                return null;
            }
        });
        return this;
    }
}
