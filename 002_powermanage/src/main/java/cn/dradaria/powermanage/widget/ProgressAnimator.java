/*
 * Runs a timed back-and-forth progress animation on a CircleProgress. startAnimation borrows max
 * as a frame count and schedules a ProgressTimerTask every framePeriod milliseconds, which makes
 * AnimationHandler step the progress. stopAnimation restores max and cancels the task. The running
 * flag makes repeated starts and stops do nothing.
 */
package cn.dradaria.powermanage.widget;

import android.os.Handler;

import java.util.Timer;

final class ProgressAnimator {
    final CircleProgress progress;
    private ProgressTimerTask timerTask;
    boolean reversing;
    public Handler mHandler;
    public float frameProgress;
    public boolean running;
    private Timer timer;
    private int  savedMax;
    private int framePeriod;
    public ProgressAnimator(CircleProgress progress) {
      this.progress = progress;
      reversing = false;
      // A Handler binds to the Looper of the thread that creates it, so the frame steps run on the
      // thread that built this animator.
      mHandler = new AnimationHandler(this, progress);
      running = false;
      timer = new Timer();
      savedMax = 0;
      framePeriod = 50;
      frameProgress = 0.0f;
    }
    
    public final synchronized void startAnimation(int time) {
      if (time <= 0) {
        return;
      }
      if (!running) {
        running = true;
        reversing = false;
        // max is borrowed as the frame count and restored from savedMax when stopped.
        savedMax = progress.max;
        // Uses integer division: 1000 / 50 gives 20 frames per time unit, so a time of 3 gives a
        // max of 60.
        progress.max = 1000 / framePeriod * time;
        frameProgress = (float)(progress.duration * 0.01 * progress.max);
        progress.setProgress((int)frameProgress + 1);
        timerTask = new ProgressTimerTask(this);
        timer.schedule(timerTask, framePeriod, framePeriod);
      }
    }
  
    public final synchronized void stopAnimation() {
      if (!running) {
    	  return;
        }
        reversing = true;
        running = false;
        progress.max = savedMax;
        // The progress ends at the duration value, measured against the restored max.
        progress.setProgress((int)progress.duration);
        progress.setSecondaryProgress(0);
        if (timerTask != null) {
          timerTask.cancel();
          timerTask = null;
        }
    }
}
