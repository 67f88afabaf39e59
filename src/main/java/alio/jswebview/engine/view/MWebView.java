/*
 * Wraps a WebView that turns JavaScript on, relays load events to one optional WebLoadingCallback,
 * and exposes a reflective bridge to the page. The anonymous chrome client passes progress, and
 * the view client passes page start and finish, each to whatever callback is set at that moment.
 * registerInterface publishes an object under JS_OBJECT whose call method parses the page's JSON
 * arguments. It then finds the target's public method of that name taking one JSONObject, invokes
 * it, and returns a JSON reply string with a status code and, on success, the method's result as
 * data.
 */
package alio.jswebview.engine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import alio.jswebview.engine.WConstants;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView with JavaScript on, whose load progress reaches a WebLoadingCallback, and through
 * which the page calls methods of a registered object: window.jsbridge.call(name, paramsJson).
 */
public class MWebView extends WebView {

    /**
     * The name under which the bridge object appears on the page's window.
     */
    public static final String JS_OBJECT = "jsbridge";

    public interface WebLoadingCallback {
        void onProgressChanged(int newProgress);

        void onPageStart(String url);

        void onPageFinished(String url);
    }

    /**
     * Null until setCallback is called; each relay checks it, so events before that are dropped.
     */
    private WebLoadingCallback callback;

    @SuppressLint("SetJavaScriptEnabled")
    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(newProgress);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(url);
                }
            }
        });
    }

    public void setCallback(WebLoadingCallback callback) {
        this.callback = callback;
    }

    /**
     * The page calls the target's public method JSONObject name(JSONObject params) by name.
     */
    @SuppressLint("JavascriptInterface")
    public void registerInterface(final Object target) {
        // Android exposes only methods annotated with JavascriptInterface, so the page sees call
        // and nothing else on this wrapper.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String name, String params) throws Exception {
                JSONObject reply = new JSONObject();
                JSONObject args;
                try {
                    // Text that is not a JSON object, such as "abc" or "[1]", ends here with
                    // FAILED_TRANS_DATA and no data.
                    args = new JSONObject(params);
                } catch (JSONException e) {
                    return reply.put("code", WConstants.FAILED_TRANS_DATA).toString();
                }
                Method method;
                try {
                    // getMethod matches only public methods, inherited ones included, whose single
                    // parameter is exactly JSONObject; a wrong name or signature gives
                    // FAILED_NO_FUNCTION.
                    method = target.getClass().getMethod(name, JSONObject.class);
                } catch (NoSuchMethodException e) {
                    return reply.put("code", WConstants.FAILED_NO_FUNCTION).toString();
                }
                // Exceptions thrown inside the target method leave call wrapped in
                // InvocationTargetException rather than as a reply. A null result leaves no data
                // key, because org.json's put removes a key given null.
                return reply.put("code", WConstants.SUCCESSED).put("data", method.invoke(target, args)).toString();
            }
        }, JS_OBJECT);
    }
}
