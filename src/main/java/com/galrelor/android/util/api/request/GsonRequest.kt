package com.galrelor.android.util.api.request

import com.android.volley.Response

/**
 * A Gson-parsed request for Kotlin callers: the listener receives the parsed response, onError the failure.
 */
class GsonRequest<T>(
    method: Int,
    url: String,
    classOfT: Class<T>,
    headers: Map<String, String>,
    listener: (T) -> Unit,
    onError: ((Throwable) -> Unit)?
) : ApiRequest<T>(method, url, classOfT, headers, Response.Listener<T> { listener(it) }, Response.ErrorListener { onError?.invoke(it) })
