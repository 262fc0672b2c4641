/*
 * Renders FloatingService's traffic messages in the overlay, changing the icon only when the
 * network type changes and rewriting the speed text on every message.
 */
package cn.dradaria.powermanage.maininfo;

import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.SizeFormatter;

final class NetSpeedHandler extends Handler {
    private FloatingService service;

    NetSpeedHandler(FloatingService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        boolean changed = false;
        // Other message codes are ignored.
        if (message.what == 1) {
            // lastNetType starts at 3, so the first message always sets an icon.
            if (message.arg2 != service.lastNetType || service.lastNetType == 3) {
                service.lastNetType = message.arg2;
                changed = true;
            }
            switch (message.arg2) {
                // Any type outside 0–2 changes nothing on screen, although lastNetType is still
                // updated.
                default:
                    break;
                case 0:
                    if (changed) {
                        service.netStatusIcon.setImageDrawable(service.getResources().getDrawable(R.drawable.float_window_no_net));
                    }
                    // With no network the byte count is ignored.
                    service.netSpeedText.setText("0B/s");
                    break;
                case 1:
                    if (changed) {
                        service.netStatusIcon.setImageDrawable(service.getResources().getDrawable(R.drawable.float_window_wifi));
                    }
                    // The byte count is halved before formatting: an arg1 of 4096 is shown as
                    // formatSizeLong(2048) followed by "/s".
                    service.netSpeedText.setText(new StringBuilder().append(SizeFormatter.formatSizeLong(message.arg1 / 2)).append("/s").toString());
                    break;
                case 2:
                    if (changed) {
                        service.netStatusIcon.setImageDrawable(service.getResources().getDrawable(R.drawable.float_window_mobile));
                    }
                    service.netSpeedText.setText(new StringBuilder().append(SizeFormatter.formatSizeLong(message.arg1 / 2)).append("/s").toString());
                    break;
            }
        }
    }
}
