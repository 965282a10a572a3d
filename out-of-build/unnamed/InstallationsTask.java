/*
 * Runnable that hands a stored FirebaseInstallations instance and force flag to one of two static
 * methods on that class, picked by mode.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsTask implements Runnable {
    public final FirebaseInstallations installations;
    public final boolean force;
    public final int mode;

    public InstallationsTask(FirebaseInstallations firebaseInstallations, boolean force, int mode) {
        this.mode = mode;
        this.installations = firebaseInstallations;
        this.force = force;
    }

    @Override
    public final void run() {
        // Only mode 0 selects c; any other value, including negatives, falls through to b.
        switch (this.mode) {
            case 0:
                FirebaseInstallations.c(this.installations, this.force);
                return;
            default:
                FirebaseInstallations.b(this.installations, this.force);
                return;
        }
    }
}
