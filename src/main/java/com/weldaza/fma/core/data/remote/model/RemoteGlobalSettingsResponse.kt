package com.weldaza.fma.core.data.remote.model

data class RemoteGlobalSettingsResponse(val enabled: Boolean = false,
                                        val versionState: String? = null)
