/*
 * An immutable share source identified only by its numeric id.
 */
package com.drabefen.manager.share;

/** 共享源，id 2 为 VNC 远程桌面 */
public class BaseShareBean {
    private final long id;

    public BaseShareBean(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
