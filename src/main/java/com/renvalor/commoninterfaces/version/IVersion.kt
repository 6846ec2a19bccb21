package com.renvalor.commoninterfaces.version

/**
 * A software version: major.minor.revision.build, compared part by part in that order.
 */
interface IVersion : Comparable<IVersion> {
    val major: Int
    val minor: Int
    val revision: Int
    val build: Int

    override fun compareTo(other: IVersion): Int =
        compareValuesBy(this, other, { it.major }, { it.minor }, { it.revision }, { it.build })

    fun withoutBuild(): IVersion

    /**
     * Fills [format] with major, minor, revision and build, in that order.
     */
    fun toString(format: String): String = String.format(format, major, minor, revision, build)
}
