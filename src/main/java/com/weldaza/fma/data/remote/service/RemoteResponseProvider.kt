package com.weldaza.fma.data.remote.service

import app.api.o

interface RemoteResponseProvider {
    fun getResponse(): o
}
