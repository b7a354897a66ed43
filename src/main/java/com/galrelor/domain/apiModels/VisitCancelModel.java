package com.galrelor.domain.apiModels;

/** isCancellable is the ordinal of a {@link com.galrelor.domain.VisitCancelStatus}. */
public class VisitCancelModel {

    public int isCancellable;
}
