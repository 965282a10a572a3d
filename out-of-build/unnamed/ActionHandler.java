/*
 * One object backs several unrelated callback interfaces, and each callback casts target and
 * payload to the types it expects. An instance therefore works only for the callback its
 * constructor arguments were built for, and any other call fails on a cast. kind picks the branch
 * only in b and execute. onSuccess flattens a text-recognition result into nested maps and hands
 * them to the MethodResult held in payload.
 */
package unnamed;

import androidx.camera.core.impl.SessionConfig;
import androidx.camera.video.VideoCapture;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

import io.sentry.flutter.SentryFlutterPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared callback; {@code kind} selects what some of the callbacks do.
 */
public final class ActionHandler implements OnSuccessListener, io.sentry.l2, SynchronizationGuard.CriticalSection, CallbackToFutureAdapter.Resolver, io.sentry.a1, io.sentry.j2 {
   /**
    * Read only by b (5, 8, anything else) and execute (1, anything else); the other callbacks
    * ignore it.
    */
   public final int kind;
   /**
    * Its type depends on the callback used, for example the options in a, the VideoCapture in
    * attachCompleter and the TextRecognitionHandler in onSuccess.
    */
   public final Object target;
   public final Object payload;

   public ActionHandler(Object target, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Creates the context's baggage on first use, with the options' logger, and fills it only while
    * it is still mutable. A second call, even with another scope, therefore leaves the values from
    * the first call in place.
    */
   @Override
   public void a(CameraMessenger context) {
      TraceBaggage baggage = (TraceBaggage)context.baggage;
      io.sentry.y3 options = (io.sentry.y3)this.target;
      if (baggage == null) {
         baggage = new TraceBaggage(options.getLogger());
         context.baggage = baggage;
      }

      if (baggage.mutable) {
         io.sentry.k2 scope = (io.sentry.k2)this.payload;
         CameraMessenger propagation = scope.q;
         io.sentry.protocol.e0 user = scope.b;
         io.sentry.protocol.t replayId = scope.r;
         baggage.set("sentry-trace_id", ((io.sentry.protocol.t)propagation.traceId).toString());
         baggage.set("sentry-public_key", options.retrieveParsedDsn().b);
         baggage.set("sentry-release", options.getRelease());
         baggage.set("sentry-environment", options.getEnvironment());
         // The replay id is written only when it differs from the static io.sentry.protocol.t.b
         // value; otherwise no replay entry is set.
         if (!io.sentry.protocol.t.b.equals(replayId)) {
            baggage.set("sentry-replay_id", replayId.toString());
         }

         // With no user, null is passed to set for the user segment, the same way the three keys
         // below are passed null.
         String userSegment = null;
         if (user != null) {
            userSegment = TraceBaggage.getUserSegment(user);
         }

         baggage.set("sentry-user_segment", userSegment);
         baggage.set("sentry-transaction", null);
         baggage.set("sentry-sample_rate", null);
         baggage.set("sentry-sampled", null);
         // Clearing the flag freezes the baggage, which makes the fill above run at most once per
         // context.
         baggage.mutable = false;
      }

   }

   /**
    * Delegates to VideoCapture.f with the target as the use case and the payload as the session
    * builder, and returns f's result to CallbackToFutureAdapter.
    */
   @Override
   public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
      VideoCapture videoCapture = (VideoCapture)this.target;
      SessionConfig.Builder sessionConfigBuilder = (SessionConfig.Builder)this.payload;
      return VideoCapture.f(videoCapture, sessionConfigBuilder, completer);
   }

   /**
    * With kind 5, the scope's user and replayId are copied into the two AtomicReferences so the
    * caller can read them after the callback. Kind 8 binds the transaction to the scope, and any
    * other kind forwards the scope to SentryFlutterPlugin.a along with the string and the
    * MethodResult.
    */
   @Override
   public void b(io.sentry.k2 scope) {
      switch (this.kind) {
         case 5:
            io.sentry.protocol.e0 user = scope.b;
            ((AtomicReference) this.target).set(user);
            io.sentry.protocol.t replayId = scope.r;
            ((AtomicReference) this.payload).set(replayId);
            return;
         case 8:
            io.sentry.android.core.internal.gestures.e tracker = (io.sentry.android.core.internal.gestures.e)this.target;
            io.sentry.r0 transaction = (io.sentry.r0)this.payload;
            // getClass() throws NullPointerException when the tracker is null, before the lock is
            // taken.
            tracker.getClass();
            // The check and the bind run under the scope's m lock, so two concurrent callers
            // cannot both see the slot empty and both bind.
            synchronized(scope.m) {
               if (scope.a_2 == null) {
                  scope.d(transaction);
               } else {
                  // When the slot is already taken, a DEBUG message is logged and the existing
                  // value is kept.
                  tracker.c_2.getLogger().h(io.sentry.i3.DEBUG, "Transaction '%s' won't be bound to the Scope since there's one already in there.", transaction.getName());
               }
            }
            return;
         default:
            SentryFlutterPlugin.a((String) this.target, (MethodResult) this.payload, scope);
      }
   }

