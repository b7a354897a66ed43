/*
 * Three cancel states whose ordinals run 0, 1 and 2 in declared order.
 */
package com.galrelor.domain;

public enum VisitCancelStatus {
    CANCELLABLE, CANCELLABLE_LATE, NON_CANCELLABLE
}
