/*
 * Drags the floating window: a down event saves where the finger touched inside the view, and each
 * move repositions the window by that offset.
 */
package cn.dradaria.powermanage.maininfo;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

final class FloatingTouchListener implements View.OnTouchListener {

	private FloatingService service;
	private float[] downPos;

	FloatingTouchListener(FloatingService service) {
		this.service = service;
		this.downPos = new float[] { 0, 0 };

	}

	public final boolean onTouch(View view, MotionEvent event) {
		this.service.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			this.downPos[0] = event.getX();
			this.downPos[1] = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Screen position minus the saved offset keeps the touched point under the finger; for
			// example raw x 300 with offset 40 gives x 260.
			this.service.setPosition(
					(int) (event.getRawX() - this.downPos[0]),
					(int) (event.getRawY() - this.downPos[1]));
			break;
		}
		return true;
	}

}
