/*
 * Remote check result: an enabled flag, the version state as raw text and optional global
 * settings. No field carries a Gson name.
 */
package com.weldaza.fma.core.data.remote.model

import com.weldaza.fma.model.WapGlobalSettings

data class RemoteGlobalSettingsResponse(val enabled: Boolean = false,
                                        val versionState: String? = null,
                                        val settings: WapGlobalSettings? = null)
