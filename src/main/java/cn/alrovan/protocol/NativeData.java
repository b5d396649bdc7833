package cn.alrovan.protocol;

/**
 * Output buffer of the native cipher: the library puts its result in data.
 */
public class NativeData {
	private byte[] data;

	public byte[] getData() {
		return data;
	}
}
