/*
 * The two service kinds a class catalog feed is built for. PaymentApi sends name() in the query,
 * so renaming a constant changes the request.
 */
package com.galrelor.android.api.sales.model.enums;

public enum CServiceCategoryType {
    Class, Enrollment
}
