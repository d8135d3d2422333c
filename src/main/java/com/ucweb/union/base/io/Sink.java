package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;

public interface Sink extends Closeable
{
   // Moves byteCount bytes from the head of src into this sink.
   void write(Buffer src, long byteCount) throws IOException;

   default long writeAll(final Source source) throws IOException
   {
      final Buffer chunk = new Buffer();
      long total = 0;
      // One chunk is reused; each read is written on before the next, so it holds at most 8192
      // bytes.
      for (long n; (n = source.read(chunk, 8192)) != -1; )
      {
         write(chunk, n);
         total += n;
      }
      return total;
   }
}
