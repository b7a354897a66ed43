/*
 * Illegal-state exception type that carries a message for state errors.
 */
package app.state

class StateException(message: String) : IllegalStateException(message)
