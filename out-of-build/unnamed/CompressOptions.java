/*
 * Holds the parameters of one image compression: source and target as path or Uri, output format,
 * quality, and maximum height and width.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public final class CompressOptions {

    public String sourcePath;
    public String targetPath;
    public Uri sourceUri;
    public Uri targetUri;
    public Bitmap.CompressFormat format;
    public int quality;
    public int maxHeight;
    public int maxWidth;

}
