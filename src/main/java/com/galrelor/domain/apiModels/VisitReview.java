/*
 * Declares no fields or methods.
 */
package com.galrelor.domain.apiModels;

public class VisitReview {
}
