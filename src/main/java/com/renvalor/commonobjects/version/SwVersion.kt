/*
 * Plain data version whose comparison and format filling come from IVersion; toString and
 * fromString read each other's text, since a build of 0 is left out and read back as 0.
 */
package com.renvalor.commonobjects.version

import com.renvalor.commoninterfaces.version.IVersion

data class SwVersion(
    override val major: Int,
    override val minor: Int,
    override val revision: Int,
    override val build: Int = 0
) : IVersion {

    override fun withoutBuild(): IVersion = SwVersion(major, minor, revision)

    /**
     * "11.0.1", or "11.0.1.5" when there is a build number.
     */
    override fun toString(): String =
        if (build == 0) toString("%1\$d.%2\$d.%3\$d") else toString("%1\$d.%2\$d.%3\$d.%4\$d")

    companion object {
        /**
         * Reads "major.minor.revision[.build]"; missing parts are 0.
         */
        fun fromString(text: String): SwVersion {
            // Four zeros are appended to pad short text, so "11.0" gives 11,0,0,0; parts past the
            // fourth are ignored, and a part that is not a number makes toInt throw
            // NumberFormatException.
            val parts = text.split(".").map { it.trim().toInt() } + listOf(0, 0, 0, 0)
            return SwVersion(parts[0], parts[1], parts[2], parts[3])
        }
    }
}
