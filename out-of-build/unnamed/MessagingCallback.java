/*
 * One listener class serves two FirebaseMessaging callbacks, and the fixed callbackType chooses
 * the success route. New tokens always go to FirebaseMessaging.d. Success results go to
 * FirebaseMessaging.a when callbackType is 1, and to FirebaseMessaging.j otherwise.
 */
package unnamed;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingCallback
        implements FirebaseInstanceIdInternal.NewTokenListener,
        OnSuccessListener {

    /**
     * Fixed at construction, this value selects how onSuccess casts and routes its result.
     */
    public final int callbackType;
    public final FirebaseMessaging messaging;

    public MessagingCallback(FirebaseMessaging messaging, int callbackType) {
        this.callbackType = callbackType;
        this.messaging = messaging;
    }

    @Override // com.google.firebase.iid.internal.FirebaseInstanceIdInternal.NewTokenListener
    public void onNewToken(String str) {
        FirebaseMessaging.d(this.messaging, str);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        // Type 1 expects a Void result. Every other value, including 0, casts the result to
        // CloudMessage, so a result of the wrong type throws ClassCastException.
        switch (this.callbackType) {
            case 1:
                FirebaseMessaging.a(this.messaging, (Void) obj);
                return;
            default:
                FirebaseMessaging.j(this.messaging, (CloudMessage) obj);
                return;
        }
    }
}
