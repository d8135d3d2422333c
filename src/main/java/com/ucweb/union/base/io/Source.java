package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Only -1 ends the read loops in Sink and Buffer; a return of 0 makes them read again.
 */
public interface Source extends Closeable
{
   // Moves up to byteCount bytes into sink; returns the count moved, or -1 at the end.
   long read(Buffer sink, long byteCount) throws IOException;
}
