/*
 * Plays the widget's cleaning animation at the widget's on-screen bounds taken from the intent.
 * onStart pads cleanLayout to place the animation near those bounds, then sends message 2 to
 * WidgetCleanHandler, which receives this activity. With no bounds it only finishes, without the
 * app cleanup and toast that ShortcutActivity performs.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class WidgetCleanActivity extends Activity {

	ImageView cycleImage;
	View cleanLayout;
	Rect rect;
	Context mContext = null;
	Handler handler = new WidgetCleanHandler(this);

	/**
	 * Same rounding as in ShortcutActivity: 49 dp at density 2.0 gives 98.5, which is cast to 98.
	 */
	final int dpToPx(float dp) {
		return (int) (dp
				* this.getApplicationContext().getResources()
						.getDisplayMetrics().density + 0.5f);
	}

	final void startScaleUpAnimation() {
		// The pivot is the bounds centre in absolute pixels, 38 dp higher; rect must be non-null
		// when this runs.
		Animation animation = new ScaleAnimation(0.75F, 1.0F, 0.75F, 1.0F,
				Animation.ABSOLUTE, rect.centerX(), Animation.ABSOLUTE,
				rect.centerY() - dpToPx(38.0F));
		animation.setDuration(500L);
		cleanLayout.startAnimation(animation);
	}

	final void startRotateAnimation() {
		// Turns one full turn clockwise in 500 ms, the opposite direction to ShortcutActivity's
		// rotation.
		Animation animation = new RotateAnimation(0.0F, 360.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		animation.setDuration(500L);
		cycleImage.startAnimation(animation);
	}

	final void startScaleDownAnimation() {
		Animation animation = new ScaleAnimation(1.0F, 0.75F, 1.0F, 0.75F,
				Animation.ABSOLUTE, rect.centerX(), Animation.ABSOLUTE,
				rect.centerY() - dpToPx(38.0F));
		animation.setDuration(500L);
		cleanLayout.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.widget_shortcut_animlayout);
		cycleImage = (ImageView) findViewById(R.id.widget_img_cycle);
		cleanLayout = this.findViewById(R.id.shortcut_layout);
		rect = this.getIntent().getSourceBounds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("WidgetCleanActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("WidgetCleanActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.umeng.analytics.MobclickAgent.onEvent(this, "widgetclean_oneclean");
		if (rect != null) {
			int x = rect.centerX();
			int y = rect.centerY();
			// At density 2.0 with a centre of (400, 600): x = 400-98 = 302 and y = 600-68-72 =
			// 460, so the layout's padding starts there.
			x = x - dpToPx(49.0F);
			y = y - dpToPx(34.0F);
			y = y - dpToPx(36F);
			cleanLayout.setPadding(x, y, 0, 0);
			handler.sendEmptyMessage(2);
		} else {
			finish();
		}
	}
}
