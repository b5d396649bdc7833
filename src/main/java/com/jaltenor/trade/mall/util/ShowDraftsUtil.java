/*
 * Keeps drafts of shows as files on external storage: each ShowDetailTO is Java-serialized into
 * draft/show/<uid>_<draftId>.txt, so the current uid scopes every lookup. saveDraft creates the
 * folders and writes a draft. getDraft, getDraftById, updateDraftById and delDraf scan that folder
 * and read files back through getShow, and the readers stamp currentTime and refresh the author's
 * gender and icon from the app's user data. updateDraftById rewrites a draft in place and delDraf
 * removes it with its local pictures, both then broadcasting the new status. insertDraft merges
 * drafts into an already loaded list.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.os.Environment;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 草稿箱 文件命名格式 uid_草稿id.txt
 */
public class ShowDraftsUtil {
	/**
	 * Draft pictures live directly in this folder; serialized drafts live in its show subfolder.
	 */
	private static String DRAFT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/jaltenor/draft";
	private static String DRAFT_SHOW_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/jaltenor/draft/show";

	public static void mkDraftShowDirs() {
		File showFile = new File(DRAFT_SHOW_PATH);
		if (!showFile.exists()) {
			showFile.mkdirs();
		}
	}

	/**
	 * A fixed far-future marker; insertDraft treats a createdDate equal to it as carrying no real
	 * time.
	 */
	public static String getTopDate() {
		return "2200-10-10 10:10:10";
	}

	public static void resetDraftStatus(Context mContext) {

	}

	/**
	 * 获取草稿图片命名
	 */
	public static String getDraftImgName(String id, String draftId, int position, String suffix) {
		// Builds DRAFT_PATH/<id>_<draftId><position><suffix> with nothing between draftId and
		// position; for example, id 7, draftId 3, position 0 and suffix .jpg give
		// .../draft/7_30.jpg.
		StringBuffer imgName = new StringBuffer();
		imgName.append(DRAFT_PATH).append("/").append(id).append("_").append(draftId).append(position)
				.append(suffix);
		return imgName.toString();
	}

