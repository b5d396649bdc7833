/*
 * Posts a status-bar notification for a new message and, depending on a stored preference and the
 * time of day, adds a notification sound, a short vibration, both, or whatever the phone's ringer
 * mode allows. notice reads the chosen mode and a quiet-hours window and switches to
 * notification-only inside that window. It then hands off to one of the private helpers, each of
 * which ends in noticeTop. The static vibrator field is shared between shock and the thread it
 * starts to stop the vibration.
 */
package com.jaltenor.trade.mall.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.NoticeKey;

import java.util.Date;

/**
 * 新消息通知策略
 */
public class NoticeManager {

	/**
	 * Set on each shock call and read later by that call's stop thread, so a newer call replaces
	 * the instance an older thread cancels.
	 */
	private static Vibrator vibrator;

	/**
	 * @Description: 选择通知的动作
	 */
	public static void notice(String contentTitle, String contentText, Intent intent, Context context) {

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(JaltenorApp.get());
		// Defaults to RING_NOTICE when nothing is stored; valueOf throws if the stored text is not
		// a NoticeKey name.
		NoticeKey key = NoticeKey.valueOf(preferenceUtil.getString("KEY_NOTICE", NoticeKey.RING_NOTICE.name()));
		// Quiet hours are minutes since midnight, defaulting to 23:00 (1380) through 08:00 (480).
		int st = preferenceUtil.getInt("SILINCE_STARTTIME", 23 * 60);
		int et = preferenceUtil.getInt("SILINCE_ENDTIME", 8 * 60);
		Date date = new Date(System.currentTimeMillis());
		// Local time as minutes since midnight, e.g. 14:05 gives 845.
		int curTime = (date.getHours() * 60) + (date.getMinutes());
		// NO_NOTICE is never overridden; every other choice becomes SILENCE_NOTICE when the
		// current minute lies in the quiet window, both ends included.
		if (key != NoticeKey.NO_NOTICE) {
			// Equal start and end means the window covers the whole day.
			if (st == et) {
				key = NoticeKey.SILENCE_NOTICE;
			} else if (st > et) {// 23-8
				if (curTime >= st || curTime <= et) {
					key = NoticeKey.SILENCE_NOTICE;
				}
			} else {// 22-23
				if (st != 23 * 60 + 59 || et != 0) {// 23:59-0:00 不处理
					if (curTime >= st && curTime <= et) {
						key = NoticeKey.SILENCE_NOTICE;
					}
				}
			}
		}
		Log.i("zz", "NoticeManager notice key:" + key.name() + " " + contentTitle);
		// NO_NOTICE has no case, so nothing is shown or played for it.
		switch (key) {
		case SHOCK_RING_NOTICE:
			ringAndShock(contentTitle, contentText, intent, context);
			break;
		case SHOCK_NOTICE:
			shock(contentTitle, contentText, intent, context);
			break;
		case RING_NOTICE:
			ring(contentTitle, contentText, intent, context);
			break;
		case FOLLOW_SYSTEM_NOTICE:
			followSystem(contentTitle, contentText, intent, context);
			break;
		case SILENCE_NOTICE:
			noticeTop(contentTitle, contentText, intent, context);
			break;
		}
	}

	/**
	 * 响铃加震动
	 */
	private static void ringAndShock(String contentTitle, String contentText, Intent intent, Context context) {
		PlayRingTone(context, RingtoneManager.TYPE_NOTIFICATION);
		shock(contentTitle, contentText, intent, context);
	}

	/**
	 * 跟随系统设置设置情景模式
	 */
	private static void followSystem(String contentTitle, String contentText, Intent intent, Context context) {
		// A mode of -1 from a failed lookup matches no case, so no notification is posted.
		int mode = getAudioManagerMode(context);
		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
			noticeTop(contentTitle, contentText, intent, context);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			shock(contentTitle, contentText, intent, context);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			ring(contentTitle, contentText, intent, context);
			break;
		}
	}

	// 铃声
	private static void ring(String contentTitle, String contentText, Intent intent, Context context) {
		// Playback errors are swallowed inside PlayRingTone, so the notification is still posted.
		PlayRingTone(context, RingtoneManager.TYPE_NOTIFICATION);
		noticeTop(contentTitle, contentText, intent, context);
	}

	/**
	 * 设置震动频率 频率 等待 震动 等待 震动 毫秒 100 1000 100 1000
	 */
	private static void shock(String contentTitle, String contentText, Intent intent, Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Values alternate off/on in milliseconds, starting with a 100 ms pause; repeat index 2
		// loops back to the second pause, so vibration continues until cancelled.
		long[] pattern = { 100, 1000, 100, 1000 }; // OFF/ON/OFF/ON...从0开始...意思是关闭，开启，关闭，开启......
		vibrator.vibrate(pattern, 2);
		// Stops the repeating vibration after 2000 ms: off 0-100, on 100-1100, off 1100-1200, on
		// from 1200, so it ends partway through the second pulse.
		Thread t = new Thread() {
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				vibrator.cancel();
			}
		};
		t.start();
		noticeTop(contentTitle, contentText, intent, context);
	}

	public static Uri getDefaultRingtoneUri(final Context ctx, final int i) {
		return RingtoneManager.getActualDefaultRingtoneUri(ctx, i);
	}

	public Ringtone getDefaultRingtone(final Context ctx, final int i) {
		return RingtoneManager.getRingtone(ctx, RingtoneManager.getActualDefaultRingtoneUri(ctx, i));
	}

	public static void PlayRingTone(final Context ctx, final int i) {
		try {

			// MediaPlayer.create returns null when the uri cannot be played; the exception that
			// follows, like any other here, is ignored.
			MediaPlayer mMediaPlayer = MediaPlayer.create(ctx, getDefaultRingtoneUri(ctx, i));
			// Each call creates its own player and releases it once the sound finishes.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		} catch (Exception e) {

		}
	}

	/**
	 * AudioManager.RINGER_MODE_SILENT;//静音
	 * AudioManager.RINGER_MODE_VIBRATE;//震动
	 * AudioManager.RINGER_MODE_NORMAL;//普通
	 */
	public static int getAudioManagerMode(final Context context) {
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (am != null) {
				return am.getRingerMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 when the service is missing or the call throws; it matches none of the ringer modes.
		return -1;
	}

	/**
	 * @Description: 普通的notify,没有动作
	 */
	public static void noticeTop(String contentTitle, String contentText, Intent intent, Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.app_icon, contentTitle, System.currentTimeMillis());
		// Auto-cancel removes the notification when the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// setFlags replaces any flags already on the caller's intent; NEW_TASK is needed to start
		// an activity from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in this
		// intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// The same fixed id is used every time, so each new notice replaces the previous one
		// instead of stacking.
		nm.notify(R.string.app_name, n);
	}

}
