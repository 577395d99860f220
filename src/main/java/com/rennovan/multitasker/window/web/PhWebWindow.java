/*
 * Runs a resizable browser window on top of PhBaseWindow: the constructor opens the favorites
 * database through the PhFavoriteManager singleton, createAndAttachView inflates the web layout,
 * and setLayout wires the WebView and then the address bar. Typed URLs and the back, forward and
 * go buttons pass through onClick and navigateToUrl to the WebView. The two nested client classes
 * feed page events back into the address bar and into the shared mFavoriteItem, which the favorite
 * popup receives when its button is tapped. Window size is read from preferences in getWidth and
 * getHeight and written back in setWindowSize.
 */
package com.rennovan.multitasker.window.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhBaseWindow;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoritePopupMenu;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

import java.io.ByteArrayOutputStream;

public class PhWebWindow extends PhBaseWindow implements View.OnClickListener, PhWebListener{

    /**
     * The current page's URL, title and icon. It is reset on every page start, filled in by both
     * client classes, and handed to the favorite popup.
     */
    private PhFavoriteItem mFavoriteItem;

    private RelativeLayout mRlUrlRoot;
    private EditText mEtUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageButton mIbUrlNext;
    private ImageButton mIbUrlPrev;
    private ImageButton mIbFavorite;

