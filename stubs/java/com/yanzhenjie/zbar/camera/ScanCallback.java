/*
 * Stand-in for the zbar scanner's result callback (com.yanzhenjie.zbar.camera): receives each
 * decoded code's text, trimmed and non-empty, on the main thread.
 */
package com.yanzhenjie.zbar.camera;

public interface ScanCallback {

    void onScanResult(String content);
}