   /**
    * The target is only null-checked and takes no other part in the result. All three reads go to
    * the same b_2 stream of the reader.
    */
   @Override
   public Object d() {
      io.sentry.h1 reader = (io.sentry.h1)this.payload;

      io.sentry.g1 deserializer = (io.sentry.g1)this.target;
      deserializer.getClass();

      // Each read falls back to the next one; a failure of the last read propagates.
      Object value;
      try {
         value = ((io.sentry.vendor.gson.stream.a) reader.b_2).d0();
         return value;
      } catch (Exception firstError) {
         ;
      }

      try {
         value = ((io.sentry.vendor.gson.stream.a) reader.b_2).c0();
         return value;
      } catch (Exception secondError) {
         ;
      }

      value = ((io.sentry.vendor.gson.stream.a) reader.b_2).e0();
      return value;
   }

   /**
    * Runs inside the guard's critical section and returns the Uploader call's result. Kind 1
    * passes the payload as an Iterable to Uploader.e, and every other kind passes it as a HashMap
    * to Uploader.h.
    */
   @Override
   public Object execute() {
      switch (this.kind) {
         case 1:
            return Uploader.e((Uploader) this.target, (Iterable)this.payload);
         default:
            return Uploader.h((Uploader) this.target, (HashMap)this.payload);
      }
   }

   /**
    * Builds a tree of maps, top text, then blocks, lines, elements and symbols. Each node is
    * filled by putTextData, and its children list is attached after the loop, so a node with no
    * children still gets an empty list.
    */
   @Override
   public void onSuccess(Object result) {
      Text text = (Text)result;
      TextRecognitionHandler handler = (TextRecognitionHandler)this.target;
      handler.getClass();
      HashMap data = new HashMap();
      data.put("text", text.getText());
      ArrayList blocks = new ArrayList();

      for (Text.TextBlock block : text.getTextBlocks()) {
         HashMap blockData = new HashMap();
         // Blocks pass null for confidence and angle, while lines, elements and symbols pass their
         // own values.
         TextRecognitionHandler.putTextData(blockData, block.getText(), block.getBoundingBox(), block.getCornerPoints(), block.getRecognizedLanguage(), (Float)null, (Float)null);
         ArrayList lines = new ArrayList();

         for (Text.Line line : block.getLines()) {
            HashMap lineData = new HashMap();
            TextRecognitionHandler.putTextData(lineData, line.getText(), line.getBoundingBox(), line.getCornerPoints(), line.getRecognizedLanguage(), line.getConfidence(), line.getAngle());
            ArrayList elements = new ArrayList();

            for (Text.Element element : line.getElements()) {
               HashMap elementData = new HashMap();
               TextRecognitionHandler.putTextData(elementData, element.getText(), element.getBoundingBox(), element.getCornerPoints(), element.getRecognizedLanguage(), element.getConfidence(), element.getAngle());
               ArrayList symbols = new ArrayList();

               for (Text.Symbol symbol : element.getSymbols()) {
                  HashMap symbolData = new HashMap();
                  TextRecognitionHandler.putTextData(symbolData, symbol.getText(), symbol.getBoundingBox(), symbol.getCornerPoints(), symbol.getRecognizedLanguage(), symbol.getConfidence(), symbol.getAngle());
                  symbols.add(symbolData);
               }

               elementData.put("symbols", symbols);
               elements.add(elementData);
            }

            lineData.put("elements", elements);
            lines.add(lineData);
         }

         blockData.put("lines", lines);
         blocks.add(blockData);
      }

      // The finished map goes to the MethodResult in one success call; text with no blocks yields
      // an empty "blocks" list.
      data.put("blocks", blocks);
      ((MethodResult)this.payload).success(data);
   }
}
