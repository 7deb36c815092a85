/*
 * Encodes characters with the platform default charset onto a PFileOutputStream, so text goes to a
 * file named by a path string or File, with an optional append flag.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PFileWriter extends OutputStreamWriter {

  public PFileWriter(String fileName) throws IOException {
    super(new PFileOutputStream(fileName, false));
  }

  public PFileWriter(String fileName, boolean append) throws IOException {
    super(new PFileOutputStream(fileName, append));
  }

  public PFileWriter(File file) throws IOException {
    super(new PFileOutputStream(file));
  }

  public PFileWriter(File file, boolean append) throws IOException {
    super(new PFileOutputStream(file, append));
  }

}
