package net.midanex.sdk.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.midanex.sdk.event.util.DeadEvent;
import net.midanex.sdk.event.util.ExceptionEvent;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Pools;

/**
 * An event bus allows share of data between its subscribers with an easy to handled paradigm.
 * <p>
 * Events passing through the bus are dispatched with a {@link Handler}.
 * <p>
 *
 * <b>Example</b>
 *
 * <pre>
 * public class EventReceiverTest {
 *
 *     private final EventBus bus = new EventBus();
 *
 *     ...
 *
 *     {@literal @}Event
 *     public void onAdd(AddEvent event) {
 *         Timber.e(event.toString());
 *     }
 *
 *     {@literal @}Event
 *     public void onAdd(Exception event) {
 *         Timber.e(event.getMessage());
 *     }
 *
 *     {@literal @}Event
 *     public void onAddDead(DeadEvent<AddEvent> event) {
 *         Timber.e("Dead event: " + event.event());
 *     }
 * }
 * </pre>
 *
 * @see DeadEvent
 * @see ExceptionEvent
 */
@SuppressWarnings("unused")
public final class EventBus {
  
  /**
   * Internal {@link OldLogger} instance used to log some {@link EventBus} internal information
   * or error(s).
   *
   * @see OldLogger
   * @see OldLogger.Internal
   */
  @NonNull
  private static final OldLogger log = OldLogger.get(OldLogger.Internal.EVENT_BUS);
  
  /**
   * This map is holding the mapping between one listener class and all its @Event annotated methods.
   * This cache is global: the reflection is only used a first time, when a class is registered on
   * an {@link EventBus}, then all other {@link EventBus} instances that are adding the same class
   * will reuse its cached {@link Event} annotated methods.
   */
  @NonNull
  private static final Map<Class<?>, Set<Method>> cache = Collections.synchronizedMap(new HashMap
      <Class<?>, Set<Method>>());
  
  /**
   * Current {@link Set} of all {@link Object objects} registered on this event bus instance.
   *
   * @see #register(Object)
   * @see #unregister(Object)
   */
  @NonNull
  private final Set<Object> listeners = Collections.synchronizedSet(new HashSet<Object>());
  
  /**
   * This map is holding the mapping between one listener reference and all its @Event annotated methods.
   */
  @NonNull
  private final Map<Object, Set<Method>> methods = Collections.synchronizedMap(new HashMap<Object,
      Set<Method>>());
  
  /**
   * Mapping between an event type and all the receiver methods expecting it.
   * An event type without any target is treated as a dead event and, if some receivers
   * expect a {@link DeadEvent}, is posted again wrapped in a {@link DeadEvent}.
   *
   * @see EventBus#register(Object)
   * @see EventBus#unregister(Object)
   * @see DeadEvent
   */
  @NonNull
  private final Map<Class<?>, Set<MethodCall>> mapOfTargets = Collections.synchronizedMap(new
      HashMap<Class<?>, Set<MethodCall>>());
  
  /**
   * {@link Handler} used to dispatch {@link Event} on the UI {@link Looper} (which one
   * depending on the {@link EventBus} constructor)
   *
   * @see #EventBus()
   * @see #newInvokeHandler(Event.Thread)
   */
  @NonNull
  private final InvokeHandler handlerUi;
  
  /**
   * {@link Handler} used to dispatch {@link Event} on background threads
   *
   * @see #EventBus()
   * @see #newInvokeHandler(Event.Thread)
   */
  @NonNull
  private final InvokeHandler handlerBg;
  
  /**
   * Instantiate a new bus that will use the {@link Looper#getMainLooper()} to dispatch event into
   * the UI {@link android.os.MessageQueue message queue}.
   * <p>&nbsp;</p>
   * Note that @Event methods that are annotated with {@link Event.Thread#MAIN} will run
   * on the application UI thread, thus long running receivers should use
   * {@link Event.Thread#BACKGROUND} to not disturb the UI.
   *
   * @see Event
   */
  public EventBus() {
    this.handlerUi = newInvokeHandler(Event.Thread.MAIN);
    this.handlerBg = newInvokeHandler(Event.Thread.BACKGROUND);
  }
  
