package app.platform.base

import zb.c_2

open class DefaultPlatformProvider : sb.a_2() {
    /**
     * A new ac.a_2 instance is built on every call.
     */
    override fun b(): c_2 {
        return ac.a_2()
    }
}
