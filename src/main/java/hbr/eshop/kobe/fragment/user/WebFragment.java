/*
 * Shows a web page given by the fragment arguments, under a top bar whose title comes from the
 * arguments too, and offers a share sheet for the page link. onCreateView reads the "url" argument
 * before initTopBar and initPagers, since both skip their work when it is empty. The WebView keeps
 * every link inside itself and broadcasts loading show and hide events around each page load.
 * Sharing needs a logged-in user; otherwise the share button opens the login screen.
 */
package hbr.eshop.kobe.fragment.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.wxapi.wxUtils;

public class WebFragment extends BaseFragment {
    private static final String TAG = WebFragment.class.getSimpleName();
    /**
     * Starts empty, so with no "url" argument the page is never loaded and there is no share
     * button.
     */
    private String strUrl = "";

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.webview)
    QMUIWebView webView;

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web, null);
        ButterKnife.bind(this, root);

        Bundle bd = getArguments();
        // containsKey is checked, but getString can still return null if the key holds no string.
        // TextUtils.isEmpty treats null as empty afterwards.
        if (bd != null && bd.containsKey("url")) {
            strUrl = bd.getString("url");
        }

        initTopBar();
        initPagers();
        return root;
    }

    private void initTopBar() {
        QMUIAlphaImageButton leftBtn = mTopBar.addLeftBackImageButton();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // The "no" argument becomes the title; without it the title is an empty string.
        String strNo = "";
        Bundle bd = getArguments();
        if (bd != null && bd.containsKey("no")) {
            strNo = bd.getString("no");
        }
        mTopBar.setTitle(strNo);

        // 右上角分享
        if(!TextUtils.isEmpty(strUrl)){
            // Only added when there is a URL to share.
            QMUIAlphaImageButton shareButton = mTopBar.addRightImageButton(R.mipmap.ic_share, R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserState userState = UserState.getInstance(getContext());
                    // A user who is not logged in is taken to login; the share sheet is not queued
                    // for after login.
                    if (userState.isLogin()) {
                        shareClick();
                    } else {
                        LoginFragment fragment = new LoginFragment();
                        startFragment(fragment);
                    }
                }
            });
        }
    }

    private void initPagers() {
        if(!TextUtils.isEmpty(strUrl)) {
            // 使webview支持JavaScript脚本
            WebSettings webSettings = webView.getSettings();
            // JavaScript, the wide viewport and overview mode let pages sized for desktop fit the
            // screen. Pinch zoom is on, but the on-screen zoom buttons are hidden.
            webSettings.setJavaScriptEnabled(true);
            // 缩放
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            webView.setWebViewClient(new QMUIWebViewClient(true, false) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL here keeps every link inside this
                    // WebView, so the system never opens an external browser for it.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.i(TAG, "onPageStarted: " + url);
                    // Each page start sends a show event and each finish sends a hide event. A
                    // redirect chain can therefore send several of each.
                    DataBroadcast.SendBroadcast(getContext(), DataBroadcast.UI_SHOW_LOADING);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.i(TAG, "onPageFinished: " + url);
                    DataBroadcast.SendBroadcast(getContext(), DataBroadcast.UI_HIDDEN_LOADING);
                }
            });
            webView.loadUrl(strUrl);
        }
    }

    private void shareClick() {
        final UserState userState = UserState.getInstance(getContext());
        String nick = userState.getNick();
        String subject = "GO范，一起定义潮流生活";
        // The invite text names the user by nickname, or by phone number when the nickname is
        // empty.
        String body = "要潮流，做真我，" + (TextUtils.isEmpty(nick) ? userState.getPhone() : nick) + "邀你来潮";

        // Each item's number is stored as its view tag and read back in the click handler. The
        // handler's cases must use the same numbers.
        new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
                .addItem(R.drawable.ic_share_wechat, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_circle, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.ic_share_copy, "复制链接", 3, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        // The tag is cast to int, which relies on every item having been given an
                        // int tag.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case 0:
                                // Tags 0 and 1 make the same call and differ only in the tag
                                // passed as its first argument. The app launcher icon is the
                                // thumbnail, and strUrl is passed twice.
                                wxUtils.shareWeb(tag, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher), subject, body, strUrl, strUrl);
                                break;
                            case 1:
                                wxUtils.shareWeb(tag, BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher), subject, body, strUrl, strUrl);
                                break;
                            case 2:
                                // Sends subject, body and URL as a plain-text intent to one fixed
                                // package and activity. FLAG_ACTIVITY_NEW_TASK starts it in its
                                // own task.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, body + " 地址:" + strUrl);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                                startActivity(intent);
                                break;
                            case 3:
                                // Copies only the page URL, then shows a success tip.
                                ClipboardManager linkClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                linkClipboard.setPrimaryClip(ClipData.newPlainText("public.text", strUrl));
                                showTip("链接已复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                                break;
                            case 5:
                                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // This branch copies the stored invite code and not the page URL.
                                ClipData clipData = ClipData.newPlainText("public.text", userState.getInvite());
                                clipboardManager.setPrimaryClip(clipData);
                                showTip("邀请码已复制到剪贴板", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build().show();
    }
}