    /**
     * Acts on key-down only, so the matching key-up does not navigate a second time. Returning
     * false leaves the event unconsumed, so the EditText still handles the key normally.
     */
    private View.OnKeyListener mUrlEditListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                mIbUrlNext.setVisibility(View.VISIBLE);
                mIbUrlPrev.setVisibility(View.VISIBLE);
                navigateToUrl(mEtUrl.getText().toString());
            }
            return false;
        }
    };

    /**
     * Each new window calls init again, and init closes the helper a previous window opened. The
     * singleton therefore holds one open connection, tied to the latest context.
     */
    public PhWebWindow(Context context, int id) {
        super(context, id);
        PhFavoriteManager.INSTANCE.init(context);
        mFavoriteItem = new PhFavoriteItem();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing focus from the URL field before moving through history keeps its select-all
        // focus state from lingering over the page that loads next.
        if (id == R.id.url_ib_back) {
            mEtUrl.clearFocus();
            mWebView.goBack();
        } else if (id == R.id.url_ib_forward) {
            mEtUrl.clearFocus();
            mWebView.goForward();
        } else if (id == R.id.url_ib_go) {
            mIbUrlNext.setVisibility(View.VISIBLE);
            mIbUrlPrev.setVisibility(View.VISIBLE);
            navigateToUrl(mEtUrl.getText().toString());
        } else if (id == R.id.actionbar_ib_favorite) {
            // This window is passed as the popup's listener; onLoadUri is the listener method here
            // that loads a URL. The popup is shown against the button using the height cached in
            // mWindowSize.y.
            final PhFavoritePopupMenu popupMenu = new PhFavoritePopupMenu(mContext, this);
            popupMenu.setFavoriteItem(mFavoriteItem);
            popupMenu.show(v, mWindowSize.y);
        }
    }

    @Override
    public void onLoadUri(String url) {
        // Loads the URL exactly as given, without the http prefix that navigateToUrl adds.
        mWebView.loadUrl(url);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout parent) {
        LayoutInflater inflater = (LayoutInflater)
                parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot set to true adds the web layout's views to parent before the
        // base class call runs.
        inflater.inflate(R.layout.component_webview, parent, true);
        super.createAndAttachView(id, parent);
    }

    @Override
    protected void setLayout() {
        // The page callbacks use mEtUrl, mProgressBar and the navigation buttons, and those fields
        // are only assigned in setAddressBar, after the homepage load has begun.
        super.setLayout();
        setWebView();
        setAddressBar();
    }

    @Override
    public int getWidth() {
        float default_width = mContext.getResources().getDimension(R.dimen.window_default_width);
        // The width is stored as a float and truncated, so 640.7 becomes 640. It is read fresh on
        // every call and cached in mWindowSize.x.
        mWindowSize.x = (int)PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_WEB_WIDTH, default_width);
        return mWindowSize.x;
    }

    @Override
    public int getHeight() {
        float default_height = mContext.getResources().getDimension(R.dimen.window_default_height);
        mWindowSize.y = (int)PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_WEB_HEIGHT, default_height);
        return mWindowSize.y;
    }

    @Override
    protected void setWindowSize()
    {
        // Saves the current mWindowSize pair so the next getWidth and getHeight calls return it.
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_WEB_WIDTH, mWindowSize.x);
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_WEB_HEIGHT, mWindowSize.y);
    }

    @Override
    protected void onSwitchMiniMode(boolean mode) {
        super.onSwitchMiniMode(mode);
        // GONE removes the address bar and the favorite button from the layout entirely instead of
        // just hiding them.
        if(mode) {
            mRlUrlRoot.setVisibility(View.GONE);
            mIbFavorite.setVisibility(View.GONE);
        }
        else {
            mRlUrlRoot.setVisibility(View.VISIBLE);
            mIbFavorite.setVisibility(View.VISIBLE);
        }
    }

    private void setWebView()
    {
        mWebView = (WebView)findViewById(R.id.web_main_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebViewClient(new PhWebViewClient());
        mWebView.setWebChromeClient(new PhWebChromeClient());
        // The homepage starts loading as soon as the clients are attached.
        mWebView.loadUrl(getHomepage());
    }

    private void setAddressBar()
    {
        mRlUrlRoot = (RelativeLayout)findViewById(R.id.rl_url_root);
        (mRlUrlRoot.findViewById(R.id.url_ib_go)).setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.web_main_prog);
        mIbFavorite = (ImageButton)findViewById(R.id.actionbar_ib_favorite);
        mIbFavorite.setOnClickListener(this);
        mIbUrlPrev = (ImageButton)findViewById(R.id.url_ib_back);
        mIbUrlPrev.setOnClickListener(this);
        // Back and forward start disabled until updateAddressBar finds history to move through.
        mIbUrlPrev.setEnabled(false);
        mIbUrlNext = (ImageButton)findViewById(R.id.url_ib_forward);
        mIbUrlNext.setOnClickListener(this);
        mIbUrlNext.setEnabled(false);
        mEtUrl = (EditText) mRlUrlRoot.findViewById(R.id.url_et_input);
        mEtUrl.setOnKeyListener(mUrlEditListener);
        mEtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    // Selecting the whole URL on focus means typed text replaces it.
                    mEtUrl.setSelection(0, mEtUrl.getText().length());
                }

            }
        });
    }

    private void updateAddressBar() {

        // Called after page start, page finish and history updates, so both buttons follow the
        // WebView's current back and forward history.
        if(mWebView.canGoForward())
            mIbUrlNext.setEnabled(true);
        else
            mIbUrlNext.setEnabled(false);

        if(mWebView.canGoBack())
            mIbUrlPrev.setEnabled(true);
        else
            mIbUrlPrev.setEnabled(false);

    }

    private class PhWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view and its URL is shown. Returning true tells
            // the WebView that the app has handled the navigation.
            view.loadUrl(url);
            mEtUrl.setText(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mEtUrl.setText(url);
            updateAddressBar();
            // The favorite record is cleared and given the new URL. The title and icon arrive
            // later through PhWebChromeClient.
            mFavoriteItem.init();
            mFavoriteItem.setURL(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateAddressBar();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            updateAddressBar();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    private void navigateToUrl(String url)
    {
        mEtUrl.clearFocus();
        if((url == null) || (url.length() <= 0)) {
            return;
        }

        if(!url.startsWith(getHttpPrefix()) && !url.startsWith("https://")) {
            url = getHttpPrefix() + url;
        }
        mWebView.loadUrl(url);
    }

    private String getHomepage() {
        String defaultHomepage = mContext.getResources().getString(R.string.browser_homepage);

        // The saved preference wins over the resource default, and the same prefix rule as in
        // navigateToUrl is applied.
        String url = PhRuntimeConfig.INSTANCE.getStringPreference(mContext, PhPreference.BROWSER_HOMEPAGE, defaultHomepage);

        if(!url.startsWith(getHttpPrefix()) && !url.startsWith("https://"))
            url = getHttpPrefix() + url;

        return url;
    }

    private String getDefaultSearchUrl() {
        return "http://www.google.com/search?q=";
    }

    private String getHttpPrefix() {
        return "http://";
    }

    private class PhWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar is shown while progress is below 100 and hidden once it reaches 100. For
            // example, 40 shows the bar at 40, and 100 sets the value and then hides the bar.
            if(newProgress < 100) {

                if(mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
            }

            mProgressBar.setProgress(newProgress);

            if(newProgress == 100) {

                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Fills in the title for the current page's favorite record.
            mFavoriteItem.setTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The favicon is stored as PNG bytes. PNG is lossless, so the quality argument of 100
            // has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mFavoriteItem.setIcon(stream.toByteArray());
        }


    }

}
