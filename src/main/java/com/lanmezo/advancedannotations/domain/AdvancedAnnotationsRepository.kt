/*
 * Supplies the settings list asynchronously through an RxJava Single.
 */
package com.lanmezo.advancedannotations.domain

import com.lanmezo.advancedannotations.domain.settings.Setting

import io.reactivex.rxjava3.core.Single

internal interface AdvancedAnnotationsRepository {
    fun fetchSettings(): Single<List<Setting>>
}
