/*
 * A WebView subclass whose applyAfterMoveFix calls onScrollChanged with the current scroll offsets
 * passed as both the new and the old position.
 */
package com.renronex.inherited;

import android.content.Context;
import android.webkit.WebView;

public class EngineWebView extends WebView {

    public EngineWebView(Context context) {
        super(context);
    }

    public void applyAfterMoveFix() {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
    }
}
