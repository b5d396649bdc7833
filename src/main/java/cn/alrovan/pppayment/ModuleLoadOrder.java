package cn.alrovan.pppayment;

import java.util.Comparator;

/**
 * Load order of the modules: by type (hotfix, resources, core, payment), then by file name.
 */
class ModuleLoadOrder implements Comparator<PluginModule> {
	public int compare(PluginModule a, PluginModule b) {
		if (a.type != b.type) {
			return a.type - b.type;
		}
		return a.getFile().getName().compareTo(b.getFile().getName());
	}
}
