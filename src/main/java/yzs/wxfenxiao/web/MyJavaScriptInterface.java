/*
 * Exposes methods that page JavaScript can call through a WebView's @JavascriptInterface bridge.
 * Each call logs its arguments, then posts follow-up work to a Handler so it runs on that
 * handler's thread rather than the bridge thread. clickOnAndroid answers the page by loading a
 * javascript: URL, and shareTo passes its five fields to MainActivity.showShare.
 */
package yzs.wxfenxiao.web;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import yzs.wxfenxiao.MainActivity;

public class MyJavaScriptInterface {

    private WebView mWebView;
    private Context context;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * object, which is where every posted Runnable runs.
     */
    private Handler mHandler = new Handler();

    public MyJavaScriptInterface(Context con, WebView webView, Handler han) {
            mWebView = webView;
        context = con;
        }

    @JavascriptInterface
    public void clickOnAndroid(String result) {
        Log.e("WebViewDemo", result);
        // Loading a javascript: URL runs the page's wave function inside the currently loaded
        // document instead of navigating away.
        mHandler.post(new Runnable() {
            @Override
                public void run() {
                // 不用JS调用, 在Java中直接调用JS代码
                mWebView.loadUrl("javascript:wave('学习学习')");
            }
        });
    }

    //显示分享窗口
    @JavascriptInterface
    public void shareTo(final String title, final String content, final String description, final String url, final String image) {
        // String concatenation turns any null argument into the text "null", so logging never
        // throws here.
        String msg = " title:" + title + " content:" + content + " description:" + description + " url:" + url + " image:" + image;
        Log.e("MainActivity.wfx.shareTo", msg);
        mHandler.post(new Runnable() {
            @Override
                public void run() {
                    MainActivity mainActivity = new MainActivity();
                mainActivity.showShare(title, content, description, url, image);
            }
        });
    }

    /**
     * Only titles and isgoback appear in the log; isMerchantNum is not included.
     */
    @JavascriptInterface
    public void setTitle(final String titles, final String isgoback, final String isMerchantNum) {
        String msg = " title:" + titles + " isGoBack:" + isgoback;
        Log.e("MainActivity.wfx.setTitle", msg);
        mHandler.post(new Runnable() {
            @Override
                public void run() {
            }
        });
    }

    /**
     * Logs the phone and company passed by the page during sign-up.
     */
    @JavascriptInterface
    public void setPhoneWhenSignUp(final String phone, final String company) {
        String msg = " phone:" + phone + " company:" + company;
        Log.e("MainActivity.wfx.setPhoneWhenSignUp", msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void showImage() {

    }


}
