/*
 * Declares two no-argument callbacks, driven and standalone, that implementers must provide.
 */
package net.midanex.sdk.event;

public interface AnnotationTypeCommand {
  void driven();
  
  void standalone();
}
