/*
 * Tests DfuHelper against the back end. checkDfuNeeded compares the firmware version last reported
 * for a lock with the latest release and answers whether an update is needed, together with the
 * package name. downloadDfuPackage fetches the zip for the version that retrieveDfuPackage
 * chooses, and the test checks its version, name and entry list.
 */
package co.bratezo.igloolibs.bluetooth

import co.bratezo.ble.dfu.DfuManager
import co.bratezo.igloolibs.api.Backend.context
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DfuHelperTest {

    @Test
    fun dfuIsNeededOnlyWhileTheReportedFirmwareIsOlderThanTheLatest() {
        val session = signedIn()
        val lockId = pairV5(session)._id
        val helper = DfuHelper(session.api)

        // With 1.3.9 reported, the release named lock-fw-1.4.0 is newer, so the answer is (true,
        // "lock-fw-1.4.0").
        session.api.reportFirmwareVersion(lockId, null, "1.3.9", "test", session.db).blockingGet()
        assertEquals(Pair(true, "lock-fw-1.4.0"), helper.checkDfuNeeded(lockId, false, session.db).blockingGet())

        session.api.reportFirmwareVersion(lockId, null, "1.4.0", "test", session.db).blockingGet()
        assertFalse(helper.checkDfuNeeded(lockId, false, session.db).blockingGet().first)
        // A patch release on top of the installed one counts only with allowPatch.
        assertTrue(helper.checkDfuNeeded(lockId, true, session.db).blockingGet().first)
    }

    @Test
    fun downloadedPackageIsTheBackEndsDfuZipForTheRetrievedVersion() {
        val session = signedIn()
        val lockId = pairV5(session)._id
        val helper = DfuHelper(session.api)

        // retrieveDfuPackage is called with allowPatch set to true, so it picks 1.4.1. The
        // lock-providing lambda throws if it is called, which fails the test should the download
        // reach for a lock.
        val dfuPackage = downloadDfuPackage(
            helper.retrieveDfuPackage(lockId, true, session.db),
            session.api,
            lockId,
            { throw AssertionError("the download needs no lock") },
            null,
            DfuManager.Builder().build(context),
            "key",
            session.db,
        ).blockingGet()

        assertEquals("1.4.1", dfuPackage.version)
        assertEquals("lock-fw-1.4.1", dfuPackage.name)
        // The package bytes are read as a zip so the entry names can be checked in order.
        val entries = ZipInputStream(ByteArrayInputStream(dfuPackage.file.data)).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        assertEquals(listOf("manifest.json", "app.dat", "app.bin"), entries)
    }
}
