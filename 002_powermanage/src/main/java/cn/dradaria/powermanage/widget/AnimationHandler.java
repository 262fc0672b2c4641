/*
 * Moves a CircleProgress through one animation frame per message code 16 from the animator's timer
 * task. Progress climbs by one per frame until it passes max + 1, then falls back by one per frame
 * until it drops below the starting point and the animator stops itself.
 */
package cn.dradaria.powermanage.widget;

import android.os.Handler;
import android.os.Message;

final class AnimationHandler
  extends Handler {

    private ProgressAnimator animator;
    
    AnimationHandler(ProgressAnimator animator, CircleProgress progress) {
      this.animator = animator;
    }
    
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
      case 16:
        if (animator.running) {
          // Once frameProgress passes max + 1, the same message also takes one backward step, so
          // the peak frame is not repeated. With max 60 and duration 30, it climbs from 18 to 62,
          // then falls until it is below 19.
          if (!animator.reversing) {
            animator.frameProgress += 1;
            animator.progress.setProgress((int)animator.frameProgress);
            if (animator.frameProgress > animator.progress.max + 1) {
              animator.reversing = true;
            }
          }
          if (animator.reversing) {
            animator.frameProgress -= 1.0;
            animator.progress.setProgress((int)animator.frameProgress);
            if (animator.frameProgress < (animator.progress.duration * 0.01) * animator.progress.max + 1.0) {
              animator.stopAnimation();
            }
          }
        }
        break;
      }
    }
}
