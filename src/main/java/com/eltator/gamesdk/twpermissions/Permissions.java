/*
 * ensureEach runs on the main thread, posting itself there if called from another thread. When
 * every permission is already held, or the device is below Android 6, it reports all as granted at
 * once without any UI. Otherwise it adds a headless PermissionsFragment, executes the transaction
 * immediately so the fragment is attached, and requests the full list through it. Both paths end
 * in dispatch, which emits a result for each permission and then the summary callbacks.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 向系统申请运行时权限。结果由一个不显示界面的Fragment（tag "TwPermissionsFragment"）
 * 的onRequestPermissionsResult收到，所以宿主Activity不用转发；每次申请结果只回调一次，在主线程。
 */
public class Permissions {
    public static final String FRAGMENT_TAG = "TwPermissionsFragment";
    /**
     * Fixed request code; the fragment ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public Permissions(Activity activity) {
        mActivity = activity;
    }

    public Permissions ensureEach(final PermissionsObserver observer, final String... permissions) {
        Runnable request = () -> {
            List<String> needed = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String p : permissions) {
                    if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        needed.add(p);
                    }
                }
            }
            // Below Android 6 the list stays empty, so every permission counts as granted from the
            // manifest.
            if (needed.isEmpty()) {
                // A zero-filled array means every entry equals PERMISSION_GRANTED (0), so dispatch
                // reports all as granted.
                int[] results = new int[permissions.length];
                dispatch(mActivity, observer, permissions, results);
                return;
            }
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.observer = observer;
            // The whole list is requested, not just the missing entries, so the observer receives
            // one result for each permission passed in.
            fragment.requested = permissions;
            FragmentManager fm = mActivity.getFragmentManager();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // executePendingTransactions attaches the fragment before requestPermissions, which
            // needs the fragment to be added to the Activity.
            fm.executePendingTransactions();
            fragment.requestPermissions(permissions, REQUEST_CODE);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.run();
        } else {
            new Handler(Looper.getMainLooper()).post(request);
        }
        return this;
    }

    static void dispatch(Activity activity, PermissionsObserver observer, String[] permissions, int[] results) {
        boolean allGranted = true;
        StringBuilder unGranted = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than the list makes the missing entries count as denied.
            boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            String full = permissions[i];
            boolean rationale = !granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.shouldShowRequestPermissionRationale(full);
            // The short name is the text after the last dot, e.g. android.permission.CAMERA
            // becomes CAMERA.
            observer.onNext(new Permission(full.substring(full.lastIndexOf('.') + 1), granted, rationale));
            if (!granted) {
                allGranted = false;
                // For example, denying CAMERA and READ_PHONE_STATE yields
                // "android.permission.CAMERA,android.permission.READ_PHONE_STATE".
                unGranted.append(unGranted.length() == 0 ? "" : ",").append(full);
            }
        }
        if (allGranted) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(unGranted.toString());
    }

    /**
     * 代为申请并接收结果的Fragment，收到结果后移除自己。
     */
    public static class PermissionsFragment extends Fragment {
        PermissionsObserver observer;
        String[] requested;

        public PermissionsFragment() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || observer == null) {
                return;
            }
            // The observer is cleared before dispatch, so a repeated callback to this fragment is
            // dropped.
            PermissionsObserver o = observer;
            observer = null;
            Activity activity = getActivity();
            // If the fragment is already detached there is no Activity, and the result is dropped
            // without any callback.
            if (activity != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                // 申请被打断时结果为空数组，按全部拒绝处理
                dispatch(activity, o, requested, grantResults);
            }
        }
    }
}
