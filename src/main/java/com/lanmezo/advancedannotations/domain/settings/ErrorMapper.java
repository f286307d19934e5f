/*
 * Maps an error from a fetch to that fetch's own error result, as an RxJava Function. Variant 0
 * goes to the annotation-settings handler; every other value, negatives included, goes to the
 * language handler.
 */
package com.lanmezo.advancedannotations.domain.settings;

import com.lanmezo.livetranslation.domain.FetchLanguages;

import io.reactivex.rxjava3.functions.Function;

public final class ErrorMapper implements Function {
    // Selects which fetch's error handler is applied.
    public final int variant;

    public ErrorMapper(int i) {
        this.variant = i;
    }

    @Override // io.reactivex.rxjava3.functions.Function
    public final Object apply(Object obj) {
        // The input is cast to Throwable, so any other input type throws ClassCastException before
        // a handler runs.
        switch (this.variant) {
            case 0:
                return FetchAnnotationSettings.mapError((Throwable) obj);
            default:
                return FetchLanguages.mapError((Throwable) obj);
        }
    }
}
