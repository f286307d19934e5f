/*
 * Tracks one queue request at a time. request() and cancel() reach the native interface only when
 * the client is connected and the user is registered; otherwise they return false. handleQueue and
 * handleReady record the queue position or readiness on the current Request and post an event on
 * the client bus. The Request field is shared by all these calls and is replaced on each new
 * request.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

public class AcdModule {
   private static final OldLogger log = OldLogger.get(OldLogger.Internal.ACD);
   @NonNull
   private final Native nativeInterface;
   @NonNull
   private final Rtcc rtcc;
   /**
    * Current request; null until request(), handleQueue or handleReady creates one, and null again
    * after clear().
    */
   @Nullable
   private Request request;

   public AcdModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
      this.rtcc = rtcc;
      this.nativeInterface = nativeInterface;
   }

   public boolean cancel() {
      log.d("cancel()");
      // Both preconditions must pass; if either fails, false is returned and neither the stored
      // request nor the native side is touched.
      if (Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
         if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
            return false;
         } else {
            if (this.request != null) {
               // The request is marked but kept, so get() still returns it with isCancelled()
               // true; the native cancel result alone decides the return value.
               Request.markCancelled(this.request);
            }

            return this.nativeInterface.cancel();
         }
      } else {
         return false;
      }
   }

   public void clear() {
      if (this.request != null) {
         // Unlike cancel(), this also drops the request, so a later handler call starts with a
         // fresh one.
         Request.markCancelled(this.request);
         this.request = null;
      }

   }

   @CheckResult
   @Nullable
   public Request get() {
      return this.request;
   }

   public void handleQueue(int index, int length) {
      // A queue update can arrive when no request is stored, for example after clear(), so a blank
      // Request is created to hold it.
      if (this.request == null) {
         this.request = new Request();
      }

      Request.setIndex(this.request, index);
      Request.setLength(this.request, length);
      this.rtcc.bus().post(new AcdQueueEvent(this.request));
   }

   public void handleReady(String uid) {
      if (this.request == null) {
         this.request = new Request();
      }

      // Readiness is recorded on the same object that holds the queue position, so index and
      // length from earlier updates are kept.
      Request.markReady(this.request);
      Request.setUid(this.request, uid);
      this.rtcc.bus().post(new AcdReadyEvent(this.request));
   }

   @CheckResult
   public boolean request(long mask, long value) {
      log.d("request(mask=%d, value=%d)", mask, value);
      if (Preconditions.enforceRtccStatus(log, this.rtcc, Rtcc.Status.CONNECTED)) {
         if (!Preconditions.enforceUserStatus(log, this.rtcc.user(), User.Status.REGISTERED)) {
            return false;
         } else {
            // The previous request is marked cancelled before it is replaced. The new one is
            // stored before the native call and remains even if that call returns false.
            this.clear();
            this.request = new Request();
            return this.nativeInterface.request(mask, value);
         }
      } else {
         return false;
      }
   }

   @NonNull
   public Rtcc rtcc() {
      return this.rtcc;
   }

   public interface Native {
      /**
       * Default implementation that forwards both calls to the native methods on Jni.
       */
      Native JNI = new Native() {
         @Override
         public boolean cancel() {
            return Jni.nAcdCancel();
         }

         @Override
         public boolean request(long mask, long value) {
            return Jni.nAcdRequest(mask, value);
         }
      };

      boolean cancel();

      boolean request(long mask, long value);
   }

   /**
    * Fields keep their defaults (false, 0, null) until the module sets them through the static
    * setters.
    */
   public static class Request {
      private boolean cancelled;
      private int index;
      private int length;
      private boolean ready;
      private String uid;

      public static void markCancelled(Request request) {
         request.cancelled = true;
      }

      public static void markReady(Request request) {
         request.ready = true;
      }

      public static void setIndex(Request request, int index) {
         request.index = index;
      }

      public static void setLength(Request request, int length) {
         request.length = length;
      }

      public static void setUid(Request request, String uid) {
         request.uid = uid;
      }

      public int index() {
         return this.index;
      }

      public boolean isCancelled() {
         return this.cancelled;
      }

      public boolean isReady() {
         return this.ready;
      }

      public int length() {
         return this.length;
      }

      @Override
      public String toString() {
         return "Request{index=" + this.index + ", length=" + this.length + ", cancelled=" + this.cancelled + ", ready=" + this.ready + ", uid='" + this.uid + '\'' + '}';
      }

      public String uid() {
         return this.uid;
      }
   }
}