	public static void saveDraft(Context context, ShowDetailTO drafTo, String id) {
		// getDraftById, updateDraftById and delDraf rebuild this same name from uid and a long id,
		// so id should be the decimal form of that long.
		String drafName = JaltenorApp.get().uid + "_" + id;
		Logger.i("util", "saveDraft====>>" + drafName);

		File dirFile = new File(DRAFT_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File showFile = new File(DRAFT_SHOW_PATH);
		if (!showFile.exists()) {
			showFile.mkdirs();
		}
		// With a null draft the method only creates the folders and writes nothing.
		if (drafTo != null) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			File file = new File(DRAFT_SHOW_PATH + "/" + drafName + ".txt");
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so saving under the same id
				// replaces the earlier draft.
				fos = new FileOutputStream(DRAFT_SHOW_PATH + "/" + drafName + ".txt");
				oos = new ObjectOutputStream(fos);
				oos.writeObject(drafTo);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.printStackTrace("Drafts", e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static ArrayList<ShowDetailTO> getDraft() {
		ArrayList<ShowDetailTO> resultList = new ArrayList<ShowDetailTO>();
		File showFile = new File(DRAFT_SHOW_PATH);
		if (showFile.exists()) {
			File[] list = showFile.listFiles();
			for (int i = 0; i < list.length; i++) {
				// Keeps only files owned by the current uid (see isMyDraf); files that fail to
				// deserialize are skipped because getShow returns null.
				if (list[i].isFile() && isMyDraf(list[i].getName())) {
					ShowDetailTO temp = ShowDraftsUtil.getShow(list[i].getName());
					if (temp != null) {
						DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.currentTimeMillis();
						// currentTime is set to the moment of loading on every read rather than
						// taken from the stored draft.
						temp.currentTime = formatter.format(new Date());
						syncShowInfo(temp);
						resultList.add(temp);
					}
				}
			}

			Logger.i("util", "getDraft=1===>" + resultList.size());

		}
		return resultList;
	}

	/**
	 * 获取一条
	 * 
	 * @param drafId
	 * @return
	 */
	public static ShowDetailTO getDraftById(long drafId) {
		String fileName = JaltenorApp.get().uid + "_" + drafId + ".txt";
		File showFile = new File(DRAFT_SHOW_PATH);
		if (showFile.exists()) {
			File[] list = showFile.listFiles();
			for (int i = 0; i < list.length; i++) {
				// Matches by exact file name; if that file can't be read, the method ends up
				// returning null.
				if (list[i].isFile() && fileName.equals(list[i].getName())) {
					ShowDetailTO temp = getShow(list[i].getName());
					if (temp != null) {
						DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.currentTimeMillis();
						temp.currentTime = formatter.format(new Date());
						syncShowInfo(temp);
						return temp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 更新发布状态
	 * 
	 * @param drafId
	 */
	public static void updateDraftById(Context mContext, long drafId, boolean isPosting) {
		String fileName = JaltenorApp.get().uid + "_" + drafId + ".txt";
		File showFile = new File(DRAFT_SHOW_PATH);
		if (showFile.exists()) {
			File[] list = showFile.listFiles();
			for (int i = 0; i < list.length; i++) {

				if (list[i].isFile() && fileName.equals(list[i].getName())) {
					ShowDetailTO temp = getShow(list[i].getName());
					if (temp != null) {
						String currTime = "";
						// createdDate is reset to now only when posting; a failed post keeps its
						// old date and sends no time in its broadcast.
						if (isPosting) {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
							Date currDate = new Date();// 获取当前时间
							currTime = df.format(currDate); // new Date()为获取当前系统时间
							temp.createdDate = currTime;
						}
						syncShowInfo(temp);
						temp.isPosting = isPosting;
						temp.content = temp.content;
						// The file is emptied and then rewritten by saveDraft under the same
						// uid_drafId name, now carrying the new isPosting flag.
						clearFile(fileName);
						saveDraft(mContext, temp, String.valueOf(drafId));

						Logger.i("util", "updateDraftById====>>" + fileName);

						// 通知UI更新状态
						if (isPosting) {
							BroadcastHelper.sendDelDraftShow(drafId, currTime, "KEY_DEL_SHOW_DRAFT_STATUS_POSTING");
						} else {
							BroadcastHelper.sendDelDraftShow(drafId, "KEY_DEL_SHOW_DRAFT_STATUS_FAILED");
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the file if it is absent and truncates it to zero length.
	 */
	private static void clearFile(String fileName) {
		File file = new File(DRAFT_SHOW_PATH, fileName);
		try {
			if (!file.exists()) // 判断文件存在不存在，如果不存在就创建一个
				file.createNewFile();
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write("");
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除草稿
	 * 
	 * @param drafId
	 */
	public static void delDraf(long drafId) {
		String fileName = JaltenorApp.get().uid + "_" + drafId + ".txt";
		Logger.i("util", "delDraf=fileName==>" + fileName);

		ArrayList<ShowDetailTO> resultList = new ArrayList<ShowDetailTO>();
		File showFile = new File(DRAFT_SHOW_PATH);
		if (showFile.exists()) {
			File[] list = showFile.listFiles();
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile() && fileName.equals(list[i].getName())) {
					// Reads the draft again so that the localUrl paths of its pictures can be
					// deleted before the draft file itself.
					ShowDetailTO to = ShowDraftsUtil.getDraftById(drafId);

					if (to != null) {
						// 删除图片
						for (int j = 0; j < to.pics.size(); j++) {
							File imgFile = new File(to.pics.get(j).localUrl);
							imgFile.delete();
						}
					}

					// 删除草稿
					list[i].delete();

					// 通知UI删除
					BroadcastHelper.sendDelDraftShow(drafId, "KEY_DEL_SHOW_DRAFT_STATUS_DEL");
					// Only one file can carry this name, so the scan stops after the first delete
					// and broadcast.
					break;
				}
			}
		}
	}

	/**
	 * 判断是否是自己的草稿
	 * 
	 * @param fileName
	 * @return
	 */
	private static boolean isMyDraf(String fileName) {
		boolean result = false;
		// For uid 123, the name "123_456.txt" gives underscoreIndex 3 and prefix "123", which
		// matches; lastIndexOf keeps any underscores inside the uid part, and a name with no
		// underscore after position 0 leaves the prefix empty.
		int underscoreIndex = fileName.lastIndexOf("_");
		String uid = "";
		if (underscoreIndex > 0) {
			uid = fileName.substring(0, underscoreIndex);
		}
		if ((String.valueOf(JaltenorApp.get().uid)).equals(uid)) {
			result = true;
		}
		return result;
	}

	/**
	 * Every exception is caught, so the method returns null when the file is missing, empty or not
	 * a serialized ShowDetailTO.
	 */
	private static ShowDetailTO getShow(String path) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		ShowDetailTO reTo = null;
		File file = new File(DRAFT_SHOW_PATH, path);
		try {

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			reTo = (ShowDetailTO) ois.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return reTo;
	}

	/**
	 * 顺序排列，依据时间
	 * 
	 * @param list
	 * @param insertList
	 */
	public static void insertDraft(List<ShowDetailTO> list, ArrayList<ShowDetailTO> insertList) {
		// The list must not be empty; its last entry sets the cutoff time.
		ShowDetailTO lastTo = list.get(list.size() - 1);
		long lastTimeMillis = 0;
		// When the last entry holds the getTopDate marker, the cutoff stays 0, so any draft with a
		// positive time qualifies.
		if (!getTopDate().equals(lastTo.createdDate)) {
			lastTimeMillis = DateUtil.getTimeMillis(lastTo.createdDate);
		}
		ArrayList<ShowDetailTO> hasInsertedList = new ArrayList<ShowDetailTO>();
		for (int i = 0; i < insertList.size(); i++) {
			ShowDetailTO tempTo = insertList.get(i);
			long tempTimeMillis = DateUtil.getTimeMillis(tempTo.createdDate);

			Logger.i("util", "insertDraft=0===>>>" + tempTimeMillis + "  " + lastTimeMillis);

			// 比最后一条要大的就插入，否则就排除在外
			if (tempTimeMillis > lastTimeMillis) {
				// list,防止插入两次
				boolean hasInsert = false;
				for (int j = 0; j < list.size(); j++) {
					ShowDetailTO containTo = list.get(j);
					if (containTo.id == tempTo.id) {
						hasInsert = true;
						break;
					}
				}
				if (!hasInsert) {
					list.add(tempTo);
					// This list only feeds the count logged below.
					hasInsertedList.add(tempTo);
				}
			}
		}

		Logger.i("util", "insertDraft===>" + hasInsertedList.size());

	}

	private static void syncShowInfo(ShowDetailTO to) {
		if (to != null) {
			// Author gender and icon are overwritten only when a show nickname is set; otherwise
			// the stored values stay.
			if (!android.text.TextUtils.isEmpty(JaltenorApp.get().showNickname)) {
				to.authorTo.gender = JaltenorApp.get().gender;
				to.authorTo.iconUrl = JaltenorApp.get().showMemberIconUrl;
			}
		}
	}
}
