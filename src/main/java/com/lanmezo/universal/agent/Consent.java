/*
 * Maps the agent-consents included resource. Its getters expose the nested Attributes under
 * UI-facing names: linkUrl reads eula-link, version reads eula-version, positiveButton reads
 * accept-label and negativeButton reads decline-label. createdAt and updatedAt are parsed but have
 * no getter.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

public class Consent implements JsonApi.Included {

  public static final String TYPE = "agent-consents";

  @Json(name = "type")
  final String type;

  @Json(name = "id")
  final String id;

  @Json(name = "attributes")
  final Attributes attributes;

  /**
   * attributes is stored as given; if it is null, every attribute getter throws
   * NullPointerException.
   */
  public Consent(String id, Attributes attributes) {
    this.type = TYPE;
    this.id = id;
    this.attributes = attributes;
  }

  @Nullable
  public String copyright() {
    return attributes.copyright;
  }

  @Nullable
  public String description() {
    return attributes.description;
  }

  @Override
  @NonNull
  public String id() {
    return id;
  }

  @Nullable
  public String language() {
    return attributes.language;
  }

  @Nullable
  public String linkLabel() {
    return attributes.linkLabel;
  }

  @Nullable
  public String linkUrl() {
    return attributes.eulaLink;
  }

  @Nullable
  public String negativeButton() {
    return attributes.declineLabel;
  }

  @Nullable
  public String positiveButton() {
    return attributes.acceptLabel;
  }

  @Nullable
  public String title() {
    return attributes.title;
  }

  /**
   * Returns the constant, not the type field, so the result is TYPE even if the parsed field held
   * something else.
   */
  @Override
  @NonNull
  public String type() {
    return TYPE;
  }

  @Nullable
  public String version() {
    return attributes.eulaVersion;
  }

  public static class Attributes {

    @Json(name = "title")
    String title;

    @Json(name = "description")
    String description;

    @Json(name = "link-label")
    String linkLabel;

    @Json(name = "eula-link")
    String eulaLink;

    @Json(name = "eula-version")
    String eulaVersion;

    @Json(name = "accept-label")
    String acceptLabel;

    @Json(name = "decline-label")
    String declineLabel;

    @Json(name = "copyright")
    String copyright;

    /**
     * Moshi has no built-in Date adapter, so parsing these two fields needs one registered on the
     * Moshi instance.
     */
    @Json(name = "created-at")
    Date createdAt;

    @Json(name = "updated-at")
    Date updatedAt;

    @Json(name = "language")
    String language;
  }

}
