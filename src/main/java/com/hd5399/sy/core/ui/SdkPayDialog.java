/*
 * Shows a payment dialog listing the pay channels cached under PAY_CHANNEL. A button tap asks the
 * server for an order on the chosen channel, then hands the returned token, parameters or form to
 * the matching payment path. Each request shows the shared loading dialog and hides it on success,
 * error or completion, and request errors go to SdkContext.callback with a failure code. The order
 * id from each response is kept in orderId, so that a later Payback notification can have its
 * status checked with the server. Callers construct the dialog, which registers itself through
 * SdkContext.setPayBack, then call initPay to fill and show it.
 */
package com.hd5399.sy.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hd5399.sy.R;
import com.hd5399.sy.core.data.Cache;
import com.hd5399.sy.core.data.http.Http;
import com.hd5399.sy.core.data.http.response.Response;
import com.hd5399.sy.core.data.model.PayChannel;
import com.hd5399.sy.core.data.model.PayInfo;
import com.hd5399.sy.core.data.model.ReAliPayInfo;
import com.hd5399.sy.core.data.model.ReSftPayInfo;
import com.hd5399.sy.core.data.model.ReWftPayInfo;
import com.hd5399.sy.core.sdk.Sdk;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.utils.ActivityUtils;
import com.hd5399.sy.core.utils.RxUtils;
import com.hd5399.sy.core.utils.UI;
import com.hd5399.sy.core.utils.ZLog;
import com.hd5399.sy.pay.Pay;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One instance handles its own cancel, key and dismiss events and also receives payment results
 * through the SdkContext.Payback methods below.
 */
public class SdkPayDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, DialogInterface.OnDismissListener, SdkContext.Payback {

    private PayInfo payInfo;
    private Timer timer;
    private  WebView webView;
    /**
     * Order id from the most recent successful order request; onPayback queries the server only
     * when this is non-empty, and payCallback reports it to SdkContext.callback.
     */
    protected String orderId;
    /**
     * Registered with the Pay helper in initView and also invoked directly by onPayback and
     * onPaySuccess; success closes this dialog before reporting the order id and payInfo.ext.
     */
    private Pay.Callback payCallback = new Pay.Callback() {
        @Override
        public void onSucceed() {
            UI.showToast(SdkContext.activity, "支付成功");
            dismiss();
            SdkContext.callback.onPaySuccess(orderId, payInfo.ext);
        }

        @Override
        public void onPaying() {

        }


        @Override
        public void onError(int code, String msg) {
            // Reports the order id rather than the error message, unlike the request error
            // actions, which pass throwable.getMessage().
            SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, orderId);
        }

