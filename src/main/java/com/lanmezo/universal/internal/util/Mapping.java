/*
 * Two-way lookup between keys and values, kept in two hash maps that each add call updates
 * together.
 */
package com.lanmezo.universal.internal.util;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;

public class Mapping<K, V> {

  private final HashMap<K, V> keyToValue = new HashMap<>();
  private final HashMap<V, K> valueToKey = new HashMap<>();

  public void add(K key, V value) {
    keyToValue.put(key, value);
    valueToKey.put(value, key);
  }

  /**
   * Aliases go only into the reverse map, so getKey(alias) returns key while getValue(key) still
   * returns value.
   */
  public void add(K key, V value, @NonNull Collection<V> aliases) {
    keyToValue.put(key, value);
    valueToKey.put(value, key);

    for(V alias : aliases) {
      valueToKey.put(alias, key);
    }
  }

  public K getKey(V value) {
    return valueToKey.get(value);
  }

  public V getValue(K key) {
    return keyToValue.get(key);
  }

}
