/*
 * Built by Streams.toWriter. Each write encodes its chars as UTF-8 and adds the byte count to a
 * Stats object.
 */
package com.ucweb.union.base.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes UTF-8 text to a stream and counts the bytes not yet flushed.
 */
public final class LogWriter extends Writer
{
   private final OutputStream out;
   private final Stats        stats = new Stats();

   LogWriter(final OutputStream out)
   {
      this.out = out;
   }

   @Override
   public void write(final char[] cbuf, final int off, final int len) throws IOException
   {
      final byte[] bytes = new String(cbuf, off, len).getBytes(StandardCharsets.UTF_8);
      out.write(bytes);
      stats.size += bytes.length;
   }

   @Override
   public void flush() throws IOException
   {
      out.flush();
      // The count is reset only after the stream has flushed, so a failed flush leaves it in
      // place.
      stats.size = 0;
   }

   @Override
   public void close() throws IOException
   {
      out.close();
   }

   /**
    * Returns the same live Stats each time, so a held reference sees later updates.
    */
   public Stats getStats()
   {
      return stats;
   }

   public static final class Stats
   {
      public long size;
   }
}
