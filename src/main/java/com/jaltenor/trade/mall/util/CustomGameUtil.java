/*
 * Keeps the home screen's custom game list, stored in preferences as Base64 text of a
 * Java-serialized list, and rebuilds it from the server when none is saved. A rebuild starts two
 * asynchronous flows. One fetches the platform's recommended games. The other scans the installed
 * packages and asks the server, with one request per package, whether each is a known game. Static
 * fields hold the shared progress of both flows, and each callback calls
 * combinationCustomGameList, which proceeds only once the platform list is loaded and every
 * package check has answered; it then requests details for up to six ids, saves the deduplicated
 * result and runs the caller's pending Runnable.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.data.to.GameListTO;
import com.jaltenor.trade.mall.net.UriHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CustomGameUtil {
	/**
	 * Game ids the server confirmed for installed packages, in response order; cleared at the
	 * start of each scan.
	 */
	private static List<String> mLocalExistOnPlatformGameList = new ArrayList<String>();
	/**
	 * Null until the platform request answers; combinationCustomGameList treats null as not loaded
	 * yet and waits.
	 */
	private static List<GameListDetialTO> mPlatformCustomGameList = null;
	/**
	 * List read from KEY_HOME_GAME_ADV_KEY; when it is non-empty its ids take the place of the
	 * locally found ids as the first candidates.
	 */
	private static ArrayList<GameListDetialTO> mOldCustomGameList = new ArrayList<GameListDetialTO>();
    private static List<GameListDetialTO> mAllLocalInstalledList = new ArrayList<GameListDetialTO>(); 
    /**
     * Installed packages the server matched, with id filled from the response; saved under
     * KEY_LOCAL_INSTALLED_GAME once all checks finish.
     */
    private static List<GameListDetialTO> mLocalInstalledGameList = new ArrayList<GameListDetialTO>(); 
    /**
     * Number of package checks answered, by success or by error; equality with mLocalAppListNum
     * marks the scan as complete.
     */
    private static int mLocalAppListHasCheckedNum = 0;
    private static int mLocalAppListNum = 0;
    /**
     * Callback handed to readCustomGame, kept until the combined list is saved and then run.
     */
    private static Runnable mRequestCustomGameListRunnable; 
    public static void savePlatformDefaultCustomGame(Context context,List<GameListDetialTO> mGame) {
		// Stored under its own key, apart from the list built by the rebuild.
		saveGame(context,mGame,"KEY_PLATFORM_DEFAULT_CUSTOM_GAME");
		
	}
    
    public static void saveCustomGame(Context context,List<GameListDetialTO> mGame) {
    	Logger.i("testActivity", "saveCustomGame==>"+mGame.size());
		saveGame(context,mGame,"KEY_CUSTOM_GAME");
		
	}
    
    

	/**
	 * Replaces the value under key with the Base64 text of the serialized list; a null list leaves
	 * the stored value untouched.
	 */
	private static void saveGame(Context context,List<GameListDetialTO> mGame,String key) {
    	if (mGame != null) {
			PreferenceUtil.getInstance(context).remove(key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream ou = null;
			try {
				ou = new ObjectOutputStream(out);
				ou.writeObject(mGame);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (ou != null) {
					try {
						ou.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// ByteArrayOutputStream keeps its bytes after close, so reading them after the finally
			// block still yields everything written.
			String productBase64 = new String(Base64.encode(out.toByteArray(),Base64.DEFAULT));
			PreferenceUtil.getInstance(context).saveString(key,productBase64);
		}
	}
	
	
	public static ArrayList<GameListDetialTO> readCustomGame(Context context) {
		return readCustomGameHistory(context);
	}
	
	/**
	 * Returns the saved list, or null when none is saved; in that case it starts a rebuild, and
	 * the caller is told through the Runnable once the new list is saved, after which
	 * readCustomGame(context) returns it.
	 */
	public static ArrayList<GameListDetialTO> readCustomGame(Context context,Runnable mRequestCustomGameListRunnable) {
		ArrayList<GameListDetialTO> CustomGame = readCustomGameHistory(context);
		Log.i("test", "mOldCustomGameList.size()=0="+"=>"+CustomGame.size()+" == "+mOldCustomGameList.size());
		if (CustomGame.size() == 0) {
			CustomGameUtil.mRequestCustomGameListRunnable = mRequestCustomGameListRunnable;
			loadPlatformCustomGame(context);
			checkAllLocalGameExist(context);
			// combinationCustomGameList reads this inside the request callbacks to choose which
			// ids come first.
			mOldCustomGameList = readOldCustomGame(context);
			Log.i("test", "mOldCustomGameList.size()=="+"=>"+mOldCustomGameList.size());
			if (mOldCustomGameList.size() == 0) {
			}
			CustomGame = null;
		}
		return CustomGame;
	}

	public static ArrayList<GameListDetialTO> readPlatformDefaultCustomGame(Context context) {
		return readGame(context,"KEY_PLATFORM_DEFAULT_CUSTOM_GAME");
	}
	
	/**
	 * Drops repeats by equals and hashCode while keeping first-seen order, so a stored [A, B, A]
	 * comes back as [A, B].
	 */
	public static ArrayList<GameListDetialTO> readCustomGameHistory(Context context) {
		ArrayList<GameListDetialTO> mGame = readGame(context,"KEY_CUSTOM_GAME");
		Set<GameListDetialTO> set = new HashSet<GameListDetialTO>();
        ArrayList<GameListDetialTO> newList = new ArrayList<GameListDetialTO>();
        for (Iterator<GameListDetialTO> iter = mGame.iterator(); iter.hasNext();) {
             Object element = iter.next();
             if (set.add((GameListDetialTO) element))
              newList.add((GameListDetialTO) element);
        }
        return newList;
	}
	
	/**
	 * Any read or deserialization error is printed and an empty list is returned, so callers never
	 * receive null.
	 */
	private static ArrayList<GameListDetialTO> readGame(Context context,String key) {
	    ArrayList<GameListDetialTO> mGame = null;
	    String productBase64 = PreferenceUtil.getInstance(context).getString(key,
	            "");
	    byte[] base64Bytes = Base64.decode(productBase64.getBytes(),Base64.DEFAULT);
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
	    ObjectInputStream ois = null;
	    try {
	        ois = new ObjectInputStream(bais);
	        mGame = (ArrayList<GameListDetialTO>) ois.readObject();
	        if (mGame != null) {
	        	Logger.i("testActivity", "readGame=customList=00=>>"+mGame.size());
			}else {
				Logger.i("testActivity", "readGame=customList=00=>0>");
			}
	    } catch (StreamCorruptedException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } finally {
	        if (ois != null) {
	            try {
	                ois.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (bais != null) {
	            try {
	                bais.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    if (mGame == null) {
	        mGame = new ArrayList<GameListDetialTO>();
	    }
	    return mGame;
	}
	/**
	 * 加載已安裝在手機中的遊戲
	 * @param context
	 * @return
	 */
	public static List<GameListDetialTO> getLocalInstalledGame(Context context){
		// Holds what the last completed scan saved; empty before any scan has finished.
		return readGame(context,"KEY_LOCAL_INSTALLED_GAME");
	}
	/**
	 * 重新掃描手機上已安裝的遊戲
	 * @param context
	 */
	public static void rescanLocalInstalledGame(Context context) {
		checkAllLocalGameExist(context);
	}
	
	
	private static void saveLocalInstalledGame(Context context,List<GameListDetialTO> mGame){
		saveGame(context,mGame,"KEY_LOCAL_INSTALLED_GAME");
	}
	

	
	/**
	 * 檢查本地所有的遊戲
	 * @param context
	 */
	private static void checkAllLocalGameExist(Context context) {
		// Shared counters and lists are reset before any request is sent, since each response
		// compares the counter with this new total.
		List<GameListDetialTO> localAppList = scanLocalInstalledApp(context);
		mLocalAppListNum = localAppList.size();
		mAllLocalInstalledList = localAppList;
		mLocalInstalledGameList.clear();
		mLocalExistOnPlatformGameList.clear();
		mLocalAppListHasCheckedNum = 0;
		Logger.i("util", "localAppList==》"+localAppList.size());
		// One server request per installed app; the responses arrive later and each one advances
		// the counter.
		for (int i = 0; i < localAppList.size(); i++) {
			checkGameExist(context,localAppList.get(i));
		}
	}
	
	/**
	 * Lists every installed package, games or not, as its package name and application label; the
	 * server decides which ones are games.
	 */
	private static List<GameListDetialTO> scanLocalInstalledApp(Context context) {
		List<GameListDetialTO> appPackageNames = new ArrayList<GameListDetialTO>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0, j = paklist.size(); i < j; i++) {
			PackageInfo pak = paklist.get(i);
			GameListDetialTO to = new GameListDetialTO();
			to.packageName= pak.packageName;
			to.title = pManager.getApplicationLabel(pak.applicationInfo).toString();
			appPackageNames.add(to);
		}

		return appPackageNames;
	}
    /**
     * 從服務器端收索本機上的遊戲是否存在
     * @param mGameInfo
     */
	private static void checkGameExist(final Context context,final GameListDetialTO mGameInfo) {
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getCheckGameExists(mGameInfo.packageName, mGameInfo.title),JaltenorApp.get().getApiContext());
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,context) {

			@Override
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject obj, int resultCode, String resultMsg) {
				// Counted before the result check, so a non-200 answer still moves the scan toward
				// completion.
				mLocalAppListHasCheckedNum++;
				if(resultCode == 200){
					mLocalExistOnPlatformGameList.add(obj.optString("gameId"));
					// The gameId text must be numeric, since Integer.parseInt throws on anything
					// else.
					mGameInfo.id = Integer.parseInt(obj.optString("gameId"));
					mLocalInstalledGameList.add(mGameInfo);
					Logger.i("util", "checkGameExist==>"+mLocalAppListHasCheckedNum +" "+ mLocalAppListNum+" "+obj.toString());
				}
				combinationCustomGameList(context);
				// Only the response that completes the count saves and broadcasts, so listeners
				// are notified once, with the full list.
				if (mLocalAppListHasCheckedNum == mLocalAppListNum) {
					saveLocalInstalledGame(context, mLocalInstalledGameList);
					BroadcastHelper.sendNotifyLocalInstalledGame();
					Logger.i("util", "checkGameExist==>mLocalInstalledGameList.size="+mLocalInstalledGameList.size());
				}
			}
			
			@Override
			public void onError(Throwable error) {
				// Errors count as well; without this, one failed request would keep the counter
				// below the total and the list would never be combined or saved.
				mLocalAppListHasCheckedNum++;
				combinationCustomGameList(context);
				if (mLocalAppListHasCheckedNum == mLocalAppListNum) {
					saveLocalInstalledGame(context, mLocalInstalledGameList);
					BroadcastHelper.sendNotifyLocalInstalledGame();
				}
				super.onError(error);
			}
		});
	}
	/**
	 * 加載系統給玩家指定的遊戲
	 * @param context
	 */
	private static void loadPlatformCustomGame(final Context context) {
		DetailModel<GameListTO> model = new DetailModel<GameListTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getPlatformCustomGames(),JaltenorApp.get().getApiContext());
		DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null,context) {

			@Override
			public void onSuccess(GameListTO t) {
				mPlatformCustomGameList = t.games;
				// A missing games field becomes an empty list, so the non-null gate in
				// combinationCustomGameList still opens.
				if (mPlatformCustomGameList == null) {
					mPlatformCustomGameList = new ArrayList<GameListDetialTO>();
				}
				for (int i = 0; i < mPlatformCustomGameList.size(); i++) {
					// Every platform-picked game is marked hot before it joins the candidates.
					mPlatformCustomGameList.get(i).isHot = true;
				}
				combinationCustomGameList(context);
			}

			@Override
			public void onError(Throwable error) {
				// An empty list, not null, lets the combination go ahead with only local or old
				// ids.
				mPlatformCustomGameList = new ArrayList<GameListDetialTO>();
				combinationCustomGameList(context);
				super.onError(error);
			}
		});
	}
	/**
	 * 組合最終用於顯示的自定義遊戲列表
	 * @param context
	 */
	private static void combinationCustomGameList(Context context) {
		// Both flows call this; whichever finishes first returns here and the last one proceeds.
		// With no installed packages the count and the total are both 0, so the platform response
		// alone opens the gate.
		if (mLocalAppListHasCheckedNum == mLocalAppListNum && mPlatformCustomGameList != null) {
			List<String> gameIdList = new ArrayList<String>();
			StringBuffer gameIds = new StringBuffer();
			// With no old list, locally found ids come first; otherwise old ids do. Platform ids
			// always follow, so they fill whatever room is left of the six.
			if (mOldCustomGameList.size() == 0) {
				gameIdList.addAll(mLocalExistOnPlatformGameList);
				for (int k = 0; k < mPlatformCustomGameList.size(); k++) {
	                gameIdList.add(String.valueOf(mPlatformCustomGameList.get(k).id));
				}
			}else {
				for (int k = 0; k < mOldCustomGameList.size(); k++) {
	                gameIdList.add(String.valueOf(mOldCustomGameList.get(k).id));
	                Log.i("test", "mOldCustomGameList.size()==>>"+k+"  id="+mOldCustomGameList.get(k).id);
	                
				}
				for (int k = 0; k < mPlatformCustomGameList.size(); k++) {
	                gameIdList.add(String.valueOf(mPlatformCustomGameList.get(k).id));
				}
			}
			
			// at most 6 distinct ids, comma separated
			int tempCnt = 0;
			for (int i = 0; i < gameIdList.size(); i++) {
				if (tempCnt < 6) {
					if (!("," + gameIds.toString()).contains("," + gameIdList.get(i) + ",")) {
						tempCnt++;
						gameIds.append(gameIdList.get(i)).append(",");
					}
				}else {
					break;
				}
			}
			Logger.i("testActivity", "combinationCustomGameList=0=>"+gameIds.toString());
			// Drops the trailing comma, turning "12,5,7," into "12,5,7"; with no candidates the
			// empty string is sent as is.
			if (gameIds.toString().length()>0) {
				Logger.i("testActivity", "combinationCustomGameList=1=>"+gameIds.toString().substring(0, gameIds.toString().length()-1));
				requestCombinationCustomGameList(context,gameIds.toString().substring(0, gameIds.toString().length()-1));
			}else {
				requestCombinationCustomGameList(context,gameIds.toString());
			}
			
		}
	}
	
	/**
	 * 從服務器端獲取最終的自定義遊戲列表
	 * @param context
	 * @param gameids
	 */
	private static void requestCombinationCustomGameList(final Context context,String gameids) {
		DetailModel<GameListTO> model = new DetailModel<GameListTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getCustomGamesInfo(gameids),JaltenorApp.get().getApiContext());
		DetailModelUtil.getData(model, new AbstractDataCallback<GameListTO>(null,context) {

			@Override
			public void onSuccess(GameListTO t) {
				// Deduplicates the server's list by equals and hashCode; a null games field saves
				// an empty list.
				Set<GameListDetialTO> set = new HashSet<GameListDetialTO>();
		        List<GameListDetialTO> newList = new ArrayList<GameListDetialTO>();
		        if (t.games != null) {
		        for (Iterator<GameListDetialTO> iter = t.games.iterator(); iter.hasNext();) {
		             Object element = iter.next();
		             if (set.add((GameListDetialTO) element))
		              newList.add((GameListDetialTO) element);
		        }
		        }
				saveCustomGame(context, newList);
				if (mRequestCustomGameListRunnable!=null) {
					// The field is cleared before the call, so each stored Runnable runs only
					// once.
					Runnable runnable = mRequestCustomGameListRunnable;
					mRequestCustomGameListRunnable = null;
					runnable.run();
				}
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
			}
		});
	}
	/**
	 * Reads the list under KEY_HOME_GAME_ADV_KEY in the same Base64 serialized form; on any error
	 * it returns an empty list, and an IOException's stack trace is also logged as text.
	 */
	private static ArrayList<GameListDetialTO> readOldCustomGame(Context context) {
		ArrayList<GameListDetialTO> mGame = null;
	    String productBase64 = PreferenceUtil.getInstance(context).getString("KEY_HOME_GAME_ADV_KEY",
	            "");
	    byte[] base64Bytes = Base64.decode(productBase64.getBytes(),Base64.DEFAULT);
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
	    ObjectInputStream ois = null;
	    try {
	        ois = new ObjectInputStream(bais);
	        mGame = (ArrayList<GameListDetialTO>) ois.readObject();
	        ois.readObject();
	        
	    } catch (StreamCorruptedException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	        StringWriter sw = new StringWriter();

	        e.printStackTrace(new PrintWriter(sw));

	        String exceptionAsString = sw.getBuffer().toString();

	        
	        Log.i("test", "onChanged-2->"+exceptionAsString);
	        
	        
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } finally {
	        if (ois != null) {
	            try {
	                ois.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (bais != null) {
	            try {
	                bais.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    if (mGame == null) {
	        mGame = new ArrayList<GameListDetialTO>();
	    }
	    return mGame;
	}
	
	/**
     * 是否执行过首页遊戲列表的初始化
     */
    public static boolean isInitialized(Context context) {
        // False until saveInitialized has written true; nothing here resets it.
        return PreferenceUtil.getInstance(context).getBoolean(
        		"FIRST_INTO_APP_HAS_INITIALIZED_CUSTOMGAME", false);
    }
    /**
     * 执行过首页遊戲列表的初始化
     */
    public static void saveInitialized(Context context) {
        PreferenceUtil.getInstance(context).saveBoolean(
        		"FIRST_INTO_APP_HAS_INITIALIZED_CUSTOMGAME", true);
    }
}
