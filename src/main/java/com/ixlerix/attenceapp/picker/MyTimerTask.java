/*
 * Scrolls a LoopView at a fixed speed to targetIndex, one timer run at a time. The first run turns
 * the index gap into a pixel distance and a direction. Each run then moves 10 px, or only the
 * remainder on the last step, and stops once under 1 px is left.
 */
package com.ixlerix.attenceapp.picker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        remainingDistance = 2.147484E+009F;
        scrollSpeed = 0.0F;
    }

    @Override
    public final void run() {
        if (remainingDistance == 2.147484E+009F) {
            // Positive when the target is below the current item; with the speed at -1000 each
            // step adds 10 to totalScrollY and takes 10 from the distance.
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
            int fullStep = (int) ((scrollSpeed * 10F) / 1000F);
            int step = fullStep;
            // Last step trims to the remainder, e.g. 25 px goes 10, 10, 5; the next run sees 0 and
            // stops. A target equal to the current item stops on the first run.
            if (Math.abs(remainingDistance) < Math.abs(fullStep)) {
                step = (int) -remainingDistance;
            }
            loopView.totalScrollY = loopView.totalScrollY - step;
            remainingDistance = remainingDistance + step;
            loopView.handler.sendEmptyMessage(1000);
        }
    }

    final LoopView loopView;
    final int targetIndex;
    final Timer timer;
    float remainingDistance;
    float scrollSpeed;
}
