/*
 * Computes message digests of strings or byte arrays and returns them as raw bytes or hex text.
 * The string variants all go through digestBytes, which gets its algorithm name from
 * ByteCodec.decode. The wrappers differ only in how they report a failure and what they return on
 * it.
 */
package util.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static byte[] digestBytes(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (input == null) {
            return null;
        }
        // A new MessageDigest is made on each call, so no digest state is shared between calls.
        MessageDigest md = MessageDigest.getInstance(ByteCodec.decode("ETUQ1")); //$NON-NLS-1$
        byte[] inputBytes = ByteCodec.toBytes(input);
        md.update(inputBytes);
        return md.digest();
    }

    public static byte[] digestBytesWithAlgorithm(byte[] input, String algorithm) {
        // This stays null if the algorithm lookup or the hashing throws, because the error is only
        // logged.
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(input);
            result = md.digest();
        } catch (Throwable e) {
            ErrorLogger.log(e, "MD5", "gmb"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    public static byte[] digestBytesSafe(String input) {
        try {
            return digestBytes(input);
        } catch (Throwable e) {// NOSONAR
            e.printStackTrace();
        }
        // A failure gives an empty array, not null, but a null input still returns null from
        // digestBytes.
        return new byte[0];
    }

    public static byte[] digestBytesLogged(String input) {
        try {
            return digestBytes(input);
        } catch (Throwable e) {// NOSONAR
            ErrorLogger.log(e, "MD5", "gmb"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return new byte[0];
    }

    public static String digestHex(String input) {
        if (input == null) {
            return null;
        }
        return ByteCodec.toHex(digestBytesLogged(input));
    }

    public static String digestHexSafe(String input) {
        return ByteCodec.encodeHex(digestBytesSafe(input));
    }

    /**
     * This uses the same decoded algorithm name as digestBytes, but a failure passes null to
     * toHex.
     */
    public static String digestBytesToHex(byte[] bytes) {
        return ByteCodec.toHex(digestBytesWithAlgorithm(bytes, ByteCodec.decode("ETUQ1"))); //$NON-NLS-1$
    }
}
