/*
 * Main-thread runnable that reports a video ad (type 3) success, result 0, to the parser thread's
 * listener if present.
 */
package com.symetia.adview;

final class VideoSuccessCallback implements Runnable {
    final AdParserThread downloader;

    VideoSuccessCallback(AdParserThread parent) {
        this.downloader = parent;
    }

    @Override
    public final void run() {
        if (this.downloader.listener != null) {
            this.downloader.listener.onResult(3, 0);
        }
    }
}
