package auth.token.storage

interface RequestQueue {

    /**
     * Resumes sending requests.
     */
    fun resume()

    /**
     * Cancels the waiting requests.
     */
    fun clear()

    /**
     * Holds back requests until [resume].
     */
    fun pause()

}
