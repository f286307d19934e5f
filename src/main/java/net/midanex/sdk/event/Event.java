package net.midanex.sdk.event;

import androidx.annotation.NonNull;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mark a method as an @Event that can be registered as a receiver by an {@link EventBus} and that
 * will be invoked whenever it is {@link EventBus#post(Object) posted} to the {@link EventBus}.
 * <p>The event bus calls every method annotated with @Event that takes a single argument matching
 * the event type.
 * These methods can also optionally specify which thread they should run on
 * (see {@link #thread()}).
 *
 * @see EventBus#register(Object)
 * @see EventBus#unregister(Object)
 * @see EventBus#post(Object)
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@SuppressWarnings("unused")
public @interface Event {
  
  /**
   * Specifies the {@link Thread} from which the event receiver will be called.
   */
  enum Thread {
    
    /**
     * The @Event receiver method will be called from the {@link Thread thread}
     * {@link EventBus#EventBus(Looper) the bus was instantiated with} (default)
     *
     * @see EventBus#EventBus(Looper)
     * @see EventBus#EventBus()
     */
    MAIN,
    
    /**
     * The @Event receiver method will be called from a background {@link Thread thread}
     */
    BACKGROUND,
  }
  
  /**
   * Specify the {@link Thread} from which this method will be called. By default the method will
   * be called from the {@link Thread thread} to which its {@link EventBus} was instantiated with.
   *
   * @see Thread
   * @see EventBus#EventBus(Looper)
   * @see EventBus#EventBus()
   */
  @NonNull
  Thread thread() default Thread.MAIN;
}
