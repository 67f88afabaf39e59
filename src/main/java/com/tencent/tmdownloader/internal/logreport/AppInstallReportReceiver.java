/*
 * Watches the system's package-added and package-replaced broadcasts and turns each into a handler
 * message carrying the package name, with what set to 0 for a fresh install and 1 for a
 * replacement. One shared receiver is built lazily by getInstance. register and unregister attach
 * it to the context from ContextProvider and track the outcome in registered. reportEvent hands an
 * event code for a package to InstallLogReporter.
 */
package com.tencent.tmdownloader.internal.logreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tmassistantbase.util.ContextProvider;
import com.tencent.tmassistantbase.util.TMLog;

public class AppInstallReportReceiver extends BroadcastReceiver
{
  protected final String tag = AppInstallReportReceiver.class.getName();
  protected boolean registered = false;
  protected static AppInstallReportReceiver instance = null;

  /**
   * Each receiver owns one PackageEventHandler that is given this instance; onReceive posts every
   * accepted event to it instead of reporting inline.
   */
  private final Handler handler = new PackageEventHandler(this);

  public synchronized static AppInstallReportReceiver getInstance()
  {
    if (instance == null)
    {
      instance = new AppInstallReportReceiver();
    }
    return instance;
  }

  /**
   * The int is narrowed to a byte, so codes outside -128..127 wrap; for example 256 arrives as 0.
   */
  final void reportEvent(String packageName, int eventCode)
  {
	  InstallLogReporter.getInstance().report(packageName, (byte)eventCode);
  }
  
  public void register()
  {
    TMLog.i(tag, "enter");

    Context context = ContextProvider.getInstance().getContext();
    if (context == null)
    {
      TMLog.i(tag, "null == context return");
      return;
    }

    /* 创建一个 IntentFilter，并添加自己感兴趣的事件 */
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    // Package broadcasts carry a package: data URI, so a filter without this scheme would not
    // match them.
    filter.addDataScheme("package");
    
    try
    {
      TMLog.i(tag, "registerReceiver ok");
      context.registerReceiver(this, filter);
      // registered records whether the last register attempt succeeded, and unregister checks it
      // so unregisterReceiver is only called while this receiver is attached.
      registered = true;
    }
    catch (Throwable t)
    {
      TMLog.i(tag, "registerReceiver fail");
      registered = false;
      t.printStackTrace();
    }
  }

  public void unregister()
  {
    if (instance == null)
    {
      return;
    }
    Context context = ContextProvider.getInstance().getContext();
    if (context == null)
    {
      return;
    }

    try
    {
      if (registered)
      {
        context.unregisterReceiver(this);
        registered = false;
      }
    }
    catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TMLog.i(tag, "onReceive >> " + intent.getAction());

		// The data string has the form package:name, for example package:com.example.game.
		String intentPkgNameString = intent.getDataString();

		if (TextUtils.isEmpty(intentPkgNameString)) {
			TMLog.e(tag, "onReceive intentPkgNameString == null ");
			return;
		}
		// Splitting package:com.example.game on ':' gives two parts, and the second is the name;
		// any other part count is logged and dropped below.
		String[] tmPkgNameArray = intentPkgNameString.split(":");
		if (tmPkgNameArray.length == 2) {
			String pkgName = tmPkgNameArray[1];
			Message msg = Message.obtain();
			msg.obj = pkgName;
			boolean isReplace = intent.getBooleanExtra(
					Intent.EXTRA_REPLACING, false);
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				TMLog.i(tag, "ACTION_PACKAGE_REPLACED >> "
						+ intentPkgNameString);
				msg.what = 1;
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				// On an app update Android sends ACTION_PACKAGE_ADDED with EXTRA_REPLACING set
				// alongside ACTION_PACKAGE_REPLACED; returning here keeps one update from being
				// counted twice.
				if (isReplace) {
					return;
				}
				TMLog.i(tag, "ACTION_PACKAGE_ADDED >> " + intentPkgNameString);
				msg.what = 0;
			} else {
				return;
			}
			handler.sendMessage(msg);
		} else {
			TMLog.e(tag, "onReceive packageName == null "
					+ intent.getDataString());
			return;
		}
	}
}
