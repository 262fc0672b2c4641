package cn.dradaria.powermanage.appmanage;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of an app row with info, detail and a toggle button.
 */
final class AppViewHolder {
    public ImageView icon;
    public TextView infoView;
    public TextView detailView;
    public Button toggleButton;

}