  /**
   * Instantiate a new @Event & @DeadEvent receiver bus using the specified {@link Looper}
   * through the {@link #handlerUi} to dispatch {@link Event.Thread#MAIN} @Event receiver methods
   * and the default {@link #handlerBg} to dispatch {@link Event.Thread#BACKGROUND} @Event
   * receiver methods.
   *
   * @param looper Specified {@link Looper} that will be used to dispatch all @Event marked methods
   *               running in {@link Event.Thread#MAIN}.
   * @see #EventBus()
   * @see #EventBus(Looper, Looper)
   */
  public EventBus(@NonNull final Looper looper) {
    this.handlerUi = new InvokeHandler(looper);
    this.handlerBg = newInvokeHandler(Event.Thread.BACKGROUND);
  }
  
  /**
   * Instantiate a new @Event & @DeadEvent receiver bus using the two following specified
   * {@link Looper loopers} to dispatch all posted event method through the  {@link #handlerUi}
   * and all the receiver methods annotated with {@link Event.Thread#BACKGROUND} the {@link #handlerBg}.
   *
   * @param looperUi Specified {@link Looper} that will be used to dispatch all events
   *                 to every registered receiver method running in {@link Event.Thread#MAIN}.
   * @param looperBg Specified {@link Looper} that will be used to dispatch all events
   *                 to every registered receiver method running in {@link Event.Thread#BACKGROUND}.
   * @see #EventBus()
   * @see #EventBus(Looper)
   */
  public EventBus(@NonNull final Looper looperUi, @NonNull final Looper looperBg) {
    this.handlerUi = new InvokeHandler(looperUi);
    this.handlerBg = new InvokeHandler(looperBg);
  }
  
  /**
   * Locks the target set as well because post iterates it while holding that set's monitor.
   */
  private synchronized void addTarget(@NonNull final Class<?> eventType, @NonNull final Object referenceListener, @NonNull final Method method) {
    final Set<MethodCall> targets = findTargets(eventType);
    synchronized (targets) {
      targets.add(new MethodCall(referenceListener, method));
    }
  }
  
  /**
   * Find all @Event receiver methods registered on this {@link EventBus} with the specified
   * event class expected as argument.
   *
   * @param eventType Target event class to browse through all its registered receiver methods
   * @return A {@link MethodCall} set which might be empty.
   * @see #clear()
   * @see #listeners()
   * @see #register(Object)
   * @see #unregister(Object)
   */
  @NonNull
  private synchronized Set<MethodCall> findTargets(@NonNull final Class<?> eventType) {
    
    // Creates and stores an empty set for an unknown type, so even a lookup from post or targets
    // leaves an entry behind; callers can rely on a non-null set.
    Set<MethodCall> targets = mapOfTargets.get(eventType);
    if (targets == null) {
      final Class<?> key = eventType;
      // LinkedHashSet keeps receivers in registration order, which is the order post sends their
      // messages.
      mapOfTargets.put(key, targets = new LinkedHashSet<>());
    }
    return targets;
  }
  