        @Override
        public void onCancel() {
            UI.showToast(SdkContext.activity, "支付取消");
            SdkContext.callback.onError(Sdk.ERROR_PAYMENT_CANCELED, orderId);
        }
    };
    public SdkPayDialog(Activity activity) {
        super(activity, R.style.hd_dialog_account);
        setContentView(R.layout.hd_layout_payment);

        // The back key still cancels the dialog because onKey returns false; cancelling runs
        // onCancel, which reports a payment cancellation.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnKeyListener(this);
        setOnDismissListener(this);
        SdkContext.setPayBack(this);
    }

    /**
     * payInfo must be set before initView runs, since initView reads the item name and price from
     * it and every request method reads it on each tap.
     */
    public void initPay(PayInfo pi) {
        payInfo = pi;
        initView();
        show();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        onPayCancel();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    public void initView() {
        Integer[] ids = {R.id.hd_btn_pay_alipay, R.id.hd_btn_pay_weixin,
                R.id.hd_btn_pay_union, R.id.hd_btn_pay_baidu,
                R.id.hd_btn_pay_qq};
        Integer[] lineIds = {R.id.line_alipay, R.id.line_weixin, R.id.line_union, R.id.line_baidu, R.id.line_qq};
        // Every channel button and its divider line start hidden, and only channels in the cached
        // list are shown again, so a missing or empty cache leaves no payment button visible.
        setVisibility(View.GONE, ids);
        setVisibility(View.GONE, lineIds);

        setText(R.id.hd_txt_title, "支付中心");
        PayChannel payChannel = Cache.getInstance().get(Cache.Key.PAY_CHANNEL);
        if (payChannel != null && payChannel.channel != null && payChannel.channel.size() > 0) {
            // channel ids are 1-based positions in the button arrays
            for (PayChannel.Channel channel : payChannel.channel) {
                ZLog.d("SDK ipay" +channel.name + " id " + channel.id);
                // Each id must be between 1 and 5; for example, id 2 shows ids[1] and lineIds[1].
                setVisibility(View.VISIBLE, ids[channel.id - 1]);
                setVisibility(View.VISIBLE, lineIds[channel.id - 1]);
                // A channel of 0 leaves the tag unset; the click handler reads it as 0.
                if (channel.channel != 0) {
                    // The tag carries the server's channel value to the click handler, which uses
                    // it to choose the payment route, for example in wxPay.
                    findViewById(ids[channel.id - 1]).setTag(channel.channel);
                }
            }
        }
        if (payInfo != null) {
            setText(R.id.hd_txt_pay_name, payInfo.itemname);
            setText(R.id.hd_txt_pay_value, String.valueOf(payInfo.money) + "元");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps for which UI.isFastClick returns true are ignored.
                if (!UI.isFastClick()) {
                    int channel = view.getTag() == null ? 0 : (int) view.getTag();
                    if (view.getId() == R.id.hd_btn_pay_weixin) {
                        wxPay(channel);
                    } else if (view.getId() == R.id.hd_btn_pay_alipay) {
                        aliPay(channel);
                    } else if (view.getId() == R.id.hd_btn_pay_union) {
                        union(channel);
                    } else if (view.getId() == R.id.hd_btn_pay_baidu) {
                    } else if (view.getId() == R.id.hd_btn_pay_qq) {
                        qqPay(channel);
                    } else if (view.getId() == R.id.hd_btn_close
                            || view.getId() == R.id.hd_btn_back) {
                        cancel();
                    }
                }
            }
        }, R.id.hd_btn_pay_weixin, R.id.hd_btn_pay_alipay,
                R.id.hd_btn_pay_union, R.id.hd_btn_pay_baidu,
                R.id.hd_btn_pay_qq, R.id.hd_btn_back, R.id.hd_btn_close
        );

        // Registers payCallback with the Pay helper each time the views are set up.
        Pay.init(payCallback);
    }

    private void union(int channel) {
        SdkLoading.show(SdkContext.activity);
        // Sends the server number, amount, ext and item name; an exception thrown inside the map
        // step is delivered to the error action.
        Http.api.syPayUnion(String.valueOf(payInfo.serverNum), String.valueOf(payInfo.money), payInfo.ext, payInfo.itemname).
                map(new Func1<Response<ReWftPayInfo>, ReWftPayInfo>() {
                    @Override
                    public ReWftPayInfo call(Response<ReWftPayInfo> response) {
                        return Http.getData(response);
                    }
                })
                .compose(RxUtils.<ReWftPayInfo>mainAsync())
                .subscribe(new Action1<ReWftPayInfo>() {
                    @Override
                    public void call(ReWftPayInfo result) {
                        SdkLoading.dismiss();
                        // orderId is stored before Pay.unpay starts, so that any later status
                        // check or success report can refer to this order.
                        orderId = result.order;
                        Pay.unpay(SdkContext.activity, result.tokenId, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SdkLoading.dismiss();
                        SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // The completion action dismisses again; dismiss does nothing once the
                        // static field is null, so repeating it after the success action has no
                        // further effect.
                        SdkLoading.dismiss();
                    }
                });
    }

    private void aliPay(int channel) {
        SdkLoading.show(SdkContext.activity);
        Http.api.syPayAli(String.valueOf(payInfo.serverNum), String.valueOf(payInfo.money), payInfo.ext, payInfo.itemname).
                map(new Func1<Response<ReAliPayInfo>, ReAliPayInfo>() {
                    @Override
                    public ReAliPayInfo call(Response<ReAliPayInfo> response) {
                        return Http.getData(response);
                    }
                })
                .compose(RxUtils.<ReAliPayInfo>mainAsync())
                .subscribe(new Action1<ReAliPayInfo>() {
                    @Override
                    public void call(ReAliPayInfo info) {
                        // The order id is saved before the payment starts, for the same reason as
                        // in union.
                        orderId = info.order;
                        ZLog.d("SDK orderId " + orderId);
                        ZLog.d("SDK para " + info.para);
                        Pay.alipay(SdkContext.activity, info.para);
                        SdkLoading.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SdkLoading.dismiss();
                        SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        SdkLoading.dismiss();
                    }
                });
    }

    private void qqPay(int channel) {
        wftQqPay();
    }

    private void wftQqPay() {
       wft(MainApplication.PAY_QQ_WAP);
    }

    private void wxPay(int channel) {
        // Tag value 4 routes to the wft flow with the PAY_WX_WAP type, and 2 routes to sft, which
        // posts a form in a WebView; any other value, including an untagged button read as 0,
        // starts nothing.
        if (channel == 4) {
            wft(MainApplication.PAY_WX_WAP);
        } else if (channel == 2) {
            sft();
        }
    }

    /**
     * Chooses the server request by type. ob stays null for any type other than PAY_QQ_WAP or
     * PAY_WX_WAP, and then no request is sent. type is final so the subscriber can pass it on.
     */
    private void wft(final String type) {
        SdkLoading.show(SdkContext.activity);
        Observable<Response<ReWftPayInfo>> ob = null;
        if (TextUtils.equals(type, MainApplication.PAY_QQ_WAP)) {
            ob = Http.api.syPayQQWft(String.valueOf(payInfo.serverNum), String.valueOf(payInfo.money), payInfo.ext, payInfo.itemname);
        } else if (TextUtils.equals(type, MainApplication.PAY_WX_WAP)) {
            ob = Http.api.syPayWxWft(String.valueOf(payInfo.serverNum), String.valueOf(payInfo.money), payInfo.ext, payInfo.itemname);
        }
        if (ob != null) {
            ob.map(new Func1<Response<ReWftPayInfo>, ReWftPayInfo>() {
                @Override
                public ReWftPayInfo call(Response<ReWftPayInfo> response) {
                    return Http.getData(response);
                }
            }).compose(RxUtils.<ReWftPayInfo>mainAsync())
                    .subscribe(new Action1<ReWftPayInfo>() {
                        @Override
                        public void call(ReWftPayInfo info) {
                            SdkLoading.dismiss();
                            orderId = info.order;
                            // The returned tokenId and the same type string go to
                            // PayPlugin.unifiedH5Pay, which takes over the rest of the payment.
                            RequestMsg msg = new RequestMsg();
                            msg.setTokenId(info.tokenId);
                            msg.setTradeType(type);
                            PayPlugin.unifiedH5Pay(SdkContext.activity, msg);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            SdkLoading.dismiss();
                            SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            SdkLoading.dismiss();
                        }
                    })
            ;
        }
    }

    /**
     * The server returns an order id, a URL and a post body, and postUrl submits the body to that
     * URL.
     */
    private void sft() {
        SdkLoading.show(SdkContext.activity);
        Http.api.syPayWx(String.valueOf(payInfo.serverNum), String.valueOf(payInfo.money), payInfo.ext, payInfo.itemname).
                map(new Func1<Response<ReSftPayInfo>, ReSftPayInfo>() {
                    @Override
                    public ReSftPayInfo call(Response<ReSftPayInfo> response) {
                        return Http.getData(response);
                    }
                })
                .compose(RxUtils.<ReSftPayInfo>mainAsync())
                .subscribe(new Action1<ReSftPayInfo>() {
                    @Override
                    public void call(ReSftPayInfo info) {
                        orderId = info.order;
                        SdkLoading.dismiss();
                        postUrl(info.url, info.post);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        SdkLoading.dismiss();
                        SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        SdkLoading.dismiss();
                    }
                });
    }

    public void postUrl(String url, String param) {
        SdkLoading.show(SdkContext.activity);
        // Cleared for each new attempt; nothing in this class sets it to true, yet both the
        // timeout task and onPayback depend on it.
        SdkContext.hasGoWX = false;
        webView = new WebView(SdkContext.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLoading.show(SdkContext.activity);
                if (url.contains("weixin://")) {
                    SdkLoading.dismiss();
                    ActivityUtils.callWeixinPay(SdkContext.activity, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // param.getBytes uses the platform default charset, which is UTF-8 on Android.
        webView.postUrl(url, param.getBytes());

        // give up if WeChat has not been opened within 15 seconds; an earlier attempt's timer ends
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the Timer's own thread, so the toast and the WebView teardown are
        // posted to the UI thread. After 15 × 1000 = 15000 ms, it acts only if hasGoWX is still
        // false.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!SdkContext.hasGoWX) {
                    SdkContext.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UI.showToast(SdkContext.activity, "支付超时");
                            SdkLoading.dismiss();
                            webView.stopLoading();
                            webView.destroy();
                            webView = null;
                        }
                    });
                }
            }
        }, 15 * 1000);
    }

    /**
     * Payback entry point. It first cancels any pending timeout so the teardown cannot run after a
     * result. Only when hasGoWX is set and an order id exists does it query the server, and a
     * successful response is treated the same as a direct payment success through payCallback.
     */
    @Override
    public void onPayback() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SdkLoading.dismiss();
        if (SdkContext.hasGoWX && !TextUtils.isEmpty(orderId)) {
            // Clearing the flag before the request means a second onPayback for the same attempt
            // does not query again.
            SdkContext.hasGoWX = false;
            SdkLoading.show(SdkContext.activity, "正在查询订单结果，请稍后");
            Http.api.syPayOrderStatus(orderId).map(new Func1<Response<Void>, Void>() {
                @Override
                public Void call(Response<Void> response) {
                    return Http.getData(response);
                }
            })
                    .compose(RxUtils.<Void>mainAsync())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            SdkLoading.dismiss();
                            if (payCallback != null) {
                                payCallback.onSucceed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            SdkLoading.dismiss();
                            SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, throwable.getMessage());
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            SdkLoading.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onPaySuccess() {
        if (payCallback != null) {
            payCallback.onSucceed();
        }
    }

    @Override
    public void onPayError() {
        // Reports the failure with an empty message because no order id or error text is available
        // here.
        SdkContext.callback.onError(Sdk.ERROR_PAYMENT_FAILURE, "");
    }

    /**
     * Reached from onCancel when the back key, or the close or back button calling cancel(),
     * cancels the dialog.
     */
    public void onPayCancel() {
        UI.showToast(SdkContext.activity, "支付取消");
        SdkContext.callback.onError(Sdk.ERROR_PAYMENT_CANCELED, "");
    }

    /**
     * Every id must exist in the payment layout; findViewById returning null would throw here.
     */
    protected void setVisibility(int visible, Integer... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(visible);
        }
    }

    protected void setText(int id, String txt) {
        // Ids whose view is missing or is not a TextView are skipped without error.
        if (findViewById(id) instanceof TextView) {
            ((TextView) findViewById(id)).setText(txt);
        }
    }

    protected void setOnClickListener(View.OnClickListener listener, Integer... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
