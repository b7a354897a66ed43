/*
 * Adds a Review helper that sums its up votes and down votes.
 */
package com.weldaza.fma.domain.extensions

import com.weldaza.fma.domain.Review

fun Review.totalVotes() = upVotes + downVotes
