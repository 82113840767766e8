/*
 * Immutable result for one permission. The rationale flag is true only for a denied permission on
 * Android 6 and up, as Permissions.dispatch builds it.
 */
package com.eltator.gamesdk.twpermissions;

/**
 * 一个权限的申请结果。name为短名，例如 "android.permission.READ_PHONE_STATE" 的 "READ_PHONE_STATE"。
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
