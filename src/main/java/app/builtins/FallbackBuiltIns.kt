package app.builtins

internal class FallbackBuiltIns : mj.h_2(fl.f_2("FallbackBuiltIns")) {
    override fun M() = rj.c_2.a_2.a

    init {
        f(true)
    }

    companion object {
        /**
         * One shared instance, created when the companion is first accessed.
         */
        val fallback: mj.h_2 = FallbackBuiltIns()
    }
}
