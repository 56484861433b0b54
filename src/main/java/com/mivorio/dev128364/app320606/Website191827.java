/*
 * Activity hosting a WebView that shows a page from the app's Website191827 asset folder, a
 * restored session or a default URL from resources, with JavaScript, DOM storage, databases and
 * zoom enabled. The lifecycle callbacks pass pause and resume to the WebView through reflection,
 * start and stop cookie syncing, and notify AdManager and SessionTracker. The back key first walks
 * the WebView history, and the action-bar refresh item reloads the page and can show an
 * indeterminate progress view. A page path taken from the intent is checked for parent-directory
 * segments before it is loaded.
 */
package com.mivorio.dev128364.app320606;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class Website191827 extends SherlockActivity {
    private static StyleHelper styleHelper = new StyleHelper();

    /**
     * -1 means not yet resolved; onCreate looks up the theme index once, and onStart reapplies it.
     */
    int actionBarStyle = -1;
    private int loadingStatus = -1;
    WebView webView;
    boolean pendingFlag = false;
    boolean showProgress = false;
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    private MenuItem refreshItem;

    // Calls a WebView method by name, ignoring it where the platform lacks it
    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                // getMethod finds only a public no-argument method; if the method is absent,
                // inaccessible or throws, the call is skipped without notice.
                final Method webViewMethod = WebView.class.getMethod(method);
                webViewMethod.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    // Checks that a page path does not step out of the page's asset folder
    private static boolean isWithinAssetFolder(String page) {
        String path = page;
        int end = path.length();
        // Cuts the path at the first ? or #, whichever comes first, so query and fragment text is
        // never checked.
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query >= 0) end = Math.min(end, query);
        if (fragment >= 0) end = Math.min(end, fragment);
        path = path.substring(0, end);
        try {
            // Decoding before splitting catches encoded dots: "/a/%2E%2E/b.html" becomes
            // "/a/../b.html" and is rejected. A malformed escape such as "%zz" throws
            // IllegalArgumentException and also gives false.
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Splits on forward and back slashes; a segment equal to ".." after trimming spaces fails
        // the check, while "..." or "a..b" pass.
        for (String segment : path.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            // Swaps the refresh icon for a progress layout; refreshItem is null until the options
            // menu has been built.
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideRefreshProgress() {
        if (refreshItem != null) {
            // Clearing the action view brings back the normal refresh icon.
            refreshItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        AdManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.website191827);

        if (actionBarStyle == -1) {
            actionBarStyle = ActionBarHelper.getThemeIndex(this, getClass().getName());
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, styleHelper.getStyle(this, "list"));
            ActionBarHelper.applyStyle(actionBar, actionBarStyle);
        }

        // Has to be created here because onResume and onPause call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebsiteChromeClient(this, (byte) 0));

        // Geolocation is turned on only when geolocationEnabled is true at this point, and the
        // field starts as false.
        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new WebsiteViewClient(this, (byte) 0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are kept in the app's private databases directory, built from the package
        // name.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        // setPluginState exists from API level 8, which is why SDK_INT must be above 7.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // The single zoomEnabled flag drives zoom controls, zoom support, overview mode and wide
        // viewport together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new WebsiteDownloadListener(this));

        String webContent = "";

        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing; the check below handles that
            // case.
            webContent = intent.getStringExtra("com.mivorio.dev128364.app320606.NAVIGATION_PAGE");
        }

        // The order of choice is a page extra that passes the check, then saved WebView state,
        // then the default URL; an extra that fails isWithinAssetFolder falls through to the next
        // choice.
        if (webContent != null && !webContent.equals("") && isWithinAssetFolder(webContent)) {
            String pageUrl = "file:///android_asset/Website191827" + webContent;
            webView.loadUrl(pageUrl);
        } else if (savedInstanceState != null) {
            // Restore the state of the WebView
            webView.restoreState(savedInstanceState);
        } else {
            // Load the default URL
            webView.loadUrl(getString(R.string.Website191827_webview_content));
        }

        AdManager.showAd(this, (LinearLayout) findViewById(R.id.contentLayout), TransitionType.NONE, false);
        SessionTracker.start(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Dialog id 0 is the about dialog; any other id gets the default handling.
            case 0:
                dialog = AboutDialogFactory.create(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.addMenuItems(inflater, menu, false);

        // Cache the refresh menu item
        refreshItem = menu.findItem(R.id.refresh);

        // If progress was requested before the menu existed, it is shown now that refreshItem is
        // set.
        if (showProgress)
            showRefreshProgress();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AdManager.onActivityStopped(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back moves through the page history first; only when there is no history left is the key
        // given to super, which leads to the activity's own back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                // Falls back to ActionBarHelper and then to the superclass; false is returned only
                // if neither handles the item.
                if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
                    handled = false;
                }
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        AdManager.reloadAd();
        AdManager.onActivityStarted(this);

        super.onPause();
        // WebView.onPause is called by name after super.onPause, and the reflective helper skips
        // it where the method is missing.
        this.invokeWebViewMethod("onPause");

        // Cookie syncing stops while the activity is paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        AdManager.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the WebView's history and state, which onCreate restores only when no page extra
        // is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager.canShowInterstitial(this);
        // Reapplies the theme index chosen in onCreate each time the activity becomes visible.
        ActionBarHelper.updateStyle(getSupportActionBar(), actionBarStyle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onPause();
    }
}
