package com.ucweb.union.base.io;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips what is written into the downstream sink; close() finishes the gzip stream and closes downstream.
 */
public final class CompressSink implements Sink
{
   private final GZIPOutputStream gzip;

   public CompressSink(final Sink downstream) throws IOException
   {
      // The GZIPOutputStream constructor writes the gzip header to downstream at once.
      gzip = new GZIPOutputStream(Streams.outputStream(downstream));
   }

   @Override
   public void write(final Buffer src, final long byteCount) throws IOException
   {
      // Output reaches downstream only as the deflater emits it. close() writes the rest and the
      // trailer.
      gzip.write(src.readBytes(byteCount));
   }

   @Override
   public void close() throws IOException
   {
      gzip.close();
   }
}
