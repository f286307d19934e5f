/*
 * Builds the app's dependency graph: factory() returns a Factory whose create(Application) rejects
 * a null app and builds LanmeZoComponentImpl with a new CoreModule. The component keeps the module
 * and application for its lifetime. context() goes to the module on every call, while the
 * lifecycle callbacks come from a memoized provider that the constructor sets up before any
 * accessor can run.
 */
package com.lanmezo.core.di;

import android.app.Application;
import android.content.Context;

import com.lanmezo.core.util.LanmezoActivityLifecycleCallbacks;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerLanmeZoComponent {
  private DaggerLanmeZoComponent() {
  }

  public static LanmeZoComponent.Factory factory() {
    return new Factory();
  }

  public static final class Factory implements LanmeZoComponent.Factory {
    private Factory() {
    }

    @Override
    public LanmeZoComponent create(Application app) {
      // A null Application fails here, before any module or component is built.
      Preconditions.checkNotNull(app);
      return new LanmeZoComponentImpl(new CoreModule(), app);
    }
  }

  public static final class LanmeZoComponentImpl implements LanmeZoComponent {
    private final CoreModule coreModule;

    private final Application application;

    private final LanmeZoComponentImpl lanmeZoComponentImpl = this;

    private Provider<LanmezoActivityLifecycleCallbacks> provideLanmezoActivityLifecycleCallbacksProvider;

    private LanmeZoComponentImpl(CoreModule coreModuleParam, Application applicationParam) {
      this.coreModule = coreModuleParam;
      this.application = applicationParam;
      // This call must stay after the field assignments and inside the constructor, or
      // lanmezoActivityLifecycleCallbacks would dereference a null provider.
      initialize(coreModuleParam, applicationParam);

    }

    private void initialize(final CoreModule coreModuleParam, final Application applicationParam) {
      // DoubleCheck memoizes the factory, so every call to lanmezoActivityLifecycleCallbacks
      // returns the same instance for this component's lifetime.
      this.provideLanmezoActivityLifecycleCallbacksProvider = DoubleCheck.provider(CoreModule_ProvideLanmezoActivityLifecycleCallbacksFactory.create(coreModuleParam));
    }

    @Override
    public Context context() {
      // Nothing is cached at this level; each call passes the stored module and application to the
      // static provide method.
      return CoreModule_ProvideContextFactory.provideContext(coreModule, application);
    }

    @Override
    public LanmezoActivityLifecycleCallbacks lanmezoActivityLifecycleCallbacks() {
      // Repeated calls return the instance created on the first call.
      return provideLanmezoActivityLifecycleCallbacksProvider.get();
    }
  }
}
