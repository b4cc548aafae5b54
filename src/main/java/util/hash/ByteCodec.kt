package util.hash

object ByteCodec {
    // The hidden names stay as given: nothing is decoded, so MessageDigest rejects them.
    @JvmStatic
    fun decode(hidden: String): String = hidden

    @JvmStatic
    fun toBytes(input: String): ByteArray = input.toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    // A null digest stays null, so callers can tell it from an empty one.
    @JvmStatic
    fun encodeHex(bytes: ByteArray?): String? = bytes?.let { toHex(it) }
}
