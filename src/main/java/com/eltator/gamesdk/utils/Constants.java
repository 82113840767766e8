/*
 * Global mutable flags for the payment flow, both false at startup.
 */
package com.eltator.gamesdk.utils;

public class Constants {
    /** 支付结果是否已回调 */
    public static boolean ISPAYCALLBACK = false;
    /** 支付框是否在显示 */
    public static boolean TWPAYDIALOGSHOWING = false;
}
