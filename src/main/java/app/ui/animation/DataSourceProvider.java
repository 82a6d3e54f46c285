package app.ui.animation;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.ion.future.ResponseFuture;

/**
 * Gives asynchronous access to the underlying data source as a future.
 */
public interface DataSourceProvider {
    ResponseFuture<DataEmitter> getDataSource();
}
