package app.device

import hd.g_2

class CrashReportingTree: kn.a_2.c_2() {
    override fun h(priority: Int, tag: String?, message: String, t: Throwable?) {
        g_2.d().f(message)
        if (t!=null) {
            // The message is always forwarded, and the throwable only when one is given.
            g_2.d().g(t)
        }
    }
}
