package cn.alrovan.pppayment.res;

/**
 * The plug-in's bundled binaries, each a static String[] of Base64 chunks that ResourceLoader finds
 * by name: the native library, the encrypted configuration (_bin) and the payment modules (_apk).
 * They are not in this tree and can't be had, so it holds none and ResourceLoader finds nothing.
 */
public class BinaryData {
}
