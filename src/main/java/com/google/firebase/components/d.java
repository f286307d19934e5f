/*
 * Provider whose get forwards its single stored object, cast to ComponentRegistrar for selectors 0
 * and 1 or to String otherwise, to one of three static methods.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class d implements Provider {
    public final int a;

    public final Object b;

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        Object obj = this.b;
        switch (this.a) {
            case 0:
                return ComponentRuntime.b((ComponentRegistrar) obj);
            case 1:
                return ComponentRuntime.Builder.a((ComponentRegistrar) obj);
            // A wrong object type surfaces as ClassCastException at get, not at construction.
            default:
                return ComponentDiscovery.a((String) obj);
        }
    }

    public d(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }
}
