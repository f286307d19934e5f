/*
 * Marker interface with no members; toJavaScript picks the serialization from the concrete type.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions

interface ResultEntity
