/*
 * Holds a flattened local snapshot of a Pincode: its id becomes value, its attributes are copied,
 * and its relationship linkages are reduced to plain ids. The resent and deleted flags are
 * client-side state that never comes from the Pincode. applyState copies them over from an older
 * snapshot that has the same value and usecaseId. canBeResent combines media with resent.
 */
package com.lanmezo.universal.agent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Code {

  public enum Media {
    @Json(name = "sms") SMS,
    @Json(name = "email") EMAIL,
    @Json(name = "url") URL
  }

  @Json(name = "value")
  final String value;

  @Json(name = "mpi")
  @Nullable final String mpi;

  @Json(name = "reference")
  @Nullable final String reference;

  @Json(name = "recipient")
  @Nullable final String recipient;

  @Json(name = "url")
  final String url;

  @Json(name = "media")
  @Nullable Media media;

  @Json(name = "usecase")
  final String usecaseId;

  /**
   * Both flags start false and change only through applyState.
   */
  @Json(name = "deleted")
  boolean deleted;

  @Json(name = "resent")
  boolean resent;

  @Json(name = "caseReportId")
  @Nullable String caseReportId;

  public Code(@NonNull Pincode pincode) {
    value = pincode.id;
    mpi = pincode.attributes.mpi;
    reference = pincode.attributes.reference;
    recipient = pincode.attributes.recipient;
    url = pincode.attributes.url;
    // The Pincode media constants are mapped by name onto this Media. A null pincode media throws
    // NullPointerException at this switch, and any constant outside the three cases leaves media
    // null.
    switch (pincode.attributes.media) {
      case SMS:
        media = Media.SMS;
        break;
      case EMAIL:
        media = Media.EMAIL;
        break;
      case URL:
        media = Media.URL;
        break;
    }
    // A missing usecase or case-report linkage leaves the matching id null instead of failing.
    final JsonApi.Linkage usecase = JsonApi.Wrapper.unwrap(pincode.relationships.usecase);
    usecaseId = usecase != null ? usecase.id() : null;
    final JsonApi.Linkage caseReport = JsonApi.Wrapper.unwrap(pincode.relationships.caseReport);
    caseReportId = caseReport != null ? caseReport.id() : null;
  }

  /**
   * Flags are copied only when state has the same value and usecaseId as this snapshot; a null or
   * different state changes nothing.
   */
  public void applyState(@Nullable Code state) {
    if (state != null && correspondsTo(state)) {
      resent = state.resent;
      deleted = state.deleted;
    }
  }

  /**
   * Only SMS or EMAIL codes that are not yet resent qualify. For example, an SMS code with resent
   * true gives false, and a URL code or one with null media always gives false.
   */
  public boolean canBeResent() {
    if (media()== null) {
      return false;
    } else {
      switch (media) {
        case SMS:
        case EMAIL:
          return !isResent();
        default:
          return false;
      }
    }
  }

  @Nullable
  public String caseReportId() {
    return caseReportId;
  }

  /**
   * Two codes match on value and usecaseId alone. TextUtils.equals treats two nulls as equal, so
   * two codes with null usecaseIds and the same value still correspond.
   */
  public boolean correspondsTo(@Nullable Code code) {
    if (code == null) {
      return false;
    } else if (TextUtils.equals(code.value(), value())) {
      if (TextUtils.equals(code.usecaseId(), usecaseId())) {
        return true;
      }
    }
    return false;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isResent() {
    return resent;
  }

  @Nullable
  public Media media() {
    return media;
  }

  @Nullable
  public String mpi() {
    return mpi;
  }

  @Nullable
  public String recipient() {
    return recipient;
  }

  @Nullable
  public String reference() {
    return reference;
  }

  public String url() {
    return url;
  }

  public String usecaseId() {
    return usecaseId;
  }

  public String value() {
    return value;
  }
}
