/*
 * Drives a fling on a LoopView, with each timer run moving totalScrollY by one step and asking for
 * a redraw. The speed is capped at ±2000 and falls by 20 per run. When it reaches ±20 or less, the
 * timer is cancelled and the finished message is sent.
 */
package com.ixlerix.attenceapp.picker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

    LoopTimerTask(LoopView loopView, float velocityY, Timer timer) {
        this.loopView = loopView;
        initialSpeed = velocityY;
        this.timer = timer;
        // Sentinel: run() sees this value and works out the real starting speed only once.
        speed = 2.147484E+009F;
    }

    @Override
    public final void run() {
        if (speed == 2.147484E+009F) {
            if (Math.abs(initialSpeed) > 2000F) {
                if (initialSpeed > 0.0F) {
                    speed = 2000F;
                } else {
                    speed = -2000F;
                }
            } else {
                speed = initialSpeed;
            }
        }
        // Stop case: stop the timer and send code 2000, which MessageHandler turns into
        // onScrollFinished.
        if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // The step is speed/100 pixels, e.g. speed 2000 moves 20 px. The speed then falls by
            // 20, so a capped fling lasts about 99 runs.
            int step = (int) ((speed * 10F) / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - step;
            if (!loopView.isLoop) {
                // Without looping, the scroll is pinned at the first or last item and the speed is
                // set to ±40. After one decay that gives ±20, which stops it on the next run.
                if (loopView.totalScrollY <= (int) (-(loopView.positon) * (loopView.spacingMultiplier * loopView.textHeight))) {
                    speed = 40F;
                    loopView.totalScrollY = (int) (-(loopView.positon) * (loopView.spacingMultiplier * loopView.textHeight));
                } else if (loopView.totalScrollY >= (int) ((loopView.arrayList.size() - 1 - loopView.positon) * ((loopView.spacingMultiplier * loopView.textHeight)))) {
                    loopView.totalScrollY = (int) ((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.spacingMultiplier * loopView.textHeight));
                    speed = -40F;
                }
            }
            if (speed < 0.0F) {
                speed = speed + 20F;
            } else {
                speed = speed - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }

    final LoopView loopView;
    final float initialSpeed;
    final Timer timer;
    float speed;
}
