package id.obdelix.android.rest;

import android.content.Context;

/**
 * Parent of the XRestModel classes: holds the context and creates the Retrofit interface once,
 * on first use.
 */
public abstract class RestModel<T> {

    protected final Context context;
    private T restInterface;

    public RestModel(Context context) {
        this.context = context;
    }

    protected abstract T createRestInterface();

    public T getRestInterface() {
        if (restInterface == null) {
            restInterface = createRestInterface();
        }
        return restInterface;
    }
}
