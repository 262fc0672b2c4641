/*
 * Static helpers for file and process work: running a command and waiting for it to end, reading a
 * text file into one string, copying an app asset to a path, and overwriting a file with a single
 * line. Each helper catches its own exceptions, prints the stack trace and reports the outcome
 * through its return value instead of throwing. No state is shared between calls.
 */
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
  /**
   * Returns true once the process has exited, whatever its exit code, and false only if starting
   * it or waiting for it throws.
   */
  public static boolean runCommand(String command)
  {
    Process process = null;
    DataOutputStream os = null;
    try
    {
      process = Runtime.getRuntime().exec(command);
      // Nothing is written to the process input, so this stream is only flushed and then closed.
      os = new DataOutputStream(process.getOutputStream());
      os.flush();
      process.waitFor();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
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
      catch (IOException e)
      {
        e.printStackTrace();
      }
      // The process is destroyed on success as well, after waitFor has returned.
      if (process != null) {
        process.destroy();
      }
    }
  }
  
  // Returns the trimmed lines of the file joined without separators.
  public static String readFile(String path)
  {
    String str = "";
    File file = new File(path);
    // A missing file yields the empty string, and a read failure returns the lines gathered so
    // far.
    if (file.exists())
    {
      BufferedReader reader = null;
      InputStreamReader streamReader = null;
      try
      {
        streamReader = new InputStreamReader(new FileInputStream(file));
        reader = new BufferedReader(streamReader);
        String line = "";
        do
        {
          line = reader.readLine();
          if (line != null)
          {
            str = str + line.trim();
          }
        } while (line != null);
        return str;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return str;
      }
      finally
      {
        try
        {
          if (reader != null) {
            reader.close();
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return str;
  }
  
  /**
   * Copies the asset at path into config_file in 1024-byte chunks and returns true only if every
   * step finishes without an exception.
   */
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
    // A null or whitespace-only line writes nothing and yields -1.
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
        // FileWriter without append truncates, so the file ends up holding only this line and a
        // newline.
        fw = new BufferedWriter(new FileWriter(file));
        fw.write(line + "\n");
        fw.flush();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // -11 replaces a 1 set earlier, as when the file was created but the write then threw.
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
        catch (IOException e)
        {
          e.printStackTrace();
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
