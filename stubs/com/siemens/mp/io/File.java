/*
 * Stand-in for the Siemens phones' file API (com.siemens.mp.io.File), a device
 * API that no registry serves. It keeps real files in one folder on disk: the
 * folder that the system property siemens.file.root names, else the working
 * directory. Only the members that MicroMail calls; failures throw IOException.
 */
package com.siemens.mp.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class File {
  private static final Hashtable<Integer, RandomAccessFile> open = new Hashtable<>();
  private static int lastDescriptor = 0;

  private static java.io.File file(String name) {
    return new java.io.File(System.getProperty("siemens.file.root", "."), name);
  }

  private static RandomAccessFile descriptor(int fd) throws IOException {
    RandomAccessFile f = open.get(fd);
    if (f == null)
      throw new IOException("file descriptor not open: " + fd);
    return f;
  }

  /** opens the file, creating it when missing; returns its descriptor */
  public int open(String name) throws IOException {
    RandomAccessFile f = new RandomAccessFile(file(name), "rw");
    synchronized (open) {
      open.put(++lastDescriptor, f);
      return lastDescriptor;
    }
  }

  public int close(int fd) throws IOException {
    descriptor(fd).close();
    open.remove(fd);
    return 0;
  }

  public int seek(int fd, int position) throws IOException {
    descriptor(fd).seek(position);
    return position;
  }

  /** reads up to length bytes; a read at the end of the file throws */
  public int read(int fd, byte[] buffer, int offset, int length) throws IOException {
    int count = descriptor(fd).read(buffer, offset, length);
    if (count < 0)
      throw new EOFException();
    return count;
  }

  public int write(int fd, byte[] buffer, int offset, int length) throws IOException {
    descriptor(fd).write(buffer, offset, length);
    return length;
  }

  public int length(int fd) throws IOException {
    return (int) descriptor(fd).length();
  }

  public static int delete(String name) throws IOException {
    if (!file(name).delete())
      throw new IOException("cannot delete " + name);
    return 0;
  }

  public static int rename(String source, String destination) throws IOException {
    if (!file(source).renameTo(file(destination)))
      throw new IOException("cannot rename " + source + " to " + destination);
    return 0;
  }

  /** non-zero when the file is there */
  public static int exists(String name) {
    return file(name).exists() ? 1 : 0;
  }
}
