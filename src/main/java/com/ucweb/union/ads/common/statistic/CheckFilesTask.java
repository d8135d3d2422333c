/*
 * On the main thread, moves the Uploader to state 3 if ListFilesTask found files, otherwise to
 * state 4, then resumes its state machine.
 */
package com.ucweb.union.ads.common.statistic;

final class CheckFilesTask implements Runnable {
  final ListFilesTask listTask;

  CheckFilesTask(ListFilesTask listFilesTask) {
    this.listTask = listFilesTask;
  }

  @Override
  public final void run() {
    boolean hasFiles = listTask.uploader.files != null && !listTask.uploader.files.isEmpty();
    listTask.uploader.state = hasFiles ? 3 : 4;
    listTask.uploader.runStateMachine();
  }
}
