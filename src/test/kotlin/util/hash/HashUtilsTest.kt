/*
 * Checks HashUtils against the well-known test vectors for "abc" and checks its error handling. It
 * counts log entries under the MD5 tag with the message "gmb" that carry a throwable, to tell
 * which entry points log a failure and which stay silent.
 */
package util.hash

import android.app.Application
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.security.NoSuchAlgorithmException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HashUtilsTest {
    /**
     * Only entries that carry a throwable are counted, so plain log lines do not raise the number.
     */
    private fun logged() = ShadowLog.getLogsForTag("MD5").count { it.msg == "gmb" && it.throwable != null }

    @Test
    fun givenAndUnknownAlgorithms() {
        val abc = ByteCodec.toBytes("abc")
        // toHex and encodeHex both give lowercase hex for the standard MD5 and SHA-256 digests of
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ByteCodec.toHex(HashUtils.digestBytesWithAlgorithm(abc, "MD5")))
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            ByteCodec.encodeHex(HashUtils.digestBytesWithAlgorithm(abc, "SHA-256")))
        assertEquals(0, logged())
        // An unknown algorithm name gives null and one logged error instead of an exception.
        assertNull(HashUtils.digestBytesWithAlgorithm(abc, "NO-SUCH-HASH"))
        assertEquals(1, logged())
    }

    @Test
    fun hiddenAlgorithmNameTakesTheErrorPaths() {
        // The name stays hidden (not decoded), so MessageDigest rejects it.
        assertThrows(NoSuchAlgorithmException::class.java) { HashUtils.digestBytes("abc") }
        // Null input gives null rather than the exception.
        assertNull(HashUtils.digestBytes(null))
        assertArrayEquals(ByteArray(0), HashUtils.digestBytesSafe("abc"))
        assertNull(HashUtils.digestBytesSafe(null))
        assertEquals("", HashUtils.digestHexSafe("abc"))
        assertNull(HashUtils.digestHexSafe(null))
        assertEquals(0, logged())
        // digestBytesLogged and digestHex each log once, whereas digestBytesSafe and digestHexSafe
        // above logged nothing, so the count goes from 0 to 2.
        assertArrayEquals(ByteArray(0), HashUtils.digestBytesLogged("abc"))
        assertEquals("", HashUtils.digestHex("abc"))
        assertNull(HashUtils.digestHex(null))
        assertEquals(2, logged())
    }
}
