/*
 * Declares no fields or methods.
 */
package com.galrelor.domain;

public class UserRelationToReview {
}
