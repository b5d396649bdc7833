package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import cn.alrovan.utils.LogUtils;
import cn.alrovan.utils.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Hosts an activity class loaded by name and forwards lifecycle, key and resource calls to it; the
 * hosted instance is never started by the system itself.
 */
public class PPPayActivity extends Activity {
	public static final String EXTRA_CLASS_ACTIVITY = "CLASS_ACTIVITY";
	public Class targetClass;
	public Activity targetActivity;
	private boolean started = false;
	private Bundle savedState = null;

	public PPPayActivity() {
		LogUtils.verbose("PPPayActivity", "Constructor");
	}

	public static void launchForResult(final Activity activity,
			String className, Intent intent, int requestCode) {
		// A null intent gets a new one; a given intent is redirected to this class, keeping its
		// extras.
		if (intent == null) {
			intent = new Intent(activity, PPPayActivity.class);
		} else {
			intent.setClass(activity, PPPayActivity.class);
		}
		// The class to host travels in the extra; onCreate finishes when it is absent.
		intent.putExtra(EXTRA_CLASS_ACTIVITY, className);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launch(final Context context, String className) {
		launchWithIntent(context, className, null);
	}

	public static void launchWithIntent(final Context context,
			String className, Intent intent) {
		if (intent == null) {
			intent = new Intent(context, PPPayActivity.class);
		} else {
			intent.setClass(context, PPPayActivity.class);
		}
		LogUtils.debug("startActivity", className);
		intent.putExtra(EXTRA_CLASS_ACTIVITY, className);
		context.startActivity(intent);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Once a hosted activity exists, it decides how key events are handled.
		if (targetActivity != null) {
			return targetActivity.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Resources and theme come from the hosted activity so its layouts resolve against its own
	 * resources.
	 */
	public Resources getResources() {
		if (targetActivity != null) {
			return targetActivity.getResources();
		}
		return super.getResources();
	}

	public Resources.Theme getTheme() {
		if (targetActivity != null) {
			return targetActivity.getTheme();
		}
		return super.getTheme();
	}

	/**
	 * The result is forwarded by reflection because onActivityResult is protected on the hosted
	 * class.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (targetActivity != null) {
			ReflectUtils.invoke(targetClass, targetActivity, "onActivityResult", new Class[]{int.class, int.class, Intent.class }, new Object[]{ Integer.valueOf(requestCode), Integer.valueOf(resultCode), data }); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (targetActivity != null) {
			targetActivity.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// finish() does not return, so the code below still runs; a missing extra then fails
		// inside the try and is handled by its catch.
		if ((intent == null) || (intent.getStringExtra(EXTRA_CLASS_ACTIVITY) == null)) {
			finish();
		}
		try {
			try {
				LogUtils.verbose("onCreate", "looking for " + intent.getStringExtra(EXTRA_CLASS_ACTIVITY));
				// The default class loader is tried first; on failure the theme and plugin loader
				// are set up and the load is retried.
				targetClass = getClassLoader().loadClass(intent.getStringExtra(EXTRA_CLASS_ACTIVITY));
			} catch (final ClassNotFoundException e) {
				ThemeLoader.loadTheme(this);
				PluginManager.getClassLoaderForContext(this);
				targetClass = getClassLoader().loadClass(intent.getStringExtra(EXTRA_CLASS_ACTIVITY));
			}
			targetActivity = (Activity) targetClass.newInstance();
			// The hosted activity shares this activity's base context, so its getResources and
			// system services work.
			ReflectUtils.invoke(ContextThemeWrapper.class, targetActivity, "attachBaseContext", new Class[] { Context.class }, new Object[] { getBaseContext() });
			// These private Activity fields are copied so the hosted instance uses this activity's
			// window, token and thread; without them setContentView and startActivity on it would
			// fail.
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mWindow");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mFragments");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mUiThread");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mMainThread");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mInstrumentation");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mToken");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mIdent");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mApplication");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mIntent");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mComponent");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mActivityInfo");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mTitle");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mParent");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mEmbeddedID");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mLastNonConfigurationInstance");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mLastNonConfigurationInstances");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mWindowManager");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mCurrentConfig");
			// A theme is set before onCreate so inflating views does not run without a theme.
			targetActivity.setTheme(android.R.style.Theme);
			// getDeclaredMethod finds onCreate only when the hosted class declares it itself.
			final Method method = targetClass.getDeclaredMethod("onCreate", new Class[]{ Bundle.class });
			method.setAccessible(true);
			final Object[] args = new Object[] { savedInstanceState };
			method.invoke(targetActivity, args);
		}catch (final Exception e) {
			Log.e("PPPayActivity", "could not host activity", e);
			targetActivity = null;
			finish();
		}
	}

	/**
	 * The hosted activity is destroyed after this one.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onDestroy");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (targetActivity != null) {
			return targetActivity.onKeyDown(keyCode, event);
		}		
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (targetActivity != null) {
			return targetActivity.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (targetActivity != null) {
			ReflectUtils.invoke(targetClass, targetActivity, "onNewIntent", new Class[]{ Intent.class }, new Object[]{ intent });
		}
	}

	protected void onPause() {
		// The hosted copy of mResumed is synced after each pause and resume so it matches the real
		// state.
		super.onPause();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onPause");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mResumed");
		}
	}

	protected void onRestart() {
		super.onRestart();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onRestart");
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("PPPayActivity", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		if (targetActivity != null) {
			ReflectUtils.invoke(targetClass, targetActivity, "onRestoreInstanceState", new Class[]{ Bundle.class }, new Object[]{ savedInstanceState });
		}
	}

	protected void onResume() {
		super.onResume();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onResume");
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mResumed");
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		Log.d("PPPayActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (targetActivity != null) {
			ReflectUtils.invoke(targetClass, targetActivity, "onSaveInstanceState", new Class[]{ Bundle.class }, new Object[]{ outState });
		}
	}

	protected void onStart() {
		super.onStart();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onStart");
		}
	}

	protected void onStop() {
		super.onStop();
		if (targetActivity != null) {
			ReflectUtils.invokeNoArgs(targetClass, targetActivity, "onStop");
			// mStopped is synced the same way after stopping.
			ReflectUtils.copyField(Activity.class, this, targetActivity, "mStopped");
		}
	}

	/**
	 * The setting is applied to both the hosted activity and this one.
	 */
	public void takeKeyEvents(boolean get) {
		if (targetActivity != null)
			targetActivity.takeKeyEvents(get);
		super.takeKeyEvents(get);
	}
}
