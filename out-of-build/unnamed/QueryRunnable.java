/*
 * Runnable carrying a database and a query string; run dispatches on kind to one of two static
 * QueryInterceptorDatabase methods.
 */
package unnamed;

import androidx.room.QueryInterceptorDatabase;

/** One class replacing lambdas over a captured query; see {@link QueryInterceptorDatabase}. */
public final class QueryRunnable implements Runnable {

  public final int kind;
  public final QueryInterceptorDatabase database;
  public final String query;

  public QueryRunnable(QueryInterceptorDatabase database, String query, int kind) {
    this.kind = kind;
    this.database = database;
    this.query = query;
  }

  @Override public final void run() {
    switch (kind) {
      // Only kind 0 selects r; any other kind value falls through to c.
      case 0 -> QueryInterceptorDatabase.r(database, query);
      default -> QueryInterceptorDatabase.c(database, query);
    }
  }
}
