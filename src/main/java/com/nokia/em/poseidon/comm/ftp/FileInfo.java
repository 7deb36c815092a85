/*
 * Holds one directory listing entry: a name and a directory flag, both set once at construction
 * and only read afterwards.
 */
package com.nokia.em.poseidon.comm.ftp;

/**
 * An entry of a remote directory listing.
 */
public class FileInfo
{
  private String myName;

  private boolean myIsDirectory;

  public FileInfo(String name, boolean isDirectory)
  {
    myName = name;
    myIsDirectory = isDirectory;
  }

  public String getName()
  {
    return myName;
  }

  public boolean isDirectory()
  {
    return myIsDirectory;
  }
}
