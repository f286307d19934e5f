/*
 * WebView that serves as the producer side of a screen share. It shows a web page for co-browsing,
 * keeps the session's screenshareWebUrl matching the page it navigates to, and deletes all
 * annotations whenever the page changes or scrolls. configure should come before restore, since
 * restore loads the session's stored URL after setting up the WebView. The SDK calls onBind to
 * supply the sink, and onStart to attach the annotation overlay and build a
 * ScreenshareProducerHandler around that sink. onStop tears the handler down, so it relies on a
 * preceding onStart.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.ViewUtils;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;
import net.midanex.sdk.util.OldLogger;

@Keep
public class MyScreenshareProducerWebView extends WebView implements ScreenshareProducer {
    /**
     * Treated as no page: navigating to it clears the session URL and the history.
     */
    public static final String BLANK = "about:blank";
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREENSHARE_PRODUCER);

    @Inject
    AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    @Inject
    CapabilitiesRepository capabilitiesRepository;
    private ScreenshareProducerHandler handler;
    private boolean isStarted;

    @Nullable
    private View progressBar;
    private ScreenshareModule screenshare;

    @Nullable
    private Session session;
    private Sink.Screenshare sink;
    private String who;

    @Override // net.midanex.sdk.ScreenshareProducer
    public boolean isStarted() {
        return this.isStarted;
    }

    public MyScreenshareProducerWebView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScreenshareProducerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        this.who = ViewUtils.whoami(this);
        // Injection uses the call component and is skipped in edit mode, so in the layout preview
        // the wrapper and the repository stay unset.
        SDKInjector.getSdkInjector().getCallComponent().inject(this);
    }

    public void setProgressBar(@Nullable View progressBar) {
        this.progressBar = progressBar;
    }

    public void configure(@NonNull Session session) {
        this.session = session;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void restore(@Nullable Bundle bundle) {
        if (bundle != null) {
            restoreState(bundle);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (MyScreenshareProducerWebView.this.progressBar != null) {
                    if (MyScreenshareProducerWebView.this.getVisibility() == View.VISIBLE) {
                        // The progress bar is shown while progress is below 100, and only while
                        // this view is visible.
                        MyScreenshareProducerWebView.this.progressBar.setVisibility(newProgress != 100 ? View.VISIBLE : View.GONE);
                    } else {
                        MyScreenshareProducerWebView.this.progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself. Annotations are deleted
                // first, and about:blank, in any letter case, clears the session URL and history
                // instead of being stored.
                MyScreenshareProducerWebView.this.erase();
                if (MyScreenshareProducerWebView.BLANK.equalsIgnoreCase(url)) {
                    MyScreenshareProducerWebView.this.updateUrl(null);
                    MyScreenshareProducerWebView.this.clearHistory();
                } else {
                    MyScreenshareProducerWebView.this.updateUrl(url);
                }
                return false;
            }
        });
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override // android.view.ViewTreeObserver.OnScrollChangedListener
            public final void onScrollChanged() {
                MyScreenshareProducerWebView.this.clearAnnotationsOnScroll();
            }
        });
        // Only a non-empty URL from a configured session is loaded; it goes through the loadUrl
        // override, which writes the same URL back.
        String screenshareUrl = this.session != null ? this.session.parameters.screenshareWebUrl : null;
        if (!TextUtils.isEmpty(screenshareUrl)) {
            loadUrl(screenshareUrl);
        }
    }

    private void clearAnnotationsOnScroll() {
        erase();
        this.advancedAnnotationsWrapper.processDeleteAll();
    }

    @AnyThread
    public void erase() {
        this.advancedAnnotationsWrapper.processDeleteAll();
    }

    @Override // net.midanex.sdk.ScreenshareProducer
    public void onStart() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onStart() %s", this.who);
        }
        this.isStarted = true;
        this.advancedAnnotationsWrapper.setAnchor(this);
        this.advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
        this.advancedAnnotationsWrapper.layoutOver(this, this);
        this.advancedAnnotationsWrapper.resumeAnnotations(this);
        this.capabilitiesRepository.activateCoBrowsing();
        // The handler captures whatever sink onBind stored, so onStart after onBind gets the bound
        // sink.
        this.handler = new ScreenshareProducerHandler(this, this.sink);
        DataChannelAction.STARTED_SHARE.send();
    }

    @Override // net.midanex.sdk.ScreenshareProducer
    public void onStop() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onStop() %s", this.who);
        }
        this.isStarted = false;
        this.capabilitiesRepository.stopCoBrowsing();
        this.handler.teardown();
        this.handler = null;
        DataChannelAction.STOPPED_SHARE.send();
        postInvalidate();
    }

    @Override // net.midanex.sdk.ScreenshareProducer
    public void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink) {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onBind() %s", this.who);
        }
        this.screenshare = call.screenshare();
        this.sink = sink;
    }

    @Override // net.midanex.sdk.ScreenshareProducer
    public void onUnbind() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onUnbind() %s", this.who);
        }
        this.sink = null;
        this.screenshare = null;
        postInvalidate();
    }

    @Override // android.webkit.WebView, android.view.View
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // The annotation overlay is laid out again over the new bounds.
        this.advancedAnnotationsWrapper.layoutOver(this, this);
    }

    @Override // android.webkit.WebView, android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view also hides the progress bar; other visibility values leave the bar to
        // onProgressChanged.
        if (visibility == View.GONE) {
            View view = this.progressBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    public Bitmap snapshot() {
        return SnapshotKt.getSnapshot(this);
    }

    public void unloadUrl() {
        erase();
        // loadUrl stores about:blank in the session, so the updateUrl(null) that follows clears
        // it.
        loadUrl(BLANK);
        clearHistory();
        updateUrl(null);
    }

    private void updateUrl(@Nullable String url) {
        if (this.session != null) {
            // Null and empty strings both store null; without a session nothing is recorded.
            if (TextUtils.isEmpty(url)) {
                this.session.parameters.screenshareWebUrl = null;
            } else {
                this.session.parameters.screenshareWebUrl = url;
            }
        }
    }

    @Override // android.webkit.WebView
    public void loadUrl(String url) {
        // Every programmatic load deletes annotations and records the URL before the WebView
        // starts loading.
        erase();
        updateUrl(url);
        super.loadUrl(url);
    }

    public void onBackPressed() {
        if (canGoBack()) {
            try {
                WebBackForwardList history = copyBackForwardList();
                // canGoBack means the current index is at least 1, so previous is a valid index.
                // The session URL is set to that entry and annotations are deleted before goBack,
                // and any exception while reading the history is ignored so goBack still runs.
                int previous = history.getCurrentIndex() - 1;
                if (previous < history.getSize()) {
                    updateUrl(history.getItemAtIndex(previous).getUrl());
                    erase();
                }
            } catch (Exception e) {
            }
            goBack();
        }
    }
}
