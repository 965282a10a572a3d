/*
 * DataSource.Factory that hands out whatever the static PlaceholderDataSource.b returns, keeping
 * no per-call state.
 */
package unnamed;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.PlaceholderDataSource;

/** Creates a {@link PlaceholderDataSource}. */
public final class PlaceholderDataSourceFactory implements DataSource.Factory {

  @Override
  public final DataSource createDataSource() {
    return PlaceholderDataSource.b();
  }
}
