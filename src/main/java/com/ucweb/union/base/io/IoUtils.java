/*
 * Opens a file as a Source; closing that Source closes the file stream.
 */
package com.ucweb.union.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class IoUtils
{
   public static Source source(final File file) throws FileNotFoundException
   {
      return Streams.source(new FileInputStream(file));
   }
}
