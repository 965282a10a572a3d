/*
 * Routes several callback styles into replies on one ChannelInfo channel. Success-style callbacks
 * insert their value at position 0 of the shared results list and send that list, while onPayload,
 * onError and onRuntimeError each build a new list from the payload or exception. Kind only
 * changes behaviour in success, where it picks the cast; in every other method all branches do the
 * same thing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChannelReplyHandler implements ResultCallback2, FailureCallback, ExceptionCallback, EmptyCallback {
    public final int kind;
    /**
     * Shared list mutated by each success-style call: starting from [], replyWithNull sends
     * [null], and a later success(true) with kind 3 sends [true, null].
     */
    public final ArrayList results;
    public final ChannelInfo callback;

    public ChannelReplyHandler(ArrayList arrayList, ChannelInfo channelInfo, int kind) {
        this.kind = kind;
        this.results = arrayList;
        this.callback = channelInfo;
    }

    @Override
    public void onPayload(Payload payload) {
        // Every kind converts the payload with MessageUtils.toList and replies with it.
        switch (this.kind) {
            case 4: {
                ArrayList reply = MessageUtils.toList(payload);
                this.callback.reply(reply);
                break;
            }
            case 5: {
                ArrayList reply = MessageUtils.toList(payload);
                this.callback.reply(reply);
                break;
            }
            case 6: {
                ArrayList reply = MessageUtils.toList(payload);
                this.callback.reply(reply);
                break;
            }
            default: {
                ArrayList reply = MessageUtils.toList(payload);
                this.callback.reply(reply);
                break;
            }
        }
    }

    @Override
    public void onError(Exception exc) {
        // Every kind replies with the list from ErrorUtils.errorToList.
        switch (this.kind) {
            case 0: {
                ArrayList errorList = ErrorUtils.errorToList(exc);
                this.callback.reply(errorList);
                break;
            }
            case 1: {
                ArrayList errorList = ErrorUtils.errorToList(exc);
                this.callback.reply(errorList);
                break;
            }
            default: {
                ArrayList errorList = ErrorUtils.errorToList(exc);
                this.callback.reply(errorList);
                break;
            }
        }
    }

    @Override
    public void onResult(ArrayList result) {
        // The whole result list becomes one element: with results [] and result [a, b], the reply
        // is [[a, b]].
        ArrayList reply = this.results;
        reply.add(0, result);
        this.callback.reply(reply);
    }

    @Override
    public void onRuntimeError(RuntimeException runtimeException) {
        // Uses ErrorResults.fromException, a different builder from the one onError uses.
        ArrayList fromException = ErrorResults.fromException(runtimeException);
        this.callback.reply(fromException);
    }

    public void replyWithNull() {
        switch (this.kind) {
            case 5: {
                ArrayList reply = this.results;
                reply.add(0, null);
                this.callback.reply(reply);
                break;
            }
            case 6: {
                ArrayList reply = this.results;
                reply.add(0, null);
                this.callback.reply(reply);
                break;
            }
            default: {
                ArrayList reply = this.results;
                reply.add(0, null);
                this.callback.reply(reply);
                break;
            }
        }
    }

    public void replyWithValue(ValueHolder valueHolder) {
        ArrayList reply = this.results;
        reply.add(0, valueHolder);
        this.callback.reply(reply);
    }

    /**
     * Kind picks the cast: 0 and 1 expect Void and send null, 2 a List, 3 a Boolean, any other
     * value a Long; a wrong type throws ClassCastException before any reply.
     */
    @Override
    public void success(Object obj) {
        switch (this.kind) {
            case 0: {
                // Only null can pass a Void cast, so null is what gets sent.
                Void ignored = (Void) obj;
                ArrayList reply = this.results;
                reply.add(0, null);
                this.callback.reply(reply);
                break;
            }
            case 1: {
                Void ignored = (Void) obj;
                ArrayList reply = this.results;
                reply.add(0, null);
                this.callback.reply(reply);
                break;
            }
            case 2: {
                List list = (List) obj;
                ArrayList reply = this.results;
                reply.add(0, list);
                this.callback.reply(reply);
                break;
            }
            case 3: {
                Boolean bool = (Boolean) obj;
                ArrayList reply = this.results;
                reply.add(0, bool);
                this.callback.reply(reply);
                break;
            }
            default: {
                Long l = (Long) obj;
                ArrayList reply = this.results;
                reply.add(0, l);
                this.callback.reply(reply);
                break;
            }
        }
    }
}
