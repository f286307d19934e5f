package com.lanmezo.meeting.ui

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes the primary-constructor property, so lensFacing must stay there to survive
 * parceling.
 */
@Parcelize
class MeetingParameters private constructor(
        // Id of any supported front camera of your choice
        val lensFacing: String?
) : Parcelable {
    //@formatter:off
    data class Builder(
            var lensFacing: String? = null
    ) {

        /**
         * Builder calls can chain, and lensFacing may be left unset, giving a null in the built
         * parameters.
         */
        fun lensFacing(lensFacing:String) = apply { this.lensFacing = lensFacing }
        fun build(): MeetingParameters {
            return MeetingParameters(
                    lensFacing
            )
        }
    }
    //@formatter:on
}
