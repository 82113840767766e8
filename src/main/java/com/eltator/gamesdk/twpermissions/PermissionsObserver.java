/*
 * Callbacks come only from Permissions.dispatch; onComplete always follows onGranted or onDenied,
 * so it is the place for cleanup.
 */
package com.eltator.gamesdk.twpermissions;

/**
 * 权限申请结果（主线程）：每个权限一次onNext，然后onGranted（全部允许）或onDenied（有拒绝）之一，
 * 最后onComplete(未允许的权限全名，逗号分隔，全部允许时为"")。
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    void onGranted();

    void onDenied();

    void onComplete(String unGrantedPermissionNames);
}
