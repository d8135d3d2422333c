/*
 * A byte queue over one array, holding its unread bytes at data[head, head+size). Reads advance
 * head without compacting. The space before head is reclaimed only when a write must grow the
 * array.
 */
package com.ucweb.union.base.io;

import java.io.IOException;
import java.util.Arrays;

/**
 * In-memory bytes: written at the tail, read from the head.
 */
public final class Buffer implements Source, Sink
{
   public long size;
   private byte[] data = new byte[256];
   private int    head;

   void write(final byte[] b, final int off, final int len)
   {
      final int tail = head + (int) size;
      // Example: with length 256, head 200 and size 40, writing 30 bytes gives tail 240, and 270 >
      // 256. A 512-byte array then receives the 40 bytes at index 0, and head resets to 0.
      if (tail + len > data.length)
      {
         final byte[] grown = new byte[Math.max(data.length * 2, (int) size + len)];
         System.arraycopy(data, head, grown, 0, (int) size);
         data = grown;
         head = 0;
      }
      System.arraycopy(b, off, data, head + (int) size, len);
      size += len;
   }

   int read(final byte[] b, final int off, final int len)
   {
      if (size == 0)
      {
         return -1;
      }
      final int n = (int) Math.min(len, size);
      System.arraycopy(data, head, b, off, n);
      head += n;
      size -= n;
      return n;
   }

   byte[] readBytes(final long byteCount)
   {
      if (byteCount > size)
      {
         // Unlike read, asking for more bytes than are buffered throws instead of returning fewer.
         throw new IllegalArgumentException("size=" + size + " byteCount=" + byteCount);
      }
      final byte[] out = Arrays.copyOfRange(data, head, head + (int) byteCount);
      head += (int) byteCount;
      size -= byteCount;
      return out;
   }

   @Override
   public void write(final Buffer src, final long byteCount)
   {
      final byte[] bytes = src.readBytes(byteCount);
      write(bytes, 0, bytes.length);
   }

   @Override
   public long read(final Buffer sink, final long byteCount)
   {
      if (size == 0)
      {
         return -1;
      }
      final long n = Math.min(byteCount, size);
      // sink.write pulls the n bytes back out of this buffer through readBytes.
      sink.write(this, n);
      return n;
   }

   @Override
   public long writeAll(final Source source) throws IOException
   {
      long total = 0;
      for (long n; (n = source.read(this, 8192)) != -1; )
      {
         total += n;
      }
      return total;
   }

   @Override
   public void close()
   {
   }
}
