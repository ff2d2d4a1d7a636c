/*
 * Sets up a Tencent WebView for an AppCompatActivity and routes the page's events back to the app.
 * A caller gets an instance from newInstance, sets the WebView, load type and content through the
 * chained setters, then calls init and load, both of which need the WebView set first. When the
 * page asks for a file, the chrome client stores its callback in uploadFile or uploadFiles, and
 * openFileChooseProcess gets camera and storage permission before starting an image picker. The
 * host activity must pass its result to onActivityResult, which hands the chosen Uri to the page
 * and clears the stored callback. Page titles go to OnTitleLoadListener while isSetTitleWithWeb is
 * true.
 */
package com.ralratro.app.medical.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.appcompat.app.AppCompatActivity;

import com.ralratro.app.common.App;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.PermissionSettingPageUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.manifest.ManifestListener;
import com.ralratro.app.manifest.ManifestOptions;
import com.ralratro.app.manifest.ManifestUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/*
 * Desc: WebView工具类
 */
public final class WebViewUtils {

    /** WebView内容类型为Url */
    public static final int LOADTYPE_URL = 0x0101;

    /** WebView内容类型为Data数据 */
    public static final int LOADTYPE_DATA = 0x0102;

    /** 文件选择请求code */
    private static final int CHOOSE_REQUEST_CODE = 1;

    /** AppCompatActivity */
    private AppCompatActivity mActivity;

    /** 加载Url的WebView */
    private WebView contentWv;

    /** WebView加载内容类型 */
    private int loadType;

    /** 加载的内容：Url/Data */
    private String url;

    /** 是否使用加载的Html网页内容取设置title */
    private boolean isSetTitleWithWeb = true;

    /** 标题加载完成监听器 */
    private OnTitleLoadListener onTitleLoadListener;

    /** Java选择文件-上传文件的方法回调接口 */
    private ValueCallback<Uri> uploadFile;
    /**
     * uploadFile holds the callback from the openFileChooser overloads and uploadFiles the one
     * from onShowFileChooser; each holds at most one pending request, and a new request overwrites
     * one that has not been answered.
     */
    private ValueCallback<Uri[]> uploadFiles;

    private WebViewUtils(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public static WebViewUtils newInstance(AppCompatActivity activity) {
        return new WebViewUtils(activity);
    }

    public WebViewUtils setWebView(WebView webView) {
        this.contentWv = webView;
        return this;
    }

    /**
     * IntRange is only a lint hint: load acts only on the two constants, so the default 0 or any
     * other value loads nothing.
     */
    public WebViewUtils setLoadType(@IntRange(from = LOADTYPE_URL, to = LOADTYPE_DATA) int loadType) {
        this.loadType = loadType;
        return this;
    }

    public WebViewUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewUtils setSetTitleWithWeb(boolean isSetTitleWithWeb) {
        this.isSetTitleWithWeb = isSetTitleWithWeb;
        return this;
    }

    public WebViewUtils setOnTitleLoadListener(OnTitleLoadListener onTitleLoadListener) {
        this.onTitleLoadListener = onTitleLoadListener;
        return this;
    }

    /** 初始化WebView */
    public void init() {
        // contentWv must be set with setWebView first, otherwise this line throws
        // NullPointerException.
        WebSettings ws = contentWv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(false);
        ws.setSaveFormData(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setPluginsEnabled(true);
        // Images are held back here and turned on again in onPageFinished, so a page's text can
        // show before its images.
        ws.setLoadsImagesAutomatically(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        contentWv.setWebChromeClient(new ChromeClient());
        contentWv.setWebViewClient(new ViewClient());
        // Page script reaches the JsCallBack instance under the name "Android".
        contentWv.addJavascriptInterface(new JsCallBack(), "Android"); // 添加允许js调用本地方法
    }

    /** 加载WebView内容 */
    public void load() {
        // The url field holds either an address or an HTML fragment, depending on loadType.
        if (loadType == LOADTYPE_URL) {
            contentWv.loadUrl(url);
        } else if (loadType == LOADTYPE_DATA) {
            loadData(url);
        }
    }

    /** 加载数据信息 */
    private void loadData(String url) {
        // Wraps the fragment in a body, with a viewport tag that fits the device width and turns
        // off user scaling, and CSS that limits each image to its container's width.
        final String html = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\"/> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><html>" +
                "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + url + "</body></html>";
        // The markup is read as UTF-8 HTML with no base URL and no history URL.
        contentWv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    class JsCallBack {

    }

    /** 填充标题加载监听器 */
    public interface OnTitleLoadListener {

        void onLoad(String title);
    }

    /**
     * WebViewClient.
     */
    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // An http or https link loads in this same WebView, and true marks it as handled; any
            // other scheme returns false and is left to the WebView's default handling.
            String url = request.getUrl().toString();
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Once set here, automatic image loading stays on for later pages in the same WebView.
            super.onPageFinished(view, url);
            // 页面加载完成后，通知WebView加载图片资源
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书校验失败时不继续加载
        }
    }

    /**
     * WebChromeClient.
     */
    private class ChromeClient extends WebChromeClient {

        /**
         * Each openFileChooser overload keeps the single-file callback and starts the same
         * permission and picker flow; acceptType and capture are ignored, so the picker always
         * asks for images.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means the app takes charge of uploadMsg and must answer it later
            // through onActivityResult.
            uploadFiles = uploadMsg;
            openFileChooseProcess();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The title is passed on only when a listener is set and isSetTitleWithWeb is true,
            // which is its default.
            if (isSetTitleWithWeb && null != onTitleLoadListener) {
                onTitleLoadListener.onLoad(title);
            }
        }
    }

    /**
     * 上传文件的逻辑判断+请求
     */
    private void openFileChooseProcess() {
        // The picker opens at once only if camera and read-storage permissions are both granted;
        // otherwise all three permissions are requested, and chooseFile runs from onGranted.
        if (AppUtils.checkPermission(mActivity, Manifest.permission.CAMERA) && AppUtils.checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            chooseFile();
        } else {
            ManifestOptions options = new ManifestOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build();
            ManifestUtils.getInstance(App.getInstance()).request(options, new ManifestListener() {
                @Override
                public void onGranted() {
                    // 选择文件
                    chooseFile();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // On denial no chooser opens: the page's file input gets no file, as on a
                    // cancel, and the app settings page is shown.
                    onActivityResult(CHOOSE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
                    ToastUtils.show("请您先同意权限，否则无法调用相机或相册");
                    new PermissionSettingPageUtils(mActivity).jumpPermissionPage();
                }
            });
        }
    }

    /** 选择文件 */
    private void chooseFile() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only items that can be opened as a
        // stream, and the image type limits them to pictures. The activity receives the result
        // under CHOOSE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Choose"), CHOOSE_REQUEST_CODE);
    }

    /**
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK answers the pending callbacks only for CHOOSE_REQUEST_CODE, and other request
        // codes leave them pending. RESULT_CANCELED answers both with null whatever the request
        // code, and any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:
                    if (null != uploadFile) {
                        // Only the single data Uri is read. With null data the page gets null, and
                        // the multi-file callback gets a one-element array holding null.
                        Uri result = (null == data ? null : data.getData());
                        uploadFile.onReceiveValue(result);
                        // Clearing each callback after it is answered stops a later result from
                        // answering it a second time.
                        uploadFile = null;
                    }
                    if (null != uploadFiles) {
                        Uri result = (null == data ? null : data.getData());
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }
}
