/*
 * Stand-in for YSDK's anti-addiction notice (Tencent's sign-in service can't be had here): what the
 * player is told and what the game must do.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    /** Only tell the player. */
    public static final int TYPE_TIPS = 1;
    /** Tell the player, then sign out. */
    public static final int TYPE_LOGOUT = 2;

    public int type;
    public String title;
    public String content;

    public AntiAddictRet(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
