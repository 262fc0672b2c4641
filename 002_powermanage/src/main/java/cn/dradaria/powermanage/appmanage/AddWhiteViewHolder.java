/*
 * Row views that AddWhiteAdapter looks up once per inflated row and reuses through the view tag.
 */
package cn.dradaria.powermanage.appmanage;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AddWhiteViewHolder {
	ImageView icon;
	TextView nameView;
	TextView stateView;
    CheckBox checkBox;

}
