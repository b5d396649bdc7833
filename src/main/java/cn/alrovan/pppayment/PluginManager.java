/*
 * Keeps a static, sorted list of PluginModule entries built from APK files in the app's private
 * "dex" directory and chains their class loaders so each loaded module's loader becomes the parent
 * of the next. prepareModules extracts bundled "_apk" resources, promotes files downloaded into
 * dex/update and adds unseen files to the list; getClassLoader and getCoreClassLoader call it when
 * the list is empty or needUpdate is set, then load modules in ModuleLoadOrder. updateModules
 * compares the list with a name-to-URL map and runs ModuleDownloader tasks, tracked through
 * pendingCount, onDownloadDone and isAllDownloaded. The remaining lookups scan the list for loaded
 * modules of a given type.
 */
package cn.alrovan.pppayment;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cn.alrovan.pppayment.bean.ModuleInfo;
import cn.alrovan.pppayment.res.ResourceLoader;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginManager {
	public static final int TYPE_HOTFIX = 0;
	public static final int TYPE_RES = 1;
	public static final String className = PluginManager.class.getName();
	private static final String DEX_DIR = "dex";
	private static final String SIGNATURE_HASH = "80:4d:7e:ce:df:03:77:f4:b7:2d:7e:62:b6:37:ce:ee";
	private static boolean needReset = false;
	static boolean needUpdate = false;
	private static LinkedList modules = new LinkedList();
	/**
	 * A single thread means downloads run one after another in submission order.
	 */
	static ExecutorService executor = Executors.newSingleThreadExecutor();
	private static List downloadTasks = new ArrayList();
	private static List downloadResults = new ArrayList();
	/**
	 * Set to the task count by updateModules and decremented by each downloader, always under the
	 * PluginManager.class lock.
	 */
	private static volatile Integer pendingCount = 0;
	static boolean updating = false;

	public static Set getActivityClasses() {
		Set activityClasses = new HashSet();
		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			// Type above TYPE_RES_APK covers core and plugin modules; pluginInfo is non-null only
			// after a successful loadPlugin.
			if(m.type > PluginModule.TYPE_RES_APK && m.getPluginInfo() != null) {
				Class[] classes = m.getPluginInfo().getActivityClasses();
				if(classes != null) {
					int count = classes.length;

					for(int index = 0; index < count; ++index) {
						activityClasses.add(classes[index]);
					}
				}
			}
		}

		return activityClasses;
	}

	public static AssetManager findAssetManager(Class activityClass) {
		Iterator iterator = modules.iterator();

		PluginModule m;
		// Skips modules until a loaded plugin-type module whose pay method class equals
		// activityClass; returns null when none matches.
		do {
			if(!iterator.hasNext()) {
				return null;
			}

			m = (PluginModule)iterator.next();
		} while(!m.loaded || m.type != PluginModule.TYPE_PLUGIN || !m.getPluginInfo().getPayMethodClass().equals(activityClass));

		return m.getAssetManager();
	}

	public static Resources getResources(Context context, Resources resources) {
		// With resOnly true only hotfix and res modules are loaded, enough to have the res APK for
		// the lookup below.
		if(modules.size() == 0) {
			getClassLoader(context, true);
		}

		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			// Only the first res module is used; with none, the passed resources come back
			// unchanged.
			if(m.type == PluginModule.TYPE_RES_APK) {
				resources = m.getResources(context, resources);
				break;
			}
		}

		return resources;
	}

	public static Resources getActivityResources(Context context, Resources resources, Class activityClass) throws Exception {
		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			// Throws when no loaded non-res module lists activityClass among its base activity
			// classes.
			if(m.type != PluginModule.TYPE_RES_APK && m.loaded) {
				Class[] base = m.getPluginInfo().getBaseActivityClasses();
				if(base != null && base.length > 0) {
					int count = base.length;

					for(int index = 0; index < count; ++index) {
						Class baseClass = base[index];
						if(baseClass.equals(activityClass)) {
							return m.getResources(context, resources);
						}
					}
				}
			}
		}

		throw new Exception("Plugin can not find the base activity");
	}

	public static ClassLoader getClassLoaderForContext(Context context) {
		return getClassLoader(context, false);
	}

	public static ClassLoader getClassLoader(Context context, boolean resOnly) {
		ClassLoader classLoader = context.getClassLoader();
		// needUpdate, set by a finished download, forces a rescan so newly downloaded files join
		// the list.
		if(modules.isEmpty() || needUpdate) {
			LogUtils.info("loadModules", "initLocalModuleList");
			prepareModules(context);
		}

		prepareDir(context);
		sortModules();
		// Set when the bankcard module is reached in this pass, even if its load then fails, so
		// nocard depends on bankcard sorting earlier.
		boolean loadBankcard = false;
		Iterator iterator = modules.iterator();

		// The outer loop runs once: the inner loop walks the list and the method returns right
		// after.
		while(true) {
			while(iterator.hasNext()) {
				PluginModule m = (PluginModule)iterator.next();
				// resOnly skips core and plugin modules.
				if(resOnly && m.type >= PluginModule.TYPE_CORE) {
					continue;
				}

				if(m.getFile().getName().endsWith("bankcard.apk")) {
					loadBankcard = true;
					// loadPlugin returns a new loader whose parent is the one passed in, so the
					// final loader sees every module loaded in this pass; loaded or failed modules
					// pass the loader through unchanged.
					classLoader = m.loadPlugin(context, classLoader);
				} else if(m.getFile().getName().endsWith("nocard.apk")) {
					// nocard 只在 bankcard 已加载后加载
					if(loadBankcard) {
						classLoader = m.loadPlugin(context, classLoader);
					}
				} else {
					classLoader = m.loadPlugin(context, classLoader);
				}
			}

			return classLoader;
		}
	}

	public static void prepareDir(Context c) {
	}

	public static void prepareModules(Context context) {
		// Resource names ending in "_apk" map to files via toApkName, e.g. "pay_core_apk" becomes
		// "pay_core.apk".
		String[] dexNames = ResourceLoader.findResources("_apk");
		File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		int c = dexNames.length;

		for(int i = 0; i < c; ++i) {
			String resName = dexNames[i];
			File latestFile = new File(dexDir.getPath() + File.separator + toApkName(resName));
			// Extraction only when the file is absent, so a downloaded copy already in dex is not
			// overwritten by the bundled one.
			if(!latestFile.exists()) {
				LogUtils.debug("extractModules", resName);
				ResourceLoader.writeResourceFile(resName, latestFile.getPath());
			}
		}

		ApkFileFilter fileFilter = new ApkFileFilter();
		File dir = context.getDir("dex", Context.MODE_PRIVATE);
		LogUtils.info("Update", "try to update prepared modules");
		File updateDir = new File(dir.getPath() + File.separator + "update");
		// dex/update holds downloads for modules that were loaded or deferred at download time;
		// they are copied over the dex copy here.
		if(updateDir.exists()) {
			File[] updateFiles = updateDir.listFiles(fileFilter);
			int fileCount = updateFiles.length;

			for(int index = 0; index < fileCount; ++index) {
				File md = updateFiles[index];

				try {
					FileInputStream in = new FileInputStream(md);
					try {
						AppUtils.saveStreamToFile(context, in, dir.getPath() + File.separator + md.getName());
					} finally {
						in.close();
					}
					// Deleted only after a successful copy; on IOException the update file stays
					// for the next pass.
					md.delete();
					LogUtils.info("Update", md.getName() + " updated");
				} catch (IOException e) {
					LogUtils.error("copy failed", md.getName());
				}
			}
		}

		// Only files whose path is not yet listed are added, so existing entries keep their load
		// state.
		modules = PluginModule.addPlugins(context, modules, dir.listFiles(fileFilter));
		if(needUpdate) {
			needUpdate = false;
		}

		// Deletes every module file and re-extracts the bundled copies; the list stays empty until
		// the next prepareModules call adds them again.
		if(needReset) {
			Iterator iterator = modules.iterator();

			while(iterator.hasNext()) {
				((PluginModule)iterator.next()).getFile().delete();
			}

			modules.clear();
			extractModules(context);
			needReset = false;
		}

		sortModules();
	}

	/**
	 * Unlike prepareModules, this overwrites every bundled module file whether or not it exists.
	 */
	protected static void extractModules(Context context) {
		String[] dexNames = ResourceLoader.findResources("_apk");
		int len = dexNames.length;

		for(int i = 0; i < len; ++i) {
			String f = dexNames[i];
			LogUtils.debug("extractModules", f);
		}

		File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
		String dexPath = dexDir.getAbsolutePath() + File.separator;

		for(int index = 0; index < dexNames.length; ++index) {
			ResourceLoader.writeResourceFile(dexNames[index], dexPath + toApkName(dexNames[index]));
		}

	}

	private static void sortModules() {
		Collections.sort(modules, new ModuleLoadOrder());
	}

	public static void onDownloadDone() {
		synchronized(PluginManager.class) {
			--pendingCount;
		}
	}

	/**
	 * Mutates newSet: matched names are removed, and whatever is left afterwards is downloaded as
	 * a new module straight into dex.
	 */
	public static void updateModules(Context context, Map newSet) {
		synchronized(PluginManager.class) {
			pendingCount = 0;
		}
		File f = context.getDir("dex", Context.MODE_PRIVATE);
		File updateDir = new File(f.getPath() + File.separator + "update");
		if(!updateDir.exists()) {
			updateDir.mkdirs();
		}

		downloadTasks.clear();
		Iterator iterator = modules.iterator();

		PluginModule module;
		while(iterator.hasNext()) {
			module = (PluginModule)iterator.next();
			String name = module.getFile().getName();
			File target;
			// A listed name with a non-empty URL is downloaded; an empty URL keeps the module as
			// is; a name absent from the map is marked failed so loadPlugin skips it.
			if(newSet.containsKey(name)) {
				String downloadUrl = (String)newSet.get(name);
				if(downloadUrl != null && downloadUrl.length() > 0) {
					// A module not yet loaded or deferred is overwritten in place; otherwise the
					// file goes to dex/update and is promoted by the next prepareModules.
					if(!module.loaded && !module.deferred) {
						target = module.getFile();
					} else {
						target = new File(updateDir + File.separator + name);
					}

					downloadTasks.add(new ModuleDownloader(target, downloadUrl));
				}

				newSet.remove(name);
			} else {
				module.markFailed();
			}
		}

		if(newSet.size() > 0) {
			iterator = newSet.entrySet().iterator();

			while(iterator.hasNext()) {
				Entry entry = (Entry)iterator.next();
				if(entry.getValue() != null && ((String)entry.getValue()).length() > 0) {
					File newFile = new File(f.getPath() + File.separator + (String)entry.getKey());
					downloadTasks.add(new ModuleDownloader(newFile, (String)entry.getValue()));
				}
			}
		}

		if(downloadTasks.size() > 0) {
			try {
				updating = true;
				synchronized(PluginManager.class) {
					// Set before invokeAll so the downloaders count down from the task count, e.g.
					// 3 tasks give 3, 2, 1, 0, and the last one clears updating.
					pendingCount = downloadTasks.size();
				}
				// invokeAll blocks until every task finishes; an interruption is swallowed.
				downloadResults = executor.invokeAll(downloadTasks);
			} catch (InterruptedException e) {
			}
		}

	}

	public static boolean isDownloading() {
		return updating;
	}

	public static boolean isAllDownloaded() {
		return pendingCount.intValue() == 0;
	}

	public static boolean isAvailable(PluginModule m) {
		return true;
	}

	public static String getModulePath(String moduleName) {
		return null;
	}

	private static String toApkName(String origin) {
		return origin.replace("_apk", ".apk");
	}

	private static String relativeDexPath(String origin) {
		return "dex" + File.separator + origin;
	}

	private static String getRelativeDexPath(File origin) {
		return relativeDexPath(origin.getName());
	}

	public static List getModuleInfoList() {
		ArrayList resultList = new ArrayList();
		LogUtils.debug("PPModuleManager", "getModuleInfoList : " + Integer.toString(modules.size()));
		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			ModuleInfo info = new ModuleInfo();
			LogUtils.debug("PPModuleManager", m.file.getName());
			info.modName = m.file.getName();
			LogUtils.debug("PPModuleManager", m.packageInfo.versionName);
			info.modVersion = m.packageInfo.versionName;
			// Lower-case hex SHA-1 of the file, or null when it cannot be read.
			info.hashCode = m.getFileHash("sha-1");
			resultList.add(info);
		}

		return resultList;
	}

	public static Resources getResourcesForContext(Context context, Resources res) throws Exception {
		// Uses the context's own class as the activity class, so it throws when that class is not
		// a known base activity.
		return getActivityResources(context, res, context.getClass());
	}

	public static List getPaymentClasses() {
		ArrayList classes = new ArrayList();
		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			// Only plugin-type modules, the highest type value, qualify.
			if(m.type >= PluginModule.TYPE_PLUGIN && m.loaded) {
				Class pc = m.getPluginInfo().getPayMethodClass();
				if(pc != null) {
					LogUtils.info("paymethod", "add from " + m.getFile().getName());
					classes.add(pc);
				}
			}
		}

		return classes;
	}

	public static ClassLoader getCoreClassLoader(Context context) {
		ClassLoader classLoader = context.getClassLoader();
		if(modules.isEmpty() || needUpdate) {
			prepareModules(context);
		}

		prepareDir(context);
		sortModules();
		Iterator iterator = modules.iterator();

		while(iterator.hasNext()) {
			PluginModule m = (PluginModule)iterator.next();
			// Hotfix, res and core modules are loaded here; plugin modules are left for
			// getClassLoader.
			if(m.type <= PluginModule.TYPE_CORE) {
				classLoader = m.loadPlugin(context, classLoader);
			}
		}

		return classLoader;
	}
}
