/*
 * Runnable that applies one of five static QueryInterceptorStatement routines to a stored
 * statement, the routine being picked by an integer mode fixed at construction; running it only
 * forwards the statement.
 */
package unnamed;

import androidx.room.QueryInterceptorStatement;

public final class QueryStatementTask implements Runnable {
    public final QueryInterceptorStatement statement;
    public final int mode;

    public QueryStatementTask(final QueryInterceptorStatement supportStmt,
            final int mode) {
        this.mode = mode;
        this.statement = supportStmt;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 each select a distinct routine; any other value, such as 4 or -1, runs the
        // default one.
        switch (mode) {
            case 0:
                QueryInterceptorStatement.c(this.statement);
                break;
            case 1:
                QueryInterceptorStatement.f(this.statement);
                break;
            case 2:
                QueryInterceptorStatement.a(this.statement);
                break;
            case 3:
                QueryInterceptorStatement.d(this.statement);
                break;
            default:
                QueryInterceptorStatement.i(this.statement);
                break;
        }
    }
}
