package app.ui.animation;

import future.ResultFuture;
import source.DataSource;

/**
 * Gives asynchronous access to the underlying data source as a future.
 */
public interface DataSourceProvider {
    ResultFuture<DataSource> getDataSource();
}
