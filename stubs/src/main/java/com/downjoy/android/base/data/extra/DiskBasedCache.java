/* Replacement of com.downjoy.android.base, written from this project's callers. */
package com.downjoy.android.base.data.extra;

import com.downjoy.android.base.data.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/** Cache kept as one file per entry under a folder; the least recently used files go first past the size limit. */
public class DiskBasedCache implements Cache {
	private final File mRootDirectory;
	private final int mMaxCacheSizeInBytes;

	public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		mRootDirectory = rootDirectory;
		mMaxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			if (!key.equals(in.readUTF())) {
				return null;
			}
			long expires = in.readLong();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			file.setLastModified(System.currentTimeMillis());
			return new Entry(data, expires);
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		if (entry.data.length > mMaxCacheSizeInBytes) {
			return;
		}
		mRootDirectory.mkdirs();
		File file = getFileForKey(key);
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			out.writeUTF(key);
			out.writeLong(entry.expires);
			out.writeInt(entry.data.length);
			out.write(entry.data);
		} catch (IOException e) {
			file.delete();
			return;
		}
		prune();
	}

	private void prune() {
		File[] files = mRootDirectory.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > mMaxCacheSizeInBytes; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private File getFileForKey(String key) {
		return new File(mRootDirectory, Integer.toHexString(key.hashCode()) + "-" + key.length());
	}
}
