/*
 * Assembles a component that fills an Rtcc object's analytics repository. The builder must receive
 * a non-null LanmeZoComponent before build, which then returns an RtccComponentImpl. Calling
 * inject on that component hands Rtcc a new AnalyticsRepositoryImpl, built over a new
 * AnalyticsUploadDatasourceImpl whose upload API comes from a static module provider.
 */
package net.midanex.sdk.di;

import com.lanmezo.analytics.AnalyticsRepositoryImpl;
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadDatasourceImpl;
import com.lanmezo.analytics.di.AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory;
import com.lanmezo.core.di.LanmeZoComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Rtcc_MembersInjector;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerRtccComponent {
  private DaggerRtccComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder lanmeZoComponent(LanmeZoComponent component) {
      // Null is rejected here at once, so a bad argument fails at this setter rather than later at
      // build.
      this.lanmeZoComponent = Preconditions.checkNotNull(component);
      return this;
    }

    public RtccComponent build() {
      // Fails when lanmeZoComponent was never set, so build cannot yield a component without its
      // dependency.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new RtccComponentImpl(lanmeZoComponent);
    }
  }

  public static final class RtccComponentImpl implements RtccComponent {
    private final RtccComponentImpl rtccComponentImpl = this;

    /**
     * The LanmeZoComponent parameter is accepted but not stored; nothing below reads from it.
     */
    private RtccComponentImpl(LanmeZoComponent lanmeZoComponentParam) {
    }

    /**
     * A fresh repository and datasource are created on every call and nothing is cached, so two
     * inject calls give two separate repositories.
     */
    private AnalyticsRepositoryImpl analyticsRepositoryImpl() {
      return new AnalyticsRepositoryImpl(analyticsUploadDatasourceImpl());
    }

    private AnalyticsUploadDatasourceImpl analyticsUploadDatasourceImpl() {
      // The upload API is taken from the static module provider, not from the LanmeZoComponent.
      return new AnalyticsUploadDatasourceImpl(AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory.provideAnalyticsUploadApi$analytics_release());
    }

    @Override
    public void inject(Rtcc rtcc) {
      injectRtcc(rtcc);
    }

    /**
     * Sets the repository on the given instance and returns that same instance.
     */
    private Rtcc injectRtcc(Rtcc instance) {
      Rtcc_MembersInjector.injectAnalyticsRepository(instance, analyticsRepositoryImpl());
      return instance;
    }
  }
}
