/*
 * Creates the file if it is missing and opens it to all users with chmod 0777. It returns 0, or -1
 * when creation threw yet the file exists, or -2 when no file exists afterwards.
 */
package cn.dradaria.powermanage.utils;

import java.io.File;
import java.io.IOException;

public final class FilePermissionUtils
{
  public static int createWorldWritableFile(File file) {
    int ret = 0;
    if (!file.exists()) {
      try
      {
        file.createNewFile();
      }
      catch (IOException e)
      {
        ret = -1;
        e.printStackTrace();
      }
    }
    if (file.exists()) {
      FileUtils.runCommand("chmod 0777 " + file.getAbsolutePath());
    } else {
      ret = -2;
    }
    return ret;
  }
}
