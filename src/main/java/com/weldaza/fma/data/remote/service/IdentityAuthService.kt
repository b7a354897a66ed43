package com.weldaza.fma.data.remote.service

/** The identity (log-in) service of the studio backend. */
interface IdentityAuthService
