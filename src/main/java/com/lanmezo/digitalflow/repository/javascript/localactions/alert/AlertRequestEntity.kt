/*
 * Gson model of an alert request from JavaScript: a callback string plus parameters whose alert
 * id, title, message and action list may each be absent.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.alert

import com.google.gson.annotations.SerializedName

/**
 * Entity that represents the Alert request coming from the Javascript
 */
data class AlertRequestEntity(
  @SerializedName("callback")
  val callback: String,
  @SerializedName("parameters")
  val parameters: Parameters
) {

  data class Parameters(
    @SerializedName("alertId")
    val alertId: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("actions")
    val actions: List<Action>?
  )

  /**
   * Unlike the parameters, each action's label, style and id are declared non-null.
   */
  data class Action(
    @SerializedName("label")
    val label: String,
    @SerializedName("style")
    val style: String,
    @SerializedName("id")
    val id: String
  )
}
