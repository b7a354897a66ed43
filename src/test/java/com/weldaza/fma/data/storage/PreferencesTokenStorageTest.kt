/*
 * Saves a token through one PreferencesTokenStorage and reads it through new instances over the
 * same "tokens" preferences file. The values therefore come from the stored preferences, not from
 * any one instance.
 */
package com.weldaza.fma.data.storage

import android.app.Application
import auth.token.model.Token
import com.google.gson.Gson
import com.weldaza.fma.data.serialization.GsonTokenConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferencesTokenStorageTest {
    private fun storage() = PreferencesTokenStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("tokens", 0), GsonTokenConverter(Gson()), "token_key")

    @Test
    fun aSavedTokenIsReadBackByANewStorageAndClearedByNull() {
        val token = Token("access-1", 3600, "refresh-1", "urn:mboframeworkapi", "Bearer", 1_800_000_000_000, "100001")
        storage().saveToken(token)

        assertEquals(token.accessToken, storage().token?.accessToken)
        assertEquals(token.refreshToken, storage().token?.refreshToken)
        assertEquals(token.timeInMillis, storage().token?.timeInMillis)
        storage().saveToken(null)
        // Saving null removes the stored token, so a fresh storage reads null.
        assertNull(storage().token)
    }
}
