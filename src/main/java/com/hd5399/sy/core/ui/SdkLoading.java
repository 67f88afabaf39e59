/*
 * Keeps at most one loading dialog open at a time in a static field. Each show first dismisses the
 * current dialog, then builds a new one from the loading layout, either with the given text or
 * with the text view hidden. The back key can close the dialog but touching outside cannot, and
 * dismiss clears the field so the next call starts fresh.
 */
package com.hd5399.sy.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hd5399.sy.R;

public class SdkLoading {
    private static Dialog _progress = null;

    public static void show(Context context, String text) {
        dismiss();
        if (context != null) {
            _progress = new Dialog(context, R.style.hd_dialog_loading);
            _progress.setContentView(R.layout.hd_loading);
            _progress.setCanceledOnTouchOutside(false);
            _progress.setCancelable(true);
            TextView txt = (TextView) _progress.findViewById(R.id.hd_loading_text);
            txt.setText(text);
            _progress.show();
        }
    }

    public static void show(Context context) {
        dismiss();
        if (context != null) {
            _progress = new Dialog(context, R.style.hd_dialog_loading);
            _progress.setContentView(R.layout.hd_loading);
            _progress.setCanceledOnTouchOutside(false);
            _progress.setCancelable(true);
            View txt = _progress.findViewById(R.id.hd_loading_text);
            txt.setVisibility(View.GONE);
            _progress.show();
        }
    }

    public static void dismiss() {
        if (_progress != null) {
            _progress.dismiss();
            _progress = null;
        }
    }
}
