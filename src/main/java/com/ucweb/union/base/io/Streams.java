/*
 * Adapts java.io streams to this package's Source and Sink and back, and wraps an OutputStream for
 * buffered UTF-8 logging.
 */
package com.ucweb.union.base.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams
{
   public static BufferedOutputStream toBuffered(final OutputStream out)
   {
      return new BufferedOutputStream(out);
   }

   public static LogWriter toWriter(final BufferedOutputStream out)
   {
      return new LogWriter(out);
   }

   public static Source source(final InputStream in)
   {
      return new Source()
      {
         private final byte[] chunk = new byte[8192];

         @Override
         public long read(final Buffer sink, final long byteCount) throws IOException
         {
            // Each call reads at most 8192 bytes, so the int cast cannot overflow. The
            // InputStream's -1 at end passes through as the Source end marker.
            final int n = in.read(chunk, 0, (int) Math.min(byteCount, chunk.length));
            if (n > 0)
            {
               sink.write(chunk, 0, n);
            }
            return n;
         }

         @Override
         public void close() throws IOException
         {
            in.close();
         }
      };
   }

   // A Sink writing into the stream, e.g. an HTTP request body.
   public static Sink sink(final OutputStream out)
   {
      return new Sink()
      {
         @Override
         public void write(final Buffer src, final long byteCount) throws IOException
         {
            // readBytes throws if src holds fewer than byteCount bytes.
            out.write(src.readBytes(byteCount));
         }

         @Override
         public void close() throws IOException
         {
            out.close();
         }
      };
   }

   // An OutputStream whose bytes go into the sink.
   static OutputStream outputStream(final Sink sink)
   {
      return new OutputStream()
      {
         @Override
         public void write(final int b) throws IOException
         {
            write(new byte[]{(byte) b}, 0, 1);
         }

         @Override
         public void write(final byte[] b, final int off, final int len) throws IOException
         {
            // Each write gets its own Buffer, so the sink receives exactly these len bytes.
            // CompressSink uses this path to push gzip output downstream.
            final Buffer chunk = new Buffer();
            chunk.write(b, off, len);
            sink.write(chunk, len);
         }

         @Override
         public void close() throws IOException
         {
            // Closing passes through, so closing a GZIPOutputStream over this stream also closes
            // the sink.
            sink.close();
         }
      };
   }
}
