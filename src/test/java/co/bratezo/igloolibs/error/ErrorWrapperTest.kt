/*
 * Checks how ErrorWrapper.from and toWrapperException turn failures into WrapperException. A 404
 * HttpException is handed back as the same object, while an HTTP 400 comes out with status 1027. A
 * timeout gets status 703, and any other exception becomes a GenericException with source igloolib
 * that keeps the original as its cause.
 */
package co.bratezo.igloolibs.error

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeoutException

class ErrorWrapperTest {

    @Test
    fun everyFailureBecomesTheWrapperExceptionThePluginReports() {
        val http = WrapperException.HttpException(404)
        assertSame(http, ErrorWrapper.from(http))
        assertEquals(1027, ErrorWrapper.from(WrapperException.HttpException(400)).status)
        assertEquals(703, TimeoutException().toWrapperException().status)

        val unknown = IllegalStateException("boom")
        val wrapped = unknown.toWrapperException()
        assertTrue(wrapped is WrapperException.GenericException)
        assertEquals("igloolib", wrapped.source)
        assertSame(unknown, wrapped.cause)
    }
}
