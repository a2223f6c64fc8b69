package app.builtins

import fl.n_2
import mi.r_2
import mi.s_2
import pj.d0_2
import pj.e_2
import pj.t_2
import pj.y_2
import pj.z0_2
import sj.g0_2

internal class CloneMethodDescriptor(
    storageManager: n_2,
    containingClass: e_2
) : zk.e_2(storageManager, containingClass) {

    /**
     * Declares a single function named clone on l() and returns it through r_2.d.
     */
    override fun i(): List<y_2> {
        val cloneFunction = g0_2.m1(
            l(),
            qj.g_2.m.b(),
            cloneName,
            pj.b_2.a_2.DECLARATION,
            z0_2.a
        )
        cloneFunction.S0(
            null,
            l().K0(),
            s_2.g(),
            s_2.g(),
            s_2.g(),
            wk.c_2.j(l()).i(),
            d0_2.OPEN,
            t_2.c
        )

        return r_2.d(cloneFunction)
    }

    companion object {
        /**
         * Created once in the companion and shared by every descriptor.
         */
        val cloneName: ok.f_2 = ok.f_2.q("clone")
    }
}