  /**
   * Find all {@link Event @Event} receiver {@link Method methods} that are declared as {@code public}
   * within the specified object
   *
   * @param eventReceiverObject Any object instance which is specifying {@link Method
   *                            methods} annotated within the @Event annotation.
   * @return A {@link Set} of all valid {@link Event} receiver in specified object.
   * @throws IllegalArgumentException If an annotated method is not a valid receiver
   * @see #clear()
   * @see #listeners()
   * @see #register(Object)
   * @see #unregister(Object)
   */
  @NonNull
  private static synchronized Set<Method> getAnnotatedMethodsOf(@NonNull final Object eventReceiverObject) throws IllegalArgumentException {
    
    // The cache key is the runtime class, so two instances of one class share a single validated
    // method set.
    final Class eventReceiverClass = eventReceiverObject.getClass();
    Set<Method> methodsAnnotated = cache.get(eventReceiverClass);
    if (methodsAnnotated == null) {
      methodsAnnotated = Collections.synchronizedSet(new HashSet<Method>());
      for (final Method method : eventReceiverClass.getMethods()) {
        
        // Bridge methods are skipped so a generic override is not registered twice for the same
        // receiver.
        if (method.isAnnotationPresent(Event.class) && !method.isBridge()) {
          final String methodName = method.toString();
          if (method.getParameterTypes().length != 1) {
            throw new IllegalArgumentException("@Event methods must have exactly one argument: " + methodName);
          }
          // An abstract parameter type is rejected because post only dispatches on the exact
          // concrete class of the event, so such a receiver could never match.
          if (Modifier.isAbstract(method.getParameterTypes()[0].getModifiers())) {
            throw new IllegalArgumentException("@Event methods parameter must be a concrete subclass of Event: " + methodName);
          }
          if (!Modifier.isPublic(method.getModifiers())) {
            throw new IllegalArgumentException("@Event methods must be declared as public: " + methodName);
          }
          // Both void and boolean return types pass, although the message names only void; any
          // returned value is ignored on invoke.
          if (!void.class.equals(method.getReturnType()) && !boolean.class.equals(method.getReturnType())) {
            throw new IllegalArgumentException("@Event methods return type must be void: " + methodName);
          }
          
          methodsAnnotated.add(method);
        }
      }
      // An invalid method throws before this put, so a failing class is never cached and is
      // checked again on the next register.
      cache.put(eventReceiverClass, methodsAnnotated);
    }
    return methodsAnnotated;
  }
  
  private static void logAppendNoMethod(@NonNull final StringBuilder builder) {
    
    // Box-drawing characters draw a tree under the register or post header line.
    builder.append('\n').append('\u2514').append('\u2500').append('\u2500').append("No @Event annotated method found");
  }
  
  private static void logCallableMethod(@NonNull final StringBuilder builder, final boolean last, @NonNull final MethodCall call) {
    
    final Object reference = MethodCall.getReference(call).get();
    builder.append('\n');
    builder.append(last ? '\u2514' : '\u251C');
    builder.append('\u2500').append('\u2500');
    builder.append(reference != null ? reference.getClass().getSimpleName() : "null");
    builder.append('.');
    builder.append(MethodCall.getMethod(call).getName());
    builder.append("()");
  }
  
  private static void logDeadEvent(@NonNull final StringBuilder builder, final String message) {
    
    builder.append('\n')
           .append('\u2514')
           .append('\u2500')
           .append(message);
  }
  
  private static void logListenerIgnored(@NonNull final StringBuilder builder, @Nullable final String message) {
    
    builder.append('\n').append('\u2514').append('\u2500').append('\u2500').append(message);
  }
  
  @NonNull
  private String logMethodInvoke(@NonNull final Wrapper wrapper, @NonNull final MethodCall call, @NonNull final Object event) {
    
    final Object target = MethodCall.getReference(call).get();
    return String.format(Locale.getDefault(),
                         "\u2709\u2192 %s.%s(%s@%s) [%s] [%dms]",
                         target != null ? target.getClass().getSimpleName() : "null",
                         MethodCall.getMethod(call).getName(),
                         event.getClass().getSimpleName(),
                         Integer.toHexString(event.hashCode()),
                         MethodCall.getThread(call),
                         SystemClock.elapsedRealtime() - Wrapper.getTimestamp(wrapper));
  }
  
