package com.weldaza.fma.di

import org.koin.core.module.Module
import org.koin.dsl.module

fun videoModule(): Module = module(false, false, VideoKoinModule)
