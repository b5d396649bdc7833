package cn.alrovan.pppayment;

/**
 * Implemented by each payment module's PPPluginInfo class: its payment method class, the activities
 * it brings and the activities whose resources it supplies.
 */
public interface IPPPluginInfo {
	Class getPayMethodClass();

	Class[] getActivityClasses();

	Class[] getBaseActivityClasses();
}
