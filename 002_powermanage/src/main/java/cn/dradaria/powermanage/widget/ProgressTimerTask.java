/*
 * Runs on the Timer thread and hands each tick to the animator's handler as message 16.
 */
package cn.dradaria.powermanage.widget;

import java.util.TimerTask;

final class ProgressTimerTask  extends TimerTask
{

    private ProgressAnimator animator;
    
    ProgressTimerTask(ProgressAnimator animator) {
      this.animator = animator;
    }
    @Override
    public final void run() {
      animator.mHandler.obtainMessage(16).sendToTarget();
    }
}
