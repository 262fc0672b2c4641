/*
 * Binds an app array to list rows. getView inflates or reuses a row, caches its views in a
 * ViewHolder, and sets the label, the icon and both boxes from the app. The per-row click
 * listeners then update the firewall and the counters held here, and those counters decide when an
 * all-box turns off. setWifiAllBox and setMobileAllBox must be called before the first getView,
 * because getView reads both boxes directly.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;

/**
 * One row per app, with a Wi-Fi box bound to wifiAllowed and a mobile box bound to mobileAllowed. It
 * counts unchecked boxes per column so the two "all" boxes can follow the rows.
 */
public final class NetAppAdapter extends ArrayAdapter {
   /**
    * One checked-change listener, attached to both boxes of every newly inflated row.
    */
   private CompoundButton.OnCheckedChangeListener checkListener;
    private LayoutInflater mInflater;
    /**
     * Same array given to the superclass. Rows index it by position, and the item listeners
     * compare the counters against its length.
     */
    AppInfo[] apps;
    Context mContext;

	/**
	 * Column all-boxes. The item listeners skip them when null.
	 */
	CheckBox wifiAllBox;
	CheckBox mobileAllBox;
    /**
     * Apps whose Wi-Fi or mobile box is unchecked. They are set by initCounts and then moved by
     * one per click in WifiItemClickListener and MobileItemClickListener.
     */
    int wifiUncheckedCount;
    int mobileUncheckedCount;

    public NetAppAdapter(Context context, int resource, int textViewResourceId,
                         AppInfo[] apps, CompoundButton.OnCheckedChangeListener listener) {
        // The resource and textViewResourceId arguments are ignored in favour of the fixed row
        // layout and label id.
        super(context, R.layout.firewall_listitem, R.id.app_text, apps);
        this.mobileUncheckedCount = 0;
        this.wifiUncheckedCount = 0;
        this.checkListener = listener;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.apps = apps;
        initCounts();
    }

    // Both counters start at the number of apps and drop by one for every app whose box is checked.
    private void initCounts() {
        // With null apps both counters stay 0. Example: 5 apps, 2 with mobileAllowed, gives
        // mobileUncheckedCount 3.
        if (apps != null) {
        	mobileUncheckedCount = apps.length;
        	wifiUncheckedCount = apps.length;
            for (int i = 0; i < apps.length; i++) {
                if (apps[i].mobileAllowed)
                	mobileUncheckedCount = -1 + mobileUncheckedCount;
                if (apps[i].wifiAllowed)
                	wifiUncheckedCount = -1 + wifiUncheckedCount;
            }
        }
    }

    public final void setWifiAllBox(CheckBox wifiAllBox) {
        this.wifiAllBox = wifiAllBox;
    }

    public final void setMobileAllBox(CheckBox mobileAllBox) {
        this.mobileAllBox = mobileAllBox;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View retView;
        // With no row to recycle, a new row is inflated, and its child views are looked up once
        // and kept as the row's tag.
        if (convertView == null) {
            retView = this.mInflater.inflate(R.layout.firewall_listitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = ((CheckBox)retView.findViewById(R.id.itemcheck_wifi));
            viewHolder.secondCheckBox = ((CheckBox)retView.findViewById(R.id.itemcheck_3g));
            viewHolder.titleText = ((TextView)retView.findViewById(R.id.app_text));
            viewHolder.iconImage = ((ImageView)retView.findViewById(R.id.app_imageicon));
            retView.setTag(viewHolder);
            // Attached only at inflation. Recycled rows keep the listener they already have.
            viewHolder.checkBox.setOnCheckedChangeListener(this.checkListener);
            viewHolder.secondCheckBox.setOnCheckedChangeListener(this.checkListener);
        } else {
            retView = convertView;
            viewHolder = (ViewHolder)convertView.getTag();
        }
        AppInfo appInfo = this.apps[position];
        // Labels longer than 16 characters show their first 15 plus "...". For example, a
        // 20-character label shows 15 characters and the dots, while a 16-character one shows
        // whole.
        if (appInfo.labels[0].length() > 16)
            viewHolder.titleText.setText(appInfo.labels[0].subSequence(0, 15) + "...");
        else
            viewHolder.titleText.setText(appInfo.labels[0]);
        viewHolder.iconImage.setImageDrawable(appInfo.icon);

        final CheckBox wifiCheckBox = viewHolder.checkBox;
        // The tag lets code that receives only the box reach the row's current app.
        wifiCheckBox.setTag(appInfo);
        // The shared checked-change listener is still attached, so it fires here whenever a
        // recycled box changes state.
        wifiCheckBox.setChecked(appInfo.wifiAllowed);
        // Any allowed app that is shown turns the all-box on. Turning it off happens only in the
        // item listeners.
        if ((!this.wifiAllBox.isChecked()) && (appInfo.wifiAllowed)) {
            this.wifiAllBox.setChecked(true);
        }
        // A fresh click listener per bind replaces the old one, so a recycled box acts on the app
        // now in its row.
        wifiCheckBox.setOnClickListener(new WifiItemClickListener(NetAppAdapter.this, wifiCheckBox, appInfo));

        final CheckBox mobileCheckBox = viewHolder.secondCheckBox;
        mobileCheckBox.setTag(appInfo);
        mobileCheckBox.setChecked(appInfo.mobileAllowed);
        if ((!this.mobileAllBox.isChecked()) && (appInfo.mobileAllowed)) {
            this.mobileAllBox.setChecked(true);
        }
        mobileCheckBox.setOnClickListener(new MobileItemClickListener(NetAppAdapter.this, mobileCheckBox, appInfo));
        return retView;
    }
}
