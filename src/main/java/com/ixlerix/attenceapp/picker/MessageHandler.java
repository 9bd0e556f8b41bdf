/*
 * Runs LoopView work on the handler thread for timer tasks: 1000 redraws, 2000 finishes a scroll,
 * 3000 reports the selection.
 */
package com.ixlerix.attenceapp.picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    MessageHandler(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            loopView.invalidate();
        }
        if (msg.what == 2000) {
            LoopView.onScrollFinished(loopView);
        } else if (msg.what == 3000) {
            loopView.handleSelectMessage();
        }
        super.handleMessage(msg);
    }

    final LoopView loopView;
}
