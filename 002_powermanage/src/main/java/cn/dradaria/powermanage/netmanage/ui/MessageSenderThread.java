/*
 * Once started, sends empty message 0 to the given handler, which handles it on its own looper
 * thread.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;

final class MessageSenderThread extends Thread {
    private Handler handler;

    MessageSenderThread(NetCtrlActivity activity, Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.sendEmptyMessage(0);
    }
}
