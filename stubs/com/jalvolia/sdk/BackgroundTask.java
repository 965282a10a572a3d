// Stand-in for the JalvoLia liveness SDK's background task (vendor SDK, not served): doWork runs
// off the main thread, onComplete back on it.
package com.jalvolia.sdk;

import android.os.AsyncTask;

abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {
  private final Runnable work;

  BackgroundTask(Runnable work) {
    this.work = work;
  }

  void doWork() {
    if (work != null) work.run();
  }

  protected void onComplete() {
  }

  @Override
  protected final Void doInBackground(Void... params) {
    doWork();
    return null;
  }

  @Override
  protected final void onPostExecute(Void result) {
    onComplete();
  }

  static final class RunnableTask extends BackgroundTask {
    RunnableTask(Runnable work) {
      super(work);
    }
  }
}
