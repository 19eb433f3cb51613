/*
 * Keeps two independent draw flags; both start false, so an unset object reads as not opened and
 * not claimed.
 */
package com.dorlarex.muyin.entity;

public class Entity_LuckeyState {
    // 是否开奖了 true：已开，false：未开
    private boolean is_open;
    // 用户是否领奖 true：已领，false：未领奖
    private boolean is_get;

    public boolean getIs_open() {
        return is_open;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public boolean getIs_get() {
        return is_get;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }
}
