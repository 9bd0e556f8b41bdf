package com.ixlerix.attenceapp.picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    MyTimerTask(LoopView loopview, int i, Timer timer1) {
        loopView = loopview;
        targetIndex = i;
        timer = timer1;
        remainingDistance = 2.147484E+009F;
        scrollSpeed = 0.0F;
    }

    @Override
    public final void run() {
        if (remainingDistance == 2.147484E+009F) {
            remainingDistance = (targetIndex - LoopView.getSelectItem(loopView)) * loopView.spacingMultiplier * loopView.textHeight;
            if (targetIndex > LoopView.getSelectItem(loopView)) {
                scrollSpeed = -1000F;
            } else {
                scrollSpeed = 1000F;
            }
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int i = (int) ((scrollSpeed * 10F) / 1000F);
            int j = i;
            if (Math.abs(remainingDistance) < Math.abs(i)) {
                j = (int) -remainingDistance;
            }
            loopView.totalScrollY = loopView.totalScrollY - j;
            remainingDistance = remainingDistance + j;
            loopView.handler.sendEmptyMessage(1000);
        }
    }

    final LoopView loopView;
    final int targetIndex;
    final Timer timer;
    float remainingDistance;
    float scrollSpeed;
}
