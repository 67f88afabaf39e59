/*
 * Holds a single coordinator that starts, pauses and destroys the download, install and periodic
 * log reporters, each reached through its own getInstance. Creating the coordinator subscribes a
 * NetworkChangeListener to NetworkMonitorReceiver, and destroy unsubscribes it after the reporters
 * are shut down. Every fan-out walks reportClasses and wraps each reporter call in its own
 * try/catch. An exception from one reporter is therefore logged and the rest still run.
 */
package com.tencent.tmdownloader.internal.logreport;

import com.tencent.tmassistantbase.network.NetworkChangeObserver;
import com.tencent.tmassistantbase.network.NetworkMonitorReceiver;
import com.tencent.tmassistantbase.util.TMLog;

public class LogReportManager
{
  protected static LogReportManager instance = null;
  private final NetworkChangeObserver networkListener = new NetworkChangeListener(this);
  
  /**
   * Drives the loops here and in NetworkChangeListener. A class listed here does nothing unless
   * each loop also has an equals branch for it, and removing a class from the array skips it
   * everywhere.
   */
  protected final static Class<?>[] reportClasses =
  {
      DownloadLogReporter.class,
      InstallLogReporter.class,
      PeriodicLogReporter.class,
  };

  public synchronized static LogReportManager getInstance()
  {
    if (instance == null)
    {
      instance = new LogReportManager();
    }
    return instance;
  }

  private LogReportManager()
  {
	  // The listener is subscribed once, when the singleton is first built.
	  NetworkMonitorReceiver.getInstance().addObserver(networkListener);
  }
  
  public void destroy()
  {
    for (Class<?> clazz : reportClasses)
    {
      try
      {
        if (clazz.equals(DownloadLogReporter.class))
        {
          DownloadLogReporter.getInstance().destroy();
        }
        if (clazz.equals(InstallLogReporter.class))
        {
          InstallLogReporter.getInstance().destroy();
        }
        if (clazz.equals(PeriodicLogReporter.class))
        {
          PeriodicLogReporter.getInstance().destroy();
        }
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
        TMLog.w("LogReportManager", "exception:", e);
      }
    }
    // Unsubscribed only after every reporter's destroy has been attempted.
    NetworkMonitorReceiver.getInstance().removeObserver(networkListener);
  }
  
  /**
   * Only the download and install reporters are paused; PeriodicLogReporter has no branch here.
   */
  public void pause()
  {
    for (Class<?> clazz : reportClasses)
    {
      try
      {
        if(clazz.equals(DownloadLogReporter.class)) {
        	DownloadLogReporter.getInstance().pause();
        }
        if (clazz.equals(InstallLogReporter.class))
        {
          InstallLogReporter.getInstance().pause();
        }
        
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
        TMLog.w("LogReportManager", "exception:", e);
      }
    }
  }
  
  public void start()
  {
    for (Class<?> clazz : reportClasses)
    {
      try
      {
        if (clazz.equals(DownloadLogReporter.class))
        {
          DownloadLogReporter.getInstance().start();
        }
        if (clazz.equals(InstallLogReporter.class))
        {
          InstallLogReporter.getInstance().start();
        }
        if (clazz.equals(PeriodicLogReporter.class))
        {
          PeriodicLogReporter.getInstance().start();
        }
      }
      catch (Exception e)
      {
    	  TMLog.w("LogReportManager", "exception:", e);
        e.printStackTrace();
      }
    }
  }
}
