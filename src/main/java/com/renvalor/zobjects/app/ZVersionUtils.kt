package com.renvalor.zobjects.app

import com.renvalor.commoninterfaces.version.IVersion

object ZVersionUtils {
    /**
     * The version as people read it, such as "11.0.1"; SwVersion.fromString reads it back.
     */
    fun getApplicationVersionStringHR(version: IVersion): String = version.toString()
}
