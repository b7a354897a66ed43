/*
 * Says whether a review has a response: None, or Responded with that response.
 */
package com.weldaza.fma.domain

sealed class ReviewResponseState {
    object None : ReviewResponseState()
    data class Responded(val response: ReviewResponse2) : ReviewResponseState()
}
