/*
 * Creates the media3 database provider backed by ExoPlayerDbHelper. It uses the app Context
 * resolved from the SDK components, so those components must already exist when the provider is
 * invoked.
 */
package ru.elsator

import android.content.Context
import androidx.annotation.Keep
import androidx.media3.database.DefaultDatabaseProvider

@Keep
internal object DatabaseProviderFactory : () -> DefaultDatabaseProvider {

    override operator fun invoke() = DefaultDatabaseProvider(
        ExoPlayerDbHelper(SdkInitializer.requireComponents().getProperty(Context::class)),
    )
}
