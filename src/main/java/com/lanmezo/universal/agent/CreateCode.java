/*
 * Describes a code to be created, as an immutable request built through one static factory per
 * medium. email and sms require a recipient, while url sets none. Only the SMS builder can set a
 * country code; any builder can set a reference. build() passes the builder's fields to the
 * private constructor.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CreateCode {

  public enum Media {
    SMS, EMAIL, URL
  }

  /**
   * countryCode can be set only through SmsBuilder, so email and url requests always carry null
   * for it.
   */
  public static class Builder {

    @Nullable
    final String recipient;

    @NonNull
    final Media media;

    @Nullable
    String reference;

    @Nullable
    String countryCode;

    @NonNull
    final Usecase usecase;

    public Builder(@NonNull Media media, @NonNull Usecase usecase, @Nullable String recipient) {
      this.media = media;
      this.usecase = usecase;
      this.recipient = recipient;
    }

    public CreateCode build() {
      return new CreateCode(media, usecase, recipient, reference, countryCode);
    }

    public Builder reference(String reference) {
      this.reference = reference;
      return this;
    }
  }

  public static class SmsBuilder extends Builder {

    public SmsBuilder(@NonNull Usecase usecase, @NonNull String recipient) {
      super(Media.SMS, usecase, recipient);
    }

    public SmsBuilder countryCode(@Nullable String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    /**
     * This override narrows the return type so a chain stays an SmsBuilder, for example sms(u,
     * r).reference(x).countryCode(c).
     */
    @Override
    public SmsBuilder reference(@Nullable String reference) {
      super.reference(reference);
      return this;
    }
  }

  public static Builder email(@NonNull Usecase usecase, @NonNull String recipient) {
    return new Builder(Media.EMAIL, usecase, recipient);
  }

  public static SmsBuilder sms(@NonNull Usecase usecase, @NonNull String recipient) {
    return new SmsBuilder(usecase, recipient);
  }

  public static Builder url(@NonNull Usecase usecase) {
    return new Builder(Media.URL, usecase, null);
  }

  @Nullable
  final String recipient;

  @NonNull
  final Media media;

  @NonNull
  final Usecase usecase;

  @Nullable
  final String countryCode;

  @Nullable
  final String reference;

  /**
   * The parameter order differs from the field order. build() passes reference before countryCode,
   * and since both are nullable Strings, swapping them would still compile.
   */
  private CreateCode(@NonNull Media media, @NonNull Usecase usecase, @Nullable String recipient, @Nullable String reference, @Nullable String countryCode) {
    this.media = media;
    this.usecase = usecase;
    this.recipient = recipient;
    this.countryCode = countryCode;
    this.reference = reference;
  }

  /**
   * There is no countryCode getter; code in this package reads the field directly.
   */
  public Media media() {
    return media;
  }

  public String recipient() {
    return recipient;
  }

  public String reference() {
    return reference;
  }

  public Usecase usecase() {
    return usecase;
  }
}
