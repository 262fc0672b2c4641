/*
 * Adapts a list of AppInfo entries to a ListView with one header row on top. Position 0 uses view
 * type 0 and shows the overall total passed at construction. Every other position uses type 1 and
 * maps to mApps[position - 1], showing the app's label, icon, and sent plus received traffic for
 * the display mode. Each inflated view keeps its holder as its tag, so recycled views skip
 * findViewById.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.SizeFormatter;

public final class AppTrafficAdapter extends ArrayAdapter {
    private List mApps;

    private LayoutInflater mInflater;

    private int displayMode;

    private float totalTraffic;

    /**
     * A total of exactly 0 shows "0" in one color; anything else shows SizeFormatter's text in
     * another.
     */
    private static void bindTotal(float total, TextView view) {
        if (total == 0) {
            view.setText("0");
            view.setTextColor(-7237231);
        } else {
            view.setText(SizeFormatter.formatSize(total));
            view.setTextColor(-64768);
        }
    }

    public AppTrafficAdapter(Context context, int layoutID, int viewID,
            List apps, float totalTraffic, int mode) {
        // The base adapter is backed by apps, so super.getCount() in getCount is the number of
        // apps.
        super(context, R.layout.app_traffic_listitem, R.id.app_text, apps);
        this.mInflater = LayoutInflater.from(context);
        this.mApps = apps;
        this.displayMode = mode;
        this.totalTraffic = totalTraffic;
    }

    /**
     * The header row comes on top of the apps, so there is one row more than apps.
     */
    @Override
    public final int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header (type 0); getViewTypeCount returns 2, so the list recycles each
        // type only into its own kind of row.
        if (position == 0)
            return 0;

        return 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        float sent = 0;
        float received = 0;
        AppItemViewHolder appViewHolder = null;
        HeaderViewHolder headerViewHolder = null;

        int type = getItemViewType(position);
        if (view == null) {
            if (type != 0) {
                appViewHolder = new AppItemViewHolder();

                view = mInflater.inflate(R.layout.app_traffic_listitem,
                        viewgroup, false);
                appViewHolder.nameView = (TextView) view
                        .findViewById(R.id.app_text);

                appViewHolder.iconView = (ImageView) view
                        .findViewById(R.id.imageicon);
                appViewHolder.totalView = (TextView) view
                        .findViewById(R.id.app_total);
                view.setTag(appViewHolder);
            } else {
                headerViewHolder = new HeaderViewHolder();

                view = mInflater.inflate(R.layout.app_traffic_listitem2,
                        viewgroup, false);
                view.findViewById(R.id.app_text);
                view.findViewById(R.id.app_summary);

                headerViewHolder.totalView = (TextView) view
                        .findViewById(R.id.app_total);
                view.setTag(headerViewHolder);
            }
        } else {
            // The tag cast relies on the list handing back a view of the same type, which ListView
            // does per view type.
            if (type != 0) {
                appViewHolder = (AppItemViewHolder) view.getTag();
            } else {
                headerViewHolder = (HeaderViewHolder) view.getTag();
            }
        }

        if (type != 0) {
            // The header shifts rows by one: position 1 shows mApps index 0.
            AppInfo app = (AppInfo) this.mApps.get(position - 1);
            int len = app.labels[0].length();
            // Labels over 16 characters keep the first 15 plus "..."; a 20-character label shows
            // 15 characters and the ellipsis, while one of exactly 16 shows whole.
            if (len > 16) {
                appViewHolder.nameView
                        .setText(app.labels[0].subSequence(0, 15) + "...");
            } else {
                appViewHolder.nameView.setText(app.labels[0]);
            }

            appViewHolder.iconView.setImageDrawable(app.icon);
            // Mode 0 shows the mobile bytes and mode 1 the Wi-Fi bytes. Any other mode shows 0.
            if (displayMode == 0) {
                sent = app.sentBytes;
            } else if (displayMode == 1) {
                sent = app.wifiTx;
            }
            if (displayMode == 0) {
                received = app.receivedBytes;
            } else if (displayMode == 1) {
                received = app.wifiRx;
            }

            bindTotal(sent + received, appViewHolder.totalView);
        } else {
            // The header shows the total given to the constructor rather than a sum over mApps.
            bindTotal(this.totalTraffic, headerViewHolder.totalView);
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
