/*
 * Callback that receives one sentence string together with an integer position.
 */
package net.midanex.sdk.event;

public interface LiveTranslationNewSentence {
  
  void newSentence(String sentence, int position);
  
}
