/*
 * Reacts to network changes reported by NetworkMonitorReceiver. It passes each change to every
 * reporter named in LogReportManager.reportClasses, then asks the manager to pause when the active
 * network is named wifi.
 */
package com.tencent.tmdownloader.internal.logreport;

import com.tencent.tmassistantbase.network.NetworkChangeObserver;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmdownloader.internal.downloadservice.NetworkStatus;

class NetworkChangeListener implements NetworkChangeObserver{
	final LogReportManager manager;
	
	NetworkChangeListener(LogReportManager manager){
		this.manager = manager;
	}

	@Override
	public void onNetworkChanged() {
		TMLog.i("LogReportManager", "netState:" + NetworkStatus.getNetworkName());
	    // Each reporter is notified inside its own try/catch, so one failure does not stop the
	    // rest.
	    for (Class<?> clazz : LogReportManager.reportClasses)
	    {
	      try
	      {
	        if (clazz.equals(DownloadLogReporter.class))
	        {
	          DownloadLogReporter.getInstance().onNetworkChanged();
	        }
	        if (clazz.equals(InstallLogReporter.class))
	        {
	          InstallLogReporter.getInstance().onNetworkChanged();
	        }
	        if (clazz.equals(PeriodicLogReporter.class))
	        {
	          PeriodicLogReporter.getInstance().onNetworkChanged();
	        }
	      }
	      catch (Exception e)
	      {
	        TMLog.w("LogReportManager", "exception:", e);
	        e.printStackTrace();
	      }

	    }
	    // The name match ignores case, so WIFI or WiFi also qualify; pause then reaches only the
	    // download and install reporters.
	    if(NetworkStatus.isNetworkActive() && NetworkStatus.getNetworkName().equalsIgnoreCase("wifi")) {
	    	manager.pause();
	    }
	}
	
}
