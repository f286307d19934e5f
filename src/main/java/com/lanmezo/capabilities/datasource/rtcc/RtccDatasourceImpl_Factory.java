/*
 * Supplies RtccDatasourceImpl objects through Dagger's Factory interface, and shares one factory
 * object that lives in a nested holder class.
 */
package com.lanmezo.capabilities.datasource.rtcc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RtccDatasourceImpl_Factory implements Factory<RtccDatasourceImpl> {
    @Override
    public RtccDatasourceImpl get() {
        // Each call builds a new datasource, because the factory keeps no instance; any reuse has
        // to come from a provider that wraps it.
        return newInstance();
    }

    public static RtccDatasourceImpl_Factory create() {
        // The JVM initialises InstanceHolder on first access, so the shared factory is created
        // lazily and exactly once.
        return InstanceHolder.INSTANCE;
    }

    public static RtccDatasourceImpl newInstance() {
        return new RtccDatasourceImpl();
    }

    public static final class InstanceHolder {
        static final RtccDatasourceImpl_Factory INSTANCE = new RtccDatasourceImpl_Factory();
    }
}
