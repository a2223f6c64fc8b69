package app.network

import fn.q_2
import retrofit2.HttpException
import ye.k_2
import ye.m_2

object ResponseToJsonMapper : (q_2<k_2>) -> k_2 {

    override fun invoke(it: q_2<k_2>): k_2 {
        if (!it.e()) throw HttpException(it)

        val responseObj = m_2()
        responseObj.C("responseCode", it.b())


        val headersObj = m_2()
        for (headerName in it.d().f()) {
            headersObj.D(headerName, it.d().c(headerName) ?: "")
        }
        responseObj.z("headers", headersObj)


        responseObj.z("body", it.a() ?: m_2())
        return responseObj
    }
}
