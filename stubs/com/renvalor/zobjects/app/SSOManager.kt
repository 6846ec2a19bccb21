// Stand-in for the single sign-on service, which is not part of this code: it only holds the two
// values that the sign-in flow sets, both false until then.
package com.renvalor.zobjects.app

class SSOManager private constructor() {
    var isEnabledSSO = false
    var isSSOAuthorized = false

    companion object {
        private val instance = SSOManager()

        fun get() = instance
    }
}
