/*
 * Base for a named media source: subclasses supply the MediaItem to play and a MediaSource.Factory
 * built with an Android Context.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;

public abstract class ConfigSource {
    public final String name;

    public ConfigSource(String name) {
        this.name = name;
    }

    public abstract MediaItem getMediaItem();
    public abstract MediaSource.Factory createMediaSourceFactory(Context context);
}
