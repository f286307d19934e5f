/*
 * Runnable that stores two objects and a selector, and on run casts them and forwards them to a
 * ComponentRuntime or EventBus static method picked by the selector.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class b_2 implements Runnable {
    public final int a;

    public final Object c;

    public final Object b;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.a;
        Object obj = this.b;
        Object obj2 = this.c;
        switch (i) {
            case 0:
                ComponentRuntime.d((OptionalProvider) obj2, (Provider) obj);
                return;
            case 1:
                ComponentRuntime.c((LazySet) obj2, (Provider) obj);
                return;
            default:
                EventBus.a((Map.Entry) obj2, (Event) obj);
                return;
        }
    }

    /**
     * The first argument lands in c and the second in b, so run treats the first as the
     * OptionalProvider, LazySet or Map.Entry; a wrong type fails with ClassCastException only when
     * run executes.
     */
    public b_2(Object obj, Object obj2, int i) {
        this.a = i;
        this.c = obj;
        this.b = obj2;
    }
}
