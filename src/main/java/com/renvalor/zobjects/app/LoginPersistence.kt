package com.renvalor.zobjects.app

/**
 * This object provides methods to check if login is persistent and if user information are stored
 * in a persistent way (once logged in, the application doesn't request login informations anymore).
 * In this case, when the application is restarted, the user won't ask for login informations unless
 * it was logged out.
 */
object LoginPersistence {

    /**
     * Return true if there are persisted login informations to authenticate
     */
    fun isLoginPersistent(): Boolean {
        // Persistence rests only on the SSO authorization state.
        return SSOManager.get().isSSOAuthorized
    }

    /**
     * Check if login can be persisted
     */
    fun isLoginPersistable(): Boolean {
        // Always true; callers never get false from this.
        return true
    }
}
