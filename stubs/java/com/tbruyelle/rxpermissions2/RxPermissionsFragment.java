// Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2, not served): asks
// the system for permissions and hands the answer to the waiting request.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissionsFragment extends Fragment {
    public static final int REQUEST_CODE = 42;

    private ObservableEmitter<Permission> pending;

    Observable<Permission> request(final String[] permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                // Only one request can wait here: a second subscription made before the answer
                // replaces this emitter, so the first request never emits. The library instead
                // keeps a subject for each permission.
                pending = emitter;
                requestPermissions(permissions, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = permissions.length > 0;
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        ObservableEmitter<Permission> emitter = pending;
        pending = null;
        emitter.onNext(new Permission(TextUtils.join(", ", permissions), granted, rationale));
        emitter.onComplete();
    }
}
