/* Stand-in for the X5 web view SDK's JsResult (the X5 kernel can't be had): answers the page's alert/confirm. */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
