package com.ixlerix.attenceapp.picker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    MessageHandler(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 1000) {
            loopView.invalidate();
        }
        if (paramMessage.what == 2000) {
            LoopView.onScrollFinished(loopView);
        } else if (paramMessage.what == 3000) {
            loopView.handleSelectMessage();
        }
        super.handleMessage(paramMessage);
    }

    final LoopView loopView;
}
