/*
 * Plays a cleaning animation around the launcher icon that started the activity, using the icon
 * bounds from the intent's source bounds. onStart pads cleanLayout so the animation sits near that
 * icon, then sends message 2 to ShortcutHandler, which receives this activity. Without bounds, the
 * activity finishes at once, kills cleanable apps through AppCleanHelper and shows a toast.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.dradaria.powermanage.maininfo.AppCleanHelper;
import cn.dradaria.powermanage.utils.ToastHelper;

public class ShortcutActivity extends Activity {

	ImageView cycleImage;
	View cleanLayout;
	Rect rect = null;
	Context mContext = null;
	Handler handler = new ShortcutHandler(this);

	/**
	 * Rounds to the nearest pixel: at density 3.0, 38 dp gives 38*3+0.5 = 114.5, which is cast to
	 * 114.
	 */
	final int dpToPx(float dp) {
		return (int) (dp
				* this.getApplicationContext().getResources()
						.getDisplayMetrics().density + 0.5f);
	}

	final void startScaleUpAnimation() {
		// Pivots are absolute pixels at the icon centre, raised by 38 dp; rect must be non-null
		// here, or centerX throws.
		Animation animation = new ScaleAnimation(0.75F, 1.0F, 0.75F, 1.0F,
				Animation.ABSOLUTE, rect.centerX(), Animation.ABSOLUTE,
				rect.centerY() - dpToPx(38.0F));
		animation.setDuration(500L);
		cleanLayout.startAnimation(animation);
	}

	final void startRotateAnimation() {
		// Turns one full turn counter-clockwise about the image centre in 500 ms.
		Animation animation = new RotateAnimation(0.0F, -360.0F,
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
		setContentView(R.layout.shortcut_animlayout);
		cycleImage = (ImageView) findViewById(R.id.widget_img_cycle);
		cleanLayout = findViewById(R.id.shortcut_layout);
		rect = getIntent().getSourceBounds();

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("ShortcutActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("ShortcutActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.umeng.analytics.MobclickAgent.onEvent(this, "shortcut_oneclean");
		if (rect != null) {

			int x = rect.centerX();
			int y = rect.centerY();
			// The offsets depend on the device model. For a centre of (300, 900) at density 3.0,
			// the default branch gives x = 300-102 = 198 and y = 900-102-108 = 690.
			y = y - dpToPx(34.0F);
			// 适配nx601
			if (Build.MODEL.startsWith("NX601")) {
				x = x - dpToPx(50.0F);
				y = y - dpToPx(62F);
			} else {
				x = x - dpToPx(34.0F);
				y = y - dpToPx(36F);
			}
			cleanLayout.setPadding(x, y, 0, 0);
			handler.sendEmptyMessage(2);
		} else {
			finish();
			AppCleanHelper.killCleanableApps(mContext);
			ToastHelper.show(mContext,
					getString(R.string.widget_clean_bg_app));
		}
	}

}
