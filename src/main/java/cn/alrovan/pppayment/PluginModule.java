/*
 * Represents one APK module file and its load state. The constructor reads the archive's package
 * info and picks the type from the file-name suffix (hotfix, res, core, otherwise plugin).
 * loadPlugin builds a DexClassLoader parented by the previous loader and, when given an Activity,
 * swaps the app's package class loader through reflection; for non-res modules it instantiates
 * "<packageName>.PPPluginInfo" from the new loader. getAssetManager and getResources use
 * reflection to build an AssetManager and Resources pointing at the APK.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.alrovan.utils.LogUtils;
import cn.alrovan.utils.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class PluginModule {
	 public static final int TYPE_HOTFIX = 0;
	 public static final int TYPE_RES_APK = 1;
	 public static final int TYPE_CORE = 2;
	 public static final int TYPE_PLUGIN = 3;
	 File file;
	 /**
	  * Type order hotfix 0 < res 1 < core 2 < plugin 3 is what PluginManager's comparisons rely
	  * on.
	  */
	 int type = TYPE_PLUGIN;
	 PackageInfo packageInfo;
	 IPPPluginInfo pluginInfo;
	 AssetManager assetManager;
	 boolean checked = false;
	 /**
	  * Set by a load exception or markFailed; it blocks every later loadPlugin attempt.
	  */
	 boolean loadFailed = false;
	 boolean loaded = false;
	 /**
	  * Set when loading with a non-Activity context; since loadPlugin checks only loaded and
	  * loadFailed, a deferred module is loaded again on the next call.
	  */
	 boolean deferred = false;
	 boolean inited = false;

	PluginModule(Context context, File file) {
		this.file = file;
        // packageInfo stays null when the file is missing, and getPackageArchiveInfo also returns
        // null for an archive it cannot parse.
        if(this.file.exists() && this.file.isFile()) {
            this.packageInfo = this.readPackageInfo(context, this.file);
        }

		// Suffixes are tested in this order, and any other name keeps the TYPE_PLUGIN default.
		if(this.file.getName().endsWith("hotfix.apk")) {
			this.type = TYPE_HOTFIX;
		} else if(this.file.getName().endsWith("res.apk")) {
			this.type = TYPE_RES_APK;
		} else if(this.file.getName().endsWith("core.apk")) {
			this.type = TYPE_CORE;
		}
	}

    private PackageInfo readPackageInfo(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }

	 public static LinkedList addPlugins(Context context, LinkedList modules, File[] files) {
		if(files != null) {
			for(int i = 0; i < files.length; ++i) {
				boolean exist = false;
				Iterator iterator = modules.iterator();

				while(iterator.hasNext()) {
					PluginModule module = (PluginModule)iterator.next();
					// Duplicates are detected by exact path string, so the same file under a
					// different path string is added twice.
					if(module.getFile().getPath().compareTo(files[i].getPath()) == 0) {
						exist = true;
					}
				}

				if(!exist) {
					modules.add(new PluginModule(context, files[i]));
				}

			}
		}

		return modules;
	}

	 public Resources getResources(Context context, Resources oldResMgr) {
		Resources hostResources = null;

		try {
			getAssetManager();
			// The new Resources reuses the old display metrics and configuration so density and
			// locale match the host.
			Class[] argc = new Class[]{this.assetManager.getClass(), oldResMgr.getDisplayMetrics().getClass(), oldResMgr.getConfiguration().getClass()};
			Object[] argv = new Object[]{this.assetManager, oldResMgr.getDisplayMetrics(), oldResMgr.getConfiguration()};
			LogUtils.info("getResources", "return " + this.file.getName());
			hostResources = (Resources) ReflectUtils.newInstance(Resources.class, argc, argv);
		} catch (Exception e) {
			LogUtils.error("getResources failed", this.file.getName());
		}

		return hostResources;
	}

	 public File getFile() {
		return this.file;
	}

	 public ClassLoader loadPlugin(Context context, ClassLoader classLoader) {
		if(!this.loaded && !this.loadFailed) {
			DexClassLoader cl = null;
			try {
                LogUtils.info("load", "try to load " + this.file.getName());
				File dexFile = new File(this.file.getAbsolutePath());
				String outPathString = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
				// The private dex directory serves as both the optimized-dex output and the native
				// library path.
				cl = new DexClassLoader(dexFile.getAbsolutePath(), outPathString, outPathString, classLoader);
				if(context instanceof Activity) {
					this.loaded = true;
					this.injectClassLoader(context, cl);
				} else {
					this.deferred = true;
				}

				if(this.type != TYPE_RES_APK) {
                    if(this.packageInfo == null) {
                        this.refreshPackageInfo(context);
                    }
					// A null packageInfo that stays null after refreshing throws here, which marks
					// the module failed.
					this.pluginInfo = (IPPPluginInfo) cl.loadClass(this.packageInfo.packageName + ".PPPluginInfo").newInstance();
				}

				classLoader = cl;
			} catch (Exception e) {
				// 已创建的 ClassLoader 仍然返回
				if(cl != null) {
					classLoader = cl;
				}
                LogUtils.error("load failed", this.file.getName());
                this.loadFailed = true;
			}
		}

		return classLoader;
	}

	 public String getFileHash(String algorithm) {
		Object result = null;

		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			FileInputStream in = new FileInputStream(this.file);
			byte[] block = new byte[1024];

			int bytes;
			StringBuffer sb;
			try {
				while((bytes = in.read(block)) != -1) {
					md.update(block, 0, bytes);
				}
			} finally {
				in.close();
			}

			byte[] digest = md.digest();
			sb = new StringBuffer("");

			for(int i = 0; i < digest.length; ++i) {
				// Adding 256 and dropping the first character pads each byte to two hex digits,
				// e.g. 0x0a gives 266, "10a", then "0a".
				sb.append(Integer.toString((digest[i] & 255) + 256, 16).substring(1));
			}

			in.close();
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
		}

		// Null when the algorithm is unknown or the file cannot be read.
		return (String)result;
	}

	 public void refreshPackageInfo(Context context) {
        if(this.file.exists() && this.file.isFile()) {
            this.packageInfo = this.readPackageInfo(context, this.file);
        }
	}

	 public PackageInfo getPackageInfo() {
		return this.packageInfo;
	}

	 public IPPPluginInfo getPluginInfo() {
		return this.pluginInfo;
	}

	 public void markFailed() {
		this.loadFailed = true;
	}

	 private void injectClassLoader(Context context, ClassLoader classLoader) {
        try {
            // Walks the activity's main thread object to its package map, takes the weakly
            // referenced entry for this app's package and replaces its class loader; failures are
            // only logged and loaded stays true.
            Object mainThread = ReflectUtils.getField(Activity.class, context, "mMainThread");
            Object mPackages = ReflectUtils.getField(mainThread.getClass(), mainThread, "mPackages");
            String packageName = context.getApplicationInfo().packageName;
            Object wr = ((WeakReference)((Map) mPackages).get(packageName)).get();
            ReflectUtils.setField(wr.getClass(), wr, "mClassLoader", classLoader);
        } catch (Exception e) {
            LogUtils.error("setAPKClassLoader", this.file.getName());
        }
	}

	 public AssetManager getAssetManager() {
		// Cached after the first successful creation; after an exception it stays null and the
		// next call tries again.
		if(this.assetManager == null) {
			Class assMgrClz = null;

			try {
				assMgrClz = Class.forName("android.content.res.AssetManager");
				AssetManager am = (AssetManager) ReflectUtils.createInstance(assMgrClz);
				Class[] argc = new Class[]{String.class};
				Object[] argv = new Object[]{this.file.getAbsolutePath()};
				Object ret = ReflectUtils.invokeMethod(am.getClass(), am, "addAssetPath", true, argc, argv);
				// addAssetPath returns 0 on failure, yet the manager is still cached and returned.
				if(((Integer)ret).intValue() == 0) {
					LogUtils.error("addAssetPath", "failed");
				}
				this.assetManager = am;
			} catch (Exception e) {
			}
		}

		return this.assetManager;
	}

	 public int getType() {
		return this.type;
	}

}
