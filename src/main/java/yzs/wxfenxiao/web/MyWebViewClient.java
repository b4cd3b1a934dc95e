/*
 * Routes navigation in the app's WebView. shouldOverrideUrlLoading sends Alipay and tel: links to
 * other apps, and turns http(s) URLs carrying ":wfx:" segments into native commands. It handles
 * the logout URL by clearing cache, cookies and activities before opening login, and loads other
 * http(s) URLs in the same view. Page callbacks dismiss the shared progress dialog, copy the page
 * title into MainActivity's header, and show a bundled error page on failure.
 */
package yzs.wxfenxiao.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLDecoder;

import yzs.wxfenxiao.MainActivity;
import yzs.wxfenxiao.ui.base.BaseActivity;
import yzs.wxfenxiao.ui.login.LoginAty;
import yzs.wxfenxiao.util.ACache;
import yzs.wxfenxiao.util.AppManager;
import yzs.wxfenxiao.widget.CustomProgressDialog;

public class MyWebViewClient extends WebViewClient {
    private Context context;
    private Handler mHandler = new Handler();
    private WebView mwebview;
    private CustomProgressDialog progressDialog;

    /**
     * The passed Handler replaces the field's default one; the dialog is only dismissed here, so
     * the caller must show it.
     */
    public MyWebViewClient(Context con, WebView webView, Handler han, CustomProgressDialog progressDialog) {
        mHandler = han;
        context = con;
        this.progressDialog = progressDialog;
        mwebview = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        Log.e("MainActivity WebViewClient", url);

        // The static activity is the context for every intent and dialog launched below.
        final Activity activity = MainActivity.activity;

        // The "alipay" prefix already covers "alipays:", so any URL starting with alipay lands
        // here; returning true keeps the WebView from loading it.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            // 跳转到支付宝客户端
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } catch (Exception e) {
                // startActivity throws when no installed app handles the scheme, so the dialog
                // offers to open the Alipay download page in a browser.
                new AlertDialog.Builder(activity)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Cookies are set for this URL before any branch below uses or loads it.
            BaseActivity.setCookieWebView(activity, url);
            // Decoding first lets percent-encoded ":wfx:" separators match.
            String raw = URLDecoder.decode(url);
            if (raw.contains(":wfx:")) {
                String[] arrPart = raw.split(":wfx:");
                // With no text after the first separator, the method name is empty and no branch
                // matches.
                String methodName = arrPart.length > 1 ? arrPart[1] : "";
                if (methodName.equals("setTopTitle")) {

                } else if (methodName.equals("shareTo") && arrPart.length > 6) {
                    String titles = arrPart[2];
                    String content = arrPart[3];
                    String description = arrPart[4];
                    String thisUrl = arrPart[5];
                    String imageURL = arrPart[6];
                    // The five share fields are cached under fixed keys before
                    // BaseActivity.showShare runs.
                    ACache.get(MainActivity.activity).put("title", titles);
                    ACache.get(MainActivity.activity).put("content", content);
                    ACache.get(MainActivity.activity).put("description", description);
                    ACache.get(MainActivity.activity).put("thisUrl", thisUrl);
                    ACache.get(MainActivity.activity).put("imageURL", imageURL);
                    BaseActivity.showShare(activity);
                }

                // Every ":wfx:" URL is consumed, including unknown method names, so none of them
                // is loaded as a page.
                return true;
            } else if (raw.contains("Public/logout")) {   // 退出登录
                // Logout clears the cache and cookies, exits the activities AppManager tracks,
                // then starts the login screen.
                ACache.get(activity).clear();
                BaseActivity.clearCookie(activity);
                AppManager.getInstance().AppExit(BaseActivity.getInstance());
                BaseActivity.getInstance().finish();
                activity.startActivity(new Intent(activity,LoginAty.class));
                activity.finish();
                return true;
            }
            // Other http(s) links stay inside this WebView instead of opening a browser.
            view.loadUrl(url);
            return true;
        }
        // URLs with any other scheme are consumed and not loaded.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The dialog closes before the page title becomes the header text.
        progressDialog.dismiss(); // 网页载入成功后关闭dialog
        super.onPageFinished(view, url);
        MainActivity.txt_left.setText(view.getTitle());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        progressDialog.dismiss();   // 网页加载失败，关闭dialog，显示失败页面
        // The bundled asset page replaces the failed page in the stored WebView.
        mwebview.loadUrl("file:///android_asset/error.html");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * evaluateJavascript needs API 19. The callback receives the script's result as a JSON-encoded
     * string.
     */
    @SuppressLint("NewApi")
    private void testEvaluateJavascript(WebView mWebView) {
        mWebView.evaluateJavascript("getGreetings()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Toast.makeText(context, "value=" + value, Toast.LENGTH_LONG).show();
            }
        });
    }
}
