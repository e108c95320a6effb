/*
 * Immutable event holding a single flag: true enables pull-to-refresh and false disables it.
 */
package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：允许或禁止下拉刷新
 */
public class SwipeEnableEvent {
    private final boolean swipToPull;

    public SwipeEnableEvent(boolean swipToPull) {
        this.swipToPull = swipToPull;
    }

    public boolean isSwipToPull() {
        return swipToPull;
    }
}
