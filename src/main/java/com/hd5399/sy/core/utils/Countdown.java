/*
 * Runs a 60-second countdown on a TextView, such as a resend-code button. The view stays disabled
 * and shows the remaining seconds until stop restores it. The pending Runnable is kept in the
 * view's tag, which lets stop find it and cancel it.
 */
package com.hd5399.sy.core.utils;

import android.widget.TextView;

/**
 * Countdown
 */

public class Countdown {

    public static void start(final TextView view) {
        final long oldTime = System.currentTimeMillis();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long newTime = System.currentTimeMillis();
                // Time left is measured from the start time, not by counting ticks, so delayed
                // ticks cannot drift. After 2,500 ms, integer division gives 2, and 60 - 2 = 58.
                long timer = 60 - (newTime - oldTime) / 1000;
                if (timer <= 0) {
                    stop(view);
                } else {
                    view.setText(view.getContext().getString(MResource.getStringId(view.getContext(),"hd_second"), (int) timer));
                    view.setEnabled(false);
                    view.postDelayed(this, 1000);
                }
            }
        };
        // Any tag the view already had is overwritten, and stop later clears it to null.
        view.setTag(task);
        view.setEnabled(false);
        view.postDelayed(task, 1000L);
    }

    public static void stop(TextView view) {
        // With no countdown running, stop does nothing, so the label and the enabled state stay
        // unchanged.
        if (view.getTag() instanceof Runnable) {
            view.removeCallbacks((Runnable) view.getTag());
            view.setTag(null);
            view.setEnabled(true);
            view.setText(view.getContext().getString(MResource.getStringId(view.getContext(),"hd_send_auth_code")));
        }
    }
}
