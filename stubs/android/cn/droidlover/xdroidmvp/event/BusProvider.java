// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): app-wide RxJava event bus.
package cn.droidlover.xdroidmvp.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BusProvider {
    private static final BusProvider bus = new BusProvider();
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static BusProvider getBus() {
        return bus;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return subject.ofType(type);
    }
}
