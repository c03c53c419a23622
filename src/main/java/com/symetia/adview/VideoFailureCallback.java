/*
 * Main-thread runnable that reports a video ad (type 3) failure, result -1, to the parser thread's
 * listener if present.
 */
package com.symetia.adview;

final class VideoFailureCallback implements Runnable {
    final AdParserThread downloader;

    VideoFailureCallback(AdParserThread parent) {
        this.downloader = parent;
    }

    @Override
    public final void run() {
        if (this.downloader.listener != null) {
            this.downloader.listener.onResult(3, -1);
        }
    }
}
