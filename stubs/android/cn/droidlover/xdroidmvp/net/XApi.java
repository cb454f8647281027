// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): RxJava transformers for API calls.
package cn.droidlover.xdroidmvp.net;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class XApi {
    /** Errors out (NetError) on an envelope (IModel) with a failing code, else passes the envelope on unchanged. */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<Object, T> getApiTransformer() {
        return upstream -> upstream.flatMap(o -> {
            if (o instanceof IModel) {
                IModel m = (IModel) o;
                if (m.isAuthError()) return Observable.<T>error(new NetError(m.getErrorMsg(), NetError.AuthError));
                if (m.isBizError()) return Observable.<T>error(new NetError(m.getErrorMsg(), NetError.BusinessError));
            }
            return Observable.just((T) o);
        });
    }

    /** Work on io, results on the main thread. */
    public static <T> ObservableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
