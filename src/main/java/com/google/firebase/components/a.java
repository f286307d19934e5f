/*
 * ComponentFactory holding one captured object and a selector; create passes the object and the
 * container to one of three static Component methods chosen by the selector.
 */
package com.google.firebase.components;

public final class a implements ComponentFactory {
    public final int a;

    public final Object b;

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        Object obj = this.b;
        switch (this.a) {
            case 0:
                return Component.c(obj, componentContainer);
            case 1:
                return Component.a(obj, componentContainer);
            // Selectors other than 0 and 1, negatives included, all land here.
            default:
                return Component.b(obj, componentContainer);
        }
    }

    public a(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }
}
