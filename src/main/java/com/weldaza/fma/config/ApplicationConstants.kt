/*
 * Makes ApplicationConstants another name for AppConstants.
 */
package com.weldaza.fma.config

typealias ApplicationConstants = AppConstants
