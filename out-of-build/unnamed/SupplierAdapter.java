/*
 * Supplier whose get either calls one of two ExoPlayer.Builder static helpers on a stored
 * LoadControl or returns a stored AtomicBoolean's value, depending on kind.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;

import com.google.common.base.Supplier;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SupplierAdapter implements Supplier {
    public final int kind;
    public final Object source;

    public SupplierAdapter(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ExoPlayer.Builder.g((LoadControl) this.source);

            case 1:
                return ExoPlayer.Builder.v((LoadControl) this.source);

            default:
                // Any kind other than 0 or 1 reads the flag afresh on each call and returns it
                // boxed.
                return ((AtomicBoolean) this.source).get();
        }
    }
}
