/*
 * Routes every RxJava error through one path: onError(e) tags the error with a status code,
 * onError(e, code) passes both to onFailure, and onFailure logs the error and shows the server's
 * "msg" when the reply carries one. Subclasses supply onNext and override whichever hook they
 * need.
 */
package info.quanovan.musicdownload.init;

import info.quanovan.musicdownload.util.ToastUtils;
import io.reactivex.observers.DisposableObserver;
import org.json.JSONObject;
import retrofit2.HttpException;

/**
 * Observer with an error hook that also gets a code: the HTTP status of a failed response, or 0
 * for any other failure (network, timeout, parsing).
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        // A failed reply with status 404 gives code 404, while a timeout or a JSON parse error
        // gives 0.
        onError(e, e instanceof HttpException ? ((HttpException) e).code() : 0);
    }

    public void onError(Throwable e, int code) {
        onFailure(e, code);
    }

    /**
     * The failure hook of the subscribers that only want the error and its code. A refused request
     * shows the server's message ("msg" of the answer).
     */
    public void onFailure(Throwable e, int code) {
        e.printStackTrace();
        try {
            // Every step can throw: the cast fails for a non-HTTP error, and the body may be
            // missing, not JSON, or without "msg". Each of these ends in the empty catch, so only
            // the stack trace is printed and no toast appears.
            ToastUtils.showError(new JSONObject(((HttpException) e).response().errorBody().string()).getString("msg"));
        } catch (Exception noMessage) {
        }
    }

    @Override
    public void onComplete() {
    }
}
