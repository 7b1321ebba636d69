package app.log;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

public class SchedulerUtils {

    /**
     * Packages the two chained calls below so callers can apply them with compose().
     */
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.b(e.a.c0.b_2.a())
                        .a(e.a.u.c.a_2.a());
            }
        };
    }
}
