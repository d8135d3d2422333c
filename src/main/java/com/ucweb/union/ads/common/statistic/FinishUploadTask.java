/*
 * Posted to the main thread once the last file's callback has run. It moves the Uploader to state
 * 4 and resumes the state machine.
 */
package com.ucweb.union.ads.common.statistic;

final class FinishUploadTask implements Runnable {
  final UploadCallback callback;

  FinishUploadTask(UploadCallback uploadCallback) {
    this.callback = uploadCallback;
  }

  @Override
  public final void run() {
    callback.uploadTask.uploader.state = 4;
    callback.uploadTask.uploader.runStateMachine();
  }
}
