/*
 * Resolves a deserialized identity response into typed objects by matching relationship linkages,
 * and the classes of elements, against the response's included array. extract is the entry point.
 * It unwraps the identity, and only when both relationships and included exist does it run each
 * extract helper over the same array, keeping the results in final fields. Consent, code and
 * usecases follow specific linkages, while provider customizations, AR overlay models and
 * integration scopes gather every included element of their class. Usecase extraction also writes
 * a computed hash into the ACD usecase it keeps.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComposeHelpers;

@SuppressWarnings({"WeakerAccess", "unused", "EnhancedSwitchMigration"})
class IdentityExtractor {
    @Nullable
    final Consent consent;

    @Nullable
    final JsonApi.Included[] included;

    @NonNull
    final Identity identity;

    @Nullable
    final List<Usecase> usecases;

    @Nullable
    final Code code;

    @Nullable
    final List<ProviderCustomization> providerCustomizations;

    @Nullable
    final List<ArOverlayModel> arOverlayModels;

    @Nullable
    final List<IntegrationScope> integrationScopes;

    private IdentityExtractor(@NonNull Identity identity, @Nullable JsonApi.Included[] included, @Nullable Consent consent, @Nullable List<Usecase> usecases, @Nullable Code code, @Nullable List<ProviderCustomization> providerCustomizations, @Nullable List<ArOverlayModel> arOverlayModels, @Nullable List<IntegrationScope> integrationScopes) {
        this.included = included;
        this.identity = identity;
        this.consent = consent;
        this.usecases = usecases;
        this.code = code;
        this.providerCustomizations = providerCustomizations;
        this.arOverlayModels = arOverlayModels;
        this.integrationScopes = integrationScopes;
    }

    // Returns null when the wrapper or its unwrapped identity is null. When relationships or
    // included is missing, it still returns an extractor holding the identity and included array,
    // but with every derived field null rather than empty.
    @Nullable
    public static IdentityExtractor extract(@Nullable JsonApi.Wrapper<Identity> identity) {
        Identity unwrapped = JsonApi.Wrapper.unwrap(identity);

        if (identity == null || unwrapped == null)
            return null;

        Identity.Relationships relationships = unwrapped.relationships;
        JsonApi.Included[] included = identity.included();

        if (relationships == null || included == null)
            return new IdentityExtractor(unwrapped, included, null, null, null, null, null, null);

        Consent consent = extractConsent(relationships, included);
        List<Usecase> usecases = extractUsecases(relationships, included);
        Code code = extractCode(relationships, included);
        List<ProviderCustomization> providerCustomizations = extractProviderCustomizations(relationships, included);
        List<ArOverlayModel> arOverlayModels = extractArOverlayModels(relationships, included);
        List<IntegrationScope> integrationScopes = extractIntegrationScopes(relationships, included);

        return new IdentityExtractor(unwrapped, included, consent, usecases, code, providerCustomizations, arOverlayModels, integrationScopes);
    }

    // Takes every ArOverlayModel in included, in array order, regardless of the relationships.
    // When there are none it returns an empty list, never null.
    private static List<ArOverlayModel> extractArOverlayModels(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        List<ArOverlayModel> arOverlayModels = new ArrayList<>();

        for (JsonApi.Included element : included) {
            if (element instanceof ArOverlayModel)
                arOverlayModels.add((ArOverlayModel) element);
        }

        return arOverlayModels;
    }

    // Returns the first included element that the pincode linkage matches, wrapped in a new Code.
    // The hit is cast to Pincode, so a match of any other class throws ClassCastException. Returns
    // null with no pincode linkage or no match.
    @Nullable
    private static Code extractCode(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage pincode = JsonApi.Wrapper.unwrap(relationships.pincode);

        if (pincode == null)
            return null;

        for (JsonApi.Included include : included) {
            if (pincode.matches(include))
                return new Code((Pincode) include);
        }

        return null;
    }

    // Uses the same first-match search as extractCode, casting the hit to Consent. Returns null
    // with no consent linkage or no match.
    @Nullable
    private static Consent extractConsent(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage consent = JsonApi.Wrapper.unwrap(relationships.consent);

        if (consent == null)
            return null;

        for (JsonApi.Included include : included) {
            if (consent.matches(include))
                return (Consent) include;
        }

        return null;
    }

    // Gathers every IntegrationScope in included, in array order; the result is empty, never null,
    // when none exist.
    private static List<IntegrationScope> extractIntegrationScopes(Identity.Relationships relationships, JsonApi.Included[] included) {
        List<IntegrationScope> integrationScopes = new ArrayList<>();

        for (JsonApi.Included element : included) {
            if (element instanceof IntegrationScope)
                integrationScopes.add((IntegrationScope) element);
        }

        return integrationScopes;
    }

    // Gathers every ProviderCustomization in included. Despite the Nullable mark, it always
    // returns a list, possibly empty.
    @Nullable
    private static List<ProviderCustomization> extractProviderCustomizations(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        List<ProviderCustomization> providerCustomizations = new ArrayList<>();

        for (JsonApi.Included element : included) {
            if (element instanceof ProviderCustomization)
                providerCustomizations.add((ProviderCustomization) element);
        }

        return providerCustomizations;
    }

    // Returns null only when there is no usecases linkage. Otherwise it keeps included usecases
    // whose id was linked directly or equals the guest product's usecase, then filters them by
    // call distribution. CODE usecases are kept unchanged, ACD ones only when they are the guest
    // usecase, and others or a null distribution are dropped.
    @Nullable
    private static List<Usecase> extractUsecases(@NonNull Identity.Relationships relationships, @NonNull JsonApi.Included[] included) {
        JsonApi.Linkage[] usecaseLinkages = JsonApi.Wrapper.unwrap(relationships.usecases);

        if (usecaseLinkages == null)
            return null;

        List<String> usecaseIds = new ArrayList<>();

        // Only linkages of type usecases contribute ids; other types in the array are skipped.
        for (JsonApi.Linkage linkage : usecaseLinkages) {
            if (linkage.is("usecases"))
                usecaseIds.add(linkage.id());
        }

        JsonApi.Linkage guestProduct = JsonApi.Wrapper.unwrap(relationships.guestProduct);
        JsonApi.Linkage guestLanguage = JsonApi.Wrapper.unwrap(relationships.guestLanguage);
        JsonApi.Linkage guestLocation = JsonApi.Wrapper.unwrap(relationships.guestLocation);
        Product product = null;
        Language language = null;
        Location location = null;

        // A single pass finds the guest product, language and location. The null checks keep the
        // first match of each and ignore any later one.
        for (JsonApi.Included include : included) {
            if (include instanceof Product) {
                if (guestProduct != null && product == null) {
                    Product prod = (Product) include;

                    if (guestProduct.matches(prod))
                        product = prod;
                }
            } else if (include instanceof Language) {
                if (guestLanguage != null && language == null) {
                    Language lang = (Language) include;

                    if (guestLanguage.matches(lang))
                        language = lang;
                }
            } else if (include instanceof Location) {
                if (guestLocation != null && location == null) {
                    Location loc = (Location) include;

                    if (guestLocation.matches(loc))
                        location = loc;
                }
            }
        }

        // guestUsecase can be non-null only when product was found, which is why the ACD branch
        // below can read product.attributes directly.
        JsonApi.Linkage guestUsecase = null;
        Product.Relationships productRelationships = product != null ? product.relationships : null;

        if (productRelationships != null)
            guestUsecase = JsonApi.Wrapper.unwrap(productRelationships.usecase);

        if (guestUsecase != null)
            usecaseIds.add(guestUsecase.id());

        List<Usecase> usecases = new ArrayList<>();

        for (JsonApi.Included include : included) {
            if (include instanceof Usecase) {
                Usecase usecase = (Usecase) include;

                if (usecaseIds.contains(usecase.id)) {
                    Usecase.CallDistribution distribution = usecase.callDistribution();

                    if (distribution != null) {
                        switch (distribution) {
                            // After adding, control falls through into default and breaks. ACD
                            // sits after default, so it is reached only through its own label.
                            case CODE:
                                usecases.add(usecase);
                            default:
                                break;
                            case ACD:
                                // An ACD usecase other than the guest product's usecase is
                                // skipped, even if its id was linked directly.
                                if (guestUsecase == null || !guestUsecase.matches(usecase))
                                    break;

                                String hashValue = product.attributes.hashValue;

                                // With a language or a location, the product hash, the language
                                // code and the location id are joined by commas, with -1 standing
                                // for whichever is absent. For example, hash h1, code en and no
                                // location give h1,en,-1. With neither, the product hash is used
                                // unchanged.
                                if (language != null || location != null) {
                                    hashValue = ComposeHelpers.newBuilderAppend(ComposeHelpers.newBuilderAppend(hashValue, ",").append(language != null ? language.attributes.code : "-1").toString(), ",").append(location != null ? location.id : "-1").toString();
                                }

                                // Writes into the included Usecase itself, so every holder of that
                                // element sees the new hash.
                                usecase.attributes.hashValue = hashValue;

                                usecases.add(usecase);
                        }
                    }
                }
            }
        }

        return usecases;
    }
}
