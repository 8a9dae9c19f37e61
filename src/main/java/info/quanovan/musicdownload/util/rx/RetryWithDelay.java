/*
 * Turns each upstream error into one of two things. A timer's single item makes retryWhen
 * resubscribe after the delay, and the error itself ends the chain. The count lives in the
 * instance, so one instance shared by two chains spends a single budget.
 */
package info.quanovan.musicdownload.util.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes up to maxRetries times, each after the delay, then passes the error
 * on.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final long delay;
    private final TimeUnit unit;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelaySecond) {
        this(maxRetries, retryDelaySecond, TimeUnit.SECONDS);
    }

    public RetryWithDelay(int maxRetries, long delay, TimeUnit unit) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            // The pre-increment counts this error first. With maxRetries 3, errors one to three
            // each wait and retry, and the fourth is passed on; with 0 the first error passes on
            // at once.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delay, unit);
            }
            return Observable.error(throwable);
        });
    }
}
