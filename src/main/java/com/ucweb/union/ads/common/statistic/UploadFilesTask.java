/*
 * Runs on the background executor and sends every file listed for the current channel. Each file
 * is read fully into a Buffer, compressed through CompressSink and POSTed as
 * application/octet-stream to the channel's URL. Files that are missing or unreadable, fail to
 * read or compress, or have no URL are reported to an UploadCallback as failures, so every file is
 * counted.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.CompressSink;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.io.Source;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.RequestBody;
import com.ucweb.union.net.StreamRequestBody;

import java.io.File;
import java.io.IOException;

final class UploadFilesTask implements Runnable {
  final Uploader uploader;

  UploadFilesTask(Uploader uploader) {
    this.uploader = uploader;
  }

  @Override
  public final void run() {
    // files is non-empty here, because CheckFilesTask only moves to the upload state when the list
    // has entries.
    for (File upload : uploader.files) {
      if (!upload.exists() || !upload.canRead()) {
        // counted as a failed upload, so the pending count still reaches zero
        new UploadCallback(this, upload).onFailure(null);
        continue;
      }

      // The URL is fetched per file, so a blank URL fails each file separately and leaves it on
      // disk.
      String logUrl = uploader.currentChannel.getUrl();
      if (!StringUtils.isBlank(logUrl)) {
        Logger.debug(Uploader.TAG, "Final logging url[%s]", logUrl);

        // 包装数据
        Buffer compressedData;
        try {
          Source source = IoUtils.source(upload);
          Buffer raw = new Buffer();
          try {
            raw.writeAll(source);
          } finally {
            // Closed in finally so the file source is released even when reading throws.
            source.close();
          }

          compressedData = new Buffer();
          CompressSink sink = new CompressSink(compressedData);
          sink.write(raw, raw.size);
          sink.close();
        } catch (IOException exception) {
          // A null buffer marks a read or compression error and routes the file to the failure
          // path.
          compressedData = null;
        }

        // 发送数据
        if (null != compressedData) {
          MediaType mediaType = MediaType.parse("application/octet-stream");
          RequestBody requestBody = new StreamRequestBody(mediaType, compressedData);
          Request.Builder requestBuilder = Request.builder().url(logUrl).method("POST", requestBody);

          uploader.httpClient.newCall(requestBuilder.build()).enqueue(new UploadCallback(this, upload));
        } else {
          new UploadCallback(this, upload).onFailure(null);
        }
      } else {
        new UploadCallback(this, upload).onFailure(null);
      }
    }
  }
}
