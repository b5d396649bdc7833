package cn.alrovan.pppayment.bean;

/**
 * 模块信息
 */
public class ModuleInfo {

    /**
     * Public fields with no accessors, read directly when the module list is sent as modname,
     * modversion and hashcode.
     */
    public String modName; // 模块名称
    public String modVersion; // 模块版本
    public String hashCode; // 模块Hash
}