  private static StringBuilder logPosting(@NonNull final Object event) {
    
    final StringBuilder builder = new StringBuilder('\u250C'
                                                        + "\u2500post(" + event.getClass()
                                                                               .getName());
    if (event instanceof DeadEvent) {
      final Object param = ((DeadEvent) event).event();
      builder.append('<')
             .append(param.getClass().getName())
             .append('@')
             .append(Integer.toHexString(param.hashCode()))
             .append('>');
    }
    
    return builder.append('@').append(Integer.toHexString(event.hashCode())).append(')');
  }
  
  private static void logRegisteredMethod(@NonNull final StringBuilder builder, final boolean last, @NonNull final Method method, @NonNull final Class<?> eventType) {
    
    builder.append('\n');
    builder.append(last ? '\u2514' : '\u251C');
    builder.append('\u2500').append('\u2500');
    builder.append(method.getName());
    builder.append('(');
    builder.append(eventType.getName());
    builder.append(')');
  }
  
  private static StringBuilder logRegistering(@NonNull final Object object, final boolean register) {
    
    return new StringBuilder('\u250C' + "\u2500" + (register ? "register(" : "unregister(") + object.toString() + ")");
  }
  
  private InvokeHandler newInvokeHandler(@NonNull final Event.Thread thread) {
    
    switch (thread) {
      
      case BACKGROUND:
        
        // Each bus built without a background looper starts its own thread, which nothing here
        // stops.
        final HandlerThread handlerThread = new HandlerThread("event-bus-bg");
        handlerThread.start();
        return new InvokeHandler(handlerThread.getLooper());
      
      default:
        
        return new InvokeHandler(Looper.getMainLooper());
    }
  }
  
  private synchronized void removeTarget(@NonNull final Class<?> eventType, @NonNull final Object referenceListener, @NonNull final Method method) {
    
    final Set<MethodCall> targets = findTargets(eventType);
    synchronized (targets) {
      targets.remove(new MethodCall(referenceListener, method));
    }
  }
  
  /**
   * Clear every listeners / @Event registered into this event bus instance that might not
   * get garbage collected because of those registered {@link Object listeners}.
   */
  public synchronized void clear() {
    
    // Pending messages are dropped first so no queued wrapper is delivered after the listeners are
    // gone.
    handlerUi.removeCallbacksAndMessages(null);
    handlerBg.removeCallbacksAndMessages(null);
    listeners.clear();
    methods.clear();
    mapOfTargets.clear();
  }
  
  /**
   * Get the {@link Set} of all {@link Object objects} which ones are currently registered
   * in this {@link EventBus event bus}.
   *
   * @return A non modifiable {@link Set} of all registered objects
   * @see #clear()
   * @see #register(Object)
   * @see #unregister(Object)
   */
  @NonNull
  public synchronized Set<Object> listeners() {
    
    return Collections.unmodifiableSet(listeners);
  }
  
  @NonNull
  public synchronized Set<Method> methods(@Nullable final Object listener) {
    
    final Set<Method> set = methods.get(listener);
    // A null or unknown listener yields an empty set instead of null.
    return Collections.unmodifiableSet(set == null ? Collections.<Method>emptySet() : set);
  }
  
