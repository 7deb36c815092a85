package com.nokia.em.poseidon.comm.ftp;

import java.io.File;
import java.io.IOException;

/**
 * A user of the FTP server: name, password (empty accepts any password), home directory and the
 * directory tree the user may read and write.
 */
public class UserProfile
{
  private String myUserName;

  private String myPassword;

  private String myHomeDir;

  /** Canonical root of the tree the rights apply to */
  private String myAccessDir;

  private boolean myCanRead;

  private boolean myCanWrite;

  /**
   * @param userName user name
   * @param password password, empty for any password
   * @param homeDir directory the user starts in
   * @param accessDir root of the tree the user may access
   * @param canRead true if the user may list and download in the tree
   * @param canWrite true if the user may upload into the tree
   */
  public UserProfile(String userName, String password, String homeDir, String accessDir,
                     boolean canRead, boolean canWrite)
  {
    myUserName = userName;
    myPassword = password;
    // The home directory is only made absolute; access checks use canonical paths instead.
    myHomeDir = new File(homeDir).getAbsolutePath();
    // The canonical form resolves .. and symbolic links. If it cannot be built, this is null and
    // no path counts as inside.
    myAccessDir = canonical(accessDir);
    myCanRead = canRead;
    myCanWrite = canWrite;
  }

  public String getUserName()
  {
    return myUserName;
  }

  public String getPassword()
  {
    return myPassword;
  }

  public String getHomeDir()
  {
    return myHomeDir;
  }

  /**
   * @return true if the user may read the given path
   */
  public boolean canRead(String path)
  {
    return myCanRead && isInside(path);
  }

  /**
   * @return true if the user may write the given path
   */
  public boolean canWrite(String path)
  {
    return myCanWrite && isInside(path);
  }

  private boolean isInside(String path)
  {
    String canonical = canonical(path);
    // A path is inside only if it equals the root or starts with the root plus a separator, so
    // /data/ab is outside a root of /data/a. The endsWith test covers a root that already ends
    // with a separator, such as /.
    return canonical != null && myAccessDir != null &&
      (canonical.equals(myAccessDir) || canonical.startsWith(myAccessDir.endsWith(File.separator)
        ? myAccessDir : myAccessDir + File.separator));
  }

  private static String canonical(String path)
  {
    try
    {
      return new File(path).getCanonicalPath();
    }
    catch (IOException e)
    {
      // A path that cannot be resolved gives null, which isInside treats as outside.
      return null;
    }
  }
}
