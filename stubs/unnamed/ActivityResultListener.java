package unnamed;

import android.content.Intent;

/** Flutter engine stand-in (host): gets the activity results of the activity that shows the engine. */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