  /**
   * Send an event object to all {@link #register(Object) registered} {@link Object objects}
   * receivers that are taking the same object as argument through their {@link Event}
   * annotated method.
   *
   * @param event Any non abstract event object.
   * @see DeadEvent
   * @see #clear()
   * @see #listeners()
   * @see #register(Object)
   * @see #unregister(Object)
   */
  public synchronized <T> void post(@Nullable final T event) {
    
    // Null is rejected before getClass would fail with a less clear error.
    if (null == event) {
      throw new NullPointerException("[event] must not be null");
    }
    final Class<?> eventType = event.getClass();
    // Only the exact runtime class is looked up; receivers of a superclass or interface of the
    // event are not called.
    if (Modifier.isAbstract(eventType.getModifiers())) {
      throw new IllegalArgumentException("[event] must be a concrete subclass of Event");
    }
    
    final StringBuilder builder;
    if (log.d()) {
      builder = logPosting(event);
    } else {
      builder = null;
    }
    
    /*
     * Quickly check the cache of targets. If the event has no corresponding method,
     * then the event is a "Dead event" and must be wrapped in a [DeadEvent], otherwise
     * we well retrieve every target which is expecting the same event type and
     * then push the event into every specified @Event method.
     */
    final Set<MethodCall> targets = findTargets(eventType);
    synchronized (targets) {
      
      // With no receiver the event is dead; a DeadEvent is never wrapped again, and an
      // ExceptionEvent about a DeadEvent is dropped, which stops endless re-posting.
      if (targets.isEmpty()) {
        if (event instanceof DeadEvent) {
          if (builder != null) {
            logDeadEvent(builder,
                         "Dead event ignored!");
            log.d(builder.toString());
          }
        } else {
          if (event instanceof ExceptionEvent && ((ExceptionEvent) event).event() instanceof DeadEvent) {
            if (builder != null) {
              logDeadEvent(builder,
                           "Dead event Exception thrown!");
              log.d(builder.toString());
            }
          } else {
            if (builder != null) {
              logDeadEvent(builder,
                           "Dead event detected!");
              log.d(builder.toString());
            }
            // A DeadEvent wrapper is posted only when some receiver takes DeadEvent, so an
            // unlistened event is not re-posted at all.
            if (!findTargets(DeadEvent.class).isEmpty()) {
              // Recursive post is allowed because every method here holds the same reentrant bus
              // lock.
              post(new DeadEvent<>(event));
            }
          }
        }
        return;
      }
      int i = 0;
      final int size = targets.size();
      for (final MethodCall target : targets) {
        
        if (builder != null) {
          logCallableMethod(builder,
                            ++i == size,
                            target);
        }
        
        final Message message = Message.obtain();
        // Asynchronous messages are not held back by a sync barrier on the looper; setAsynchronous
        // needs API 22.
        if (SdkUtilsKt.isAtLeastSdk22()) {
          message.setAsynchronous(true);
        }
        // A pooled wrapper carries call and event; the handler recycles it once invoked.
        message.obj = Wrapper.obtain(target,
                                     event);
        // Each receiver is routed by its own annotated thread, so one post can reach both loopers.
        switch (MethodCall.getThread(target)) {
          
          case BACKGROUND:
            message.setTarget(handlerBg);
            break;
          
          default:
            message.setTarget(handlerUi);
            break;
        }
        message.sendToTarget();
      }
    }
    
    if (builder != null) {
      log.d(builder.toString());
    }
  }
  
  /**
   * Register an receiver {@link Object object} that will be called back on every defined methods
   * annotated with {@link Event @Event}
   *
   * @param listener Any object which is defining valid {@link Event @Event} receiver method(s)
   * @throws NullPointerException If the specified listener is {@code null}
   */
  public synchronized <T> void register(@Nullable final T listener) {
    
    if (null == listener) {
      throw new NullPointerException("[listener] must not be null");
    }
    
    final StringBuilder builder = logRegistering(listener,
                                                 true);
    // A second register of the same object is ignored, so its methods are never added twice.
    if (listeners.contains(listener)) {
      
      if (log.w()) {
        logListenerIgnored(builder,
                           "already registered");
        log.w(builder.toString());
      }
    } else {
      
      // Validation runs before the listener is added, so an invalid receiver class leaves the bus
      // unchanged.
      final Set<Method> eventReceiversOfListener = getAnnotatedMethodsOf(listener);
      listeners.add(listener);
      methods.put(listener, eventReceiversOfListener);
      
      final int size = eventReceiversOfListener.size();
      int i = 0;
      for (final Method eventReceiver : eventReceiversOfListener) {
        final Class<?> eventType = eventReceiver.getParameterTypes()[0];
        if (log.d()) {
          logRegisteredMethod(builder,
                              ++i == size,
                              eventReceiver,
                              eventType);
        }
        addTarget(eventType,
                  listener,
                  eventReceiver);
      }
      
      if (log.d()) {
        if (eventReceiversOfListener.isEmpty()) {
          logAppendNoMethod(builder);
        }
        log.d(builder.toString());
      }
    }
  }
  
