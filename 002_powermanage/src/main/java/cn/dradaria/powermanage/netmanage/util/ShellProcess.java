/*
 * Runs a root shell script on a worker thread and collects its output. run writes cmd to the
 * script file with a trailing newline, starts su, publishes the Process under the lock so destroy
 * can reach it, copies every line into out and records the exit code. destroy can be called from
 * the waiting thread at any time, and run calls it itself on the way out.
 */
package cn.dradaria.powermanage.netmanage.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Runs a command as root on its own thread, so that ShellUtil can wait for it with a time limit.
 * The command is written to the script file and the script is run through su. The script's output
 * goes to the given buffer and its exit code to exitCode, which stays -1 when it never ran.
 */
final class ShellProcess extends Thread
{
  private final File script;
  private final String cmd;
  private final StringBuilder out;
  private Process process;
  public int exitCode = -1;

  ShellProcess(File script, String cmd, StringBuilder out)
  {
    this.script = script;
    this.cmd = cmd;
    this.out = out;
  }

  @Override
  public void run()
  {
    try
    {
      FileWriter writer = new FileWriter(this.script);
      writer.write(this.cmd);
      if (!this.cmd.endsWith("\n"))
        writer.write("\n");
      writer.close();
      // Error output is merged into the input stream, so out holds both.
      Process proc = new ProcessBuilder("su", "-c", "sh " + this.script.getAbsolutePath()).redirectErrorStream(true).start();
      synchronized (this)
      {
        this.process = proc;
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null)
        this.out.append(line).append("\n");
      reader.close();
      this.exitCode = proc.waitFor();
    }
    catch (InterruptedException e)
    {
      // An interrupt during waitFor lands here, leaving exitCode at -1.
      this.out.append("\nOperation timed out");
    }
    catch (Exception e)
    {
      this.out.append("\n").append(e);
    }
    finally
    {
      destroy();
    }
  }

  /**
   * Kills the su process if it is still running. ShellUtil calls this for a script that did not
   * finish in time.
   */
  public synchronized void destroy()
  {
    if (this.process != null)
      this.process.destroy();
    // Clearing the reference makes later calls do nothing.
    this.process = null;
  }
}
