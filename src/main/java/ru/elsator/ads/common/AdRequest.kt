/*
 * Collects targeting options for one ad placement through a fluent Builder and freezes them into
 * an AdRequest; the private constructor leaves build() as the only way to create one. Each setter
 * stores its value and returns the same Builder, so calls chain, and a later call for the same
 * option overwrites the earlier one. build() packs everything into AdParams, which loaders read
 * together with placementId.
 */
package ru.elsator.ads.common

import android.location.Location
import androidx.annotation.Keep
import ru.elsator.domain.common.AdParams

@Keep
class AdRequest private constructor(
    internal val placementId: Int,
    internal val adParams: AdParams
) {

    @Keep
    enum class Gender {
        FEMALE, MALE,
    }

    @Keep
    class Builder(private val placementId: Int) {

        private var location: Location? = null
        private var gender: Gender? = null
        private var age: Int? = null
        private var extraParams: Map<String, Any?>? = null
        private var extensions: Map<String, Any?>? = null
        private var isNightMode = false

        fun setLocation(location: Location): Builder {
            this.location = location
            return this
        }

        fun setAge(age: Int): Builder {
            this.age = age
            return this
        }

        fun setGender(gender: Gender): Builder {
            this.gender = gender
            return this
        }

        /**
         * Passing null clears previously set extra parameters; the Builder keeps the map reference
         * as given.
         */
        fun setExtraParams(extraParams: Map<String, Any?>?): Builder {
            this.extraParams = extraParams
            return this
        }

        fun setExtensions(extensions: Map<String, Any?>?): Builder {
            this.extensions = extensions
            return this
        }

        /**
         * Becomes the isNightMode flag of AdParams.
         */
        fun enableDarkTheme(enable: Boolean): Builder {
            isNightMode = enable
            return this
        }

        fun build(): AdRequest {
            val adParams = AdParams(
                location,
                gender,
                age,
                extraParams,
                extensions,
                isNightMode
            )

            return AdRequest(placementId, adParams)
        }
    }

}
