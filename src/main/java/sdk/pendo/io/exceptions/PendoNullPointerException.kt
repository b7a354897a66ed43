/*
 * NullPointerException subtype, so callers can throw or catch null failures as their own type.
 */
package sdk.pendo.io.exceptions

class PendoNullPointerException(message: String) : NullPointerException(message)
