package com.pelvilix.interfaces;

import com.pelvilix.net.BaseObjBean;

import cn.droidlover.xdroidmvp.mvp.IView;
import io.reactivex.functions.Consumer;

/** Success handler: ends the view's loading dialog and hands the envelope's data to accept2. */
public abstract class SuccessConsumer<T> implements Consumer<Object> {
    protected final IView view;

    public SuccessConsumer(IView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void accept(Object o) throws Exception {
        // The loading dialog closes before accept2 runs, even if accept2 throws.
        view.dismissLoadDialog();
        // The cast is unchecked. A wrong T only fails where accept2 uses the value.
        accept2((T) (o instanceof BaseObjBean ? ((BaseObjBean<?>) o).getData() : o));
    }

    public abstract void accept2(T t);
}
