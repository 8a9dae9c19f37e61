// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): runtime permission
// requests as an Observable, asked through a headless RxPermissionsFragment.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
    /** Tag of the headless fragment in the activity's (or fragment's child) FragmentManager. */
    public static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * Emits one Permission for all the given permissions together: granted at once when every
     * one is already granted, otherwise after the system answers the request (granted only if
     * every one was granted; the rationale flag if any denied one may be asked again).
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                RxPermissionsFragment fragment = fragment();
                // An empty list passes this check and emits a granted Permission, where the
                // library throws IllegalArgumentException. When only some permissions are granted,
                // this stub requests all of them again, where the library requests only the
                // missing ones.
                if (allGranted(fragment.getActivity(), permissions)) {
                    return Observable.just(new Permission(TextUtils.join(", ", permissions), true, false));
                }
                return fragment.request(permissions);
            }
        });
    }

    private RxPermissionsFragment fragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
