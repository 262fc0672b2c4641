/*
 * Custom title bar that inflates the actionbar layout into itself and keeps a reference to its
 * title text view, which setTitle and setTitleColor change. The constructor applies an optional
 * title taken from index 0 of the StyleableIds.ActionBar attributes.
 */
package cn.dradaria.powermanage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.StyleableIds;

public class ActionBar extends RelativeLayout implements View.OnClickListener {
	
	private TextView titleView;
	private RelativeLayout rootView;
	
	/**
	 * Both setTitle overloads reset the text colour to text_grave, so any colour from
	 * setTitleColor must be applied after the title is set, or it is overwritten.
	 */
	public final void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setTextColor(getResources().getColor(R.color.text_grave));
	}
	
	public final void setTitle(int resId) {
		titleView.setText(resId);
		titleView.setTextColor(getResources().getColor(R.color.text_grave));
	}
	
	public final void setTitleColor(int color) {
		titleView.setTextColor(color);
	}
	
	private LayoutInflater mInflater;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the layout's root layout_ attributes are not applied;
		// addView then attaches the view with this RelativeLayout's default params.
		rootView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, null);
		addView(rootView);

		rootView.findViewById(R.id.actionbar_home_logo);

		rootView.findViewById(R.id.actionbar_home_bg);
		rootView.findViewById(R.id.actionbar_home_btn);
		rootView.findViewById(R.id.actionbar_home_is_back);

		// Must be looked up before the attribute block below calls setTitle, which dereferences
		// titleView.
		titleView = (TextView) rootView.findViewById(R.id.actionbar_title);

		rootView.findViewById(R.id.actionbar_actions);

		rootView.findViewById(R.id.actionbar_progress);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ActionBar);
		final String title = a.getString(0);
		// With no title attribute, getString returns null, the title is left as inflated, and the
		// colour is not reset.
		if (title != null) {
			setTitle(title);
		}
		a.recycle();
	}

	@Override
	public void onClick(View v) {
		v.getTag();
	}

}
