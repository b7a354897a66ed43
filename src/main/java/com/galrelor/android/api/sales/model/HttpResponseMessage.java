/*
 * An empty reply type: it declares no fields, so a response parsed into it carries no data.
 */
package com.galrelor.android.api.sales.model;

public class HttpResponseMessage {
}
