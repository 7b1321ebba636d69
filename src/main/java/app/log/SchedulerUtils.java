/*
 * Provides a reusable transformer that subscribes upstream on the RxJava io scheduler and delivers
 * items, errors and completion on the Android main thread; it is meant for use with
 * Flowable.compose.
 */
package app.log;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

public class SchedulerUtils {

    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