  @NonNull
  public synchronized Set<MethodCall> targets(@NonNull final Class<?> eventType) {
    
    return Collections.unmodifiableSet(findTargets(eventType));
  }
  
  /**
   * Unregister a receiver {@link Object object} previously registered. Defined methods
   * annotated with {@link Event @Event} will not be called back after this object been unregistered.
   *
   * @param listener Any object which is defining valid {@link Event @Event} receiver method(s)
   * @throws NullPointerException If the specified listener is {@code null}
   * @see #clear()
   * @see #listeners()
   * @see #register(Object)
   */
  public synchronized <T> void unregister(@Nullable final T listener) {
    
    if (null == listener) {
      throw new NullPointerException("[listener] must not be null");
    }
    
    final StringBuilder builder = logRegistering(listener,
                                                 false);
    if (!listeners.contains(listener)) {
      
      if (log.w()) {
        logListenerIgnored(builder,
                           "not registered yet");
        log.w(builder.toString());
      }
    } else {
      
      // Method set comes from the class cache, so it matches what register added for this class.
      final Set<Method> eventReceiversOfListener = getAnnotatedMethodsOf(listener);
      listeners.remove(listener);
      methods.remove(listener);
      
      final int size = eventReceiversOfListener.size();
      int i = 0;
      for (final Method eventReceiver : eventReceiversOfListener) {
        final Class<?> eventType = eventReceiver.getParameterTypes()[0];
        if (log.d()) {
          logRegisteredMethod(builder,
                              ++i == size,
                              eventReceiver,
                              eventType);
        }
        // Removal works by equality on a new MethodCall with the same reference, method and
        // thread.
        removeTarget(eventType,
                     listener,
                     eventReceiver);
      }
      
      if (log.d()) {
        if (eventReceiversOfListener.isEmpty()) {
          logAppendNoMethod(builder);
        }
        log.d(builder.toString());
      }
    }
  }
  
  /**
   * One receiver method bound to a listener held only weakly, so registering does not keep the
   * listener alive.
   */
  public static final class MethodCall {
    
    @NonNull
    private final Method method;
    
    @NonNull
    private final WeakReference<Object> reference;
    
    private final int hashCode;
    
    @NonNull
    private final Event.Thread thread;
    
    public MethodCall(@NonNull final Object referenceObject, @NonNull final Method method) {
      
      this.reference = new WeakReference<>(referenceObject);
      this.method = method;
      this.thread = method.getAnnotation(Event.class).thread();
      // The hash is computed once from the strong reference, so it stays stable after the referent
      // is collected.
      int result = referenceObject.hashCode();
      result = 31 * result + method.hashCode();
      result = 31 * result + thread.hashCode();
      hashCode = result;
    }
    
    @Override
    public boolean equals(final Object other) {
      
      if (this == other) {
        return true;
      }
      
      if (other == null || MethodCall.class != other.getClass()) {
        return false;
      }
      
      final MethodCall that = (MethodCall) other;
      final Object referenceObject = reference.get();
      // A collected target never equals another call
      if (referenceObject == null || !referenceObject.equals(that.reference.get())) {
        return false;
      }
      return method.equals(that.method) && (thread == that.thread);
    }
    
    public void invoke(@NonNull final Object event) throws InvocationTargetException, IllegalAccessException {
      
      final Object target = reference.get();
      // A collected target is logged and skipped rather than treated as an exception.
      if (target == null) {
        log.e("Unable to invoke [%s], the target was GC'ed...", method.toGenericString());
        return;
      }
      
      method.invoke(target,
                    event);
    }
    
    public static Method getMethod(final MethodCall receiver) {
      
      return receiver.method;
    }
    
    public static WeakReference getReference(final MethodCall receiver) {
      
      return receiver.reference;
    }
    
