/*
 * An immutable event that carries the unread count as a string; "0" hides the red dot.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 消息红点，count为未读数（"0"隐藏）。
 */
public class RedPointShowEvent {
    private final String count;

    public RedPointShowEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
