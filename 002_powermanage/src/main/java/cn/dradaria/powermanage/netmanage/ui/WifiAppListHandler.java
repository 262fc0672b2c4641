/*
 * Message handler for WifiAppTrafficFragment that turns message codes into reload work, building a
 * new LoadTrafficTask or RefreshThread for each message. It is created in the fragment's onCreate,
 * so it is bound to that thread's Looper.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class WifiAppListHandler extends Handler
{
  private WifiAppTrafficFragment fragment;

  WifiAppListHandler(WifiAppTrafficFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // What 0, 1 and 2 all start a new LoadTrafficTask, 3 starts a RefreshThread, and any other
    // value is only logged and ignored.
    switch (msg.what)
    {
    default:
      Log.e("[NPM]AppListFragment", "Unknown event received: " + msg.what);
      return;
    case 3:
        new RefreshThread(fragment).start();
        break;
      case 0:
          new LoadTrafficTask(fragment).execute();
          break;
        case 1:
            new LoadTrafficTask(fragment).execute();
            break;
          case 2:
              new LoadTrafficTask(fragment).execute();
          break;
    }
  }
}
