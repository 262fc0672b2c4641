package cn.dradaria.powermanage.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils
{
  public static boolean runCommand(String command)
  {
    Process localProcess = null;
    DataOutputStream os = null;
    try
    {
      localProcess = Runtime.getRuntime().exec(command);
      os = new DataOutputStream(localProcess.getOutputStream());
      os.flush();
      localProcess.waitFor();
      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        if (os != null) {
          os.close();
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      if (localProcess != null) {
        localProcess.destroy();
      }
    }
  }
  
  // Returns the trimmed lines of the file joined without separators.
  public static String readFile(String paramString)
  {
    String str = "";
    File localFile = new File(paramString);
    if (localFile.exists())
    {
      BufferedReader localBufferedReader = null;
      InputStreamReader localInputStreamReader = null;
      try
      {
        localInputStreamReader = new InputStreamReader(new FileInputStream(localFile));
        localBufferedReader = new BufferedReader(localInputStreamReader);
        String tempString = "";
        String line1 = null;
        do
        {
          tempString = localBufferedReader.readLine();
          if (tempString != null)
          {
            line1 = tempString.trim();
            line1 = str + line1;
            str = line1;
          }
        } while (tempString != null);
        return str;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return str;
      }
      finally
      {
        try
        {
          if (localBufferedReader != null) {
            localBufferedReader.close();
          }
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    return str;
  }
  
  public static boolean copyAsset(Context context, String path, String config_file)
  {
    try
    {
      InputStream is = context.getAssets().open(path);
      File file = new File(config_file);
      file.createNewFile();
      FileOutputStream fos = new FileOutputStream(file);
      int byteCount = 0;
      byte[] buffer = new byte[1024];
      while ((byteCount = is.read(buffer)) > 0) {
        fos.write(buffer, 0, byteCount);
      }
      fos.close();
      is.close();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  // Returns 1 if the file was created, 0 if it existed, -1 for an empty line, -11 on failure.
  public static int writeLine(String path, String line)
  {
    int result = 0;
    if ((line != null) && (line.trim().length() > 0))
    {
      BufferedWriter fw = null;
      try
      {
        File file = new File(path);
        if (!file.exists())
        {
          file.createNewFile();
          result = 1;
        }
        fw = new BufferedWriter(new FileWriter(file));
        fw.write(line + "\n");
        fw.flush();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        result = -11;
      }
      finally
      {
        try
        {
          if (fw != null) {
            fw.close();
          }
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
    else
    {
      result = -1;
    }
    return result;
  }
}
