/*
 * Receives the HTTP result for one uploaded file. A response the current channel accepts deletes
 * the file; failures and rejected responses keep it for a later run. The call that brings the
 * shared counter to zero posts FinishUploadTask to the main thread.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.Response;

import java.io.File;

final class UploadCallback implements Callback {
  final UploadFilesTask uploadTask;
  final File file;

  UploadCallback(UploadFilesTask uploadFilesTask, File file) {
    this.uploadTask = uploadFilesTask;
    this.file = file;
  }

  private void handleResponse(Response response) {
    // The counter is atomic because calls can come from HTTP client threads as well as from the
    // background upload task.
    int remaining = uploadTask.uploader.pendingCount.decrementAndGet();

    if (response != null) {
      Logger.debug(Uploader.TAG, "Response[%d][%s]", response.code, response.message);
      if (uploadTask.uploader.currentChannel.isSuccess(response)) {
        file.delete();
      }
    }

    if (remaining == 0) {
      MainHandler.post(new FinishUploadTask(this));
    }
  }

  @Override
  public final void onFailure(HttpException exception) {
    handleResponse(null);
  }

  @Override
  public final void onResponse(Response response) throws HttpException {
    handleResponse(response);
  }

}