    public static Event.Thread getThread(final MethodCall receiver) {
      
      return receiver.thread;
    }
    
    @Override
    public int hashCode() {
      
      return hashCode;
    }
  }
  
  public static final class Wrapper {
    
    @Nullable
    private MethodCall call;
    
    @Nullable
    private Object event;
    
    private long timestamp;
    
    /**
     * At most 20 released wrappers are kept for reuse; beyond that obtain allocates new ones.
     */
    @NonNull
    private static final Pools.SynchronizedPool<Wrapper> POOL = new Pools.SynchronizedPool<>(20);
    
    private Wrapper(@NonNull final MethodCall call, @NonNull final Object message, final long timestamp) {
      
      this.call = call;
      this.event = message;
      this.timestamp = timestamp;
    }
    
    public static Wrapper obtain(@NonNull final MethodCall call, @NonNull final Object event) {
      
      // Taken at post time so the invoke log shows queue delay in milliseconds.
      final long timestamp = SystemClock.elapsedRealtime();
      final Wrapper wrapper = POOL.acquire();
      if (wrapper != null) {
        
        wrapper.call = call;
        wrapper.event = event;
        wrapper.timestamp = timestamp;
        return wrapper;
      }
      
      return new Wrapper(call,
                         event,
                         timestamp);
    }
    
    public static MethodCall getCall(final Wrapper wrapper) {
      
      return wrapper.call;
    }
    
    public static Object getEvent(final Wrapper wrapper) {
      
      return wrapper.event;
    }
    
    public static long getTimestamp(final Wrapper wrapper) {
      
      return wrapper.timestamp;
    }
    
    public void recycle() {
      
      // Cleared before release, so a thread that acquires it next never sees its fields reset.
      this.call = null;
      this.event = null;
      this.timestamp = 0;
      POOL.release(this);
    }
  }
  
  /**
   * {@link Handler} subclass that is used to dispatch event on registered listeners methods
   *
   * @see #EventBus()
   * @see #EventBus(Looper)
   * @see #EventBus(Looper, Looper)
   * @see #handlerBg
   * @see #handlerUi
   */
  public final class InvokeHandler extends Handler {
    
    private InvokeHandler(@NonNull final Looper looper) {
      
      super(looper);
    }
    
    private void invoke(@NonNull final Wrapper wrapper) {
      
      final Object event = Wrapper.getEvent(wrapper);
      final MethodCall call = Wrapper.getCall(wrapper);
      if (event != null && call != null) {
        
        if (log.d()) {
          log.d(logMethodInvoke(wrapper,
                                call,
                                event));
        }
        
        try {
          
          call.invoke(event);
        } catch (final Exception throwable) {
          // Reflection wraps a receiver's own exception in InvocationTargetException, so the cause
          // is what gets logged.
          log.e("Exception detected while invoking the Event receiver method!", throwable.getCause());
          final Object message = event;
          // An ExceptionEvent whose receiver throws is not rewrapped, which stops an endless chain
          // of exception posts.
          if (message instanceof ExceptionEvent) {
            log.i("ExceptionEvent throws an Error, do not re-create an ExceptionEvent...");
          } else {
            // Posting from the handler takes the bus lock on this looper thread.
            EventBus.this.post(new ExceptionEvent<>(throwable,
                                      message,
                                      MethodCall.getMethod(call),
                                      MethodCall.getReference(call).get()));
          }
        }
      }
    }
    
    @Override
    public void handleMessage(final Message message) {
      
      super.handleMessage(message);
      
      Object object = message.obj;
      // Messages not holding a Wrapper are ignored, so other messages on this handler pass
      // through.
      if (object instanceof Wrapper) {
        
        /*
         * Invoke the given receiver method.
         */
        final Wrapper wrapper = (Wrapper) object;
        invoke(wrapper);
        // Recycled after invoke returns, including when the receiver threw.
        wrapper.recycle();
      }
    }
  }
}
