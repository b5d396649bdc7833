/*
 * Reads province, city and zone lists from a bundled SQLite database into ProvinceCityTO lists.
 * getInstance opens the database once through AssetsDatabaseManager and keeps it in a static field
 * shared by the single instance, so it must run before any query. Each query returns an empty list
 * when the database is unavailable. The by-name methods first look up a province or city sort
 * value, then reuse queryCity or queryZone with it.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltenor.trade.mall.data.to.ProvinceCityTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询省市区列表的类
 */
public class QueryProCityUtil {
	public static String dbName = "china_province_city_zone.db";
	/**
	 * Opened on the first successful getInstance call; later calls ignore their context.
	 */
	private static SQLiteDatabase mDatabase;
	// 查询数据
	private static QueryProCityUtil util = new QueryProCityUtil();

	private QueryProCityUtil() {

	}

	public static QueryProCityUtil getInstance(Context context) {
		// If the manager returns null, the next getInstance call tries again.
		if (mDatabase == null) {
			AssetsDatabaseManager.initManager(context);
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			mDatabase = mg.getDatabase(dbName);
		}
		return util;
	}

	public List<ProvinceCityTO> queryProvince() {
		List<ProvinceCityTO> list = new ArrayList<ProvinceCityTO>();
		if (mDatabase != null) {
			Cursor cursor = mDatabase.rawQuery("select * from T_Province", null);
			while (cursor.moveToNext()) {
				String ProName = cursor.getString(cursor.getColumnIndex("ProName"));
				String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				ProvinceCityTO to = new ProvinceCityTO();
				to.name = ProName;
				// The same ProSort value is what queryCityByProvinceName passes to queryCity as a
				// ProID.
				to.id = ProSort;
				list.add(to);
			}
			cursor.close();
		}
		return list;
	}

	public List<ProvinceCityTO> queryCity(String ProID) {
		List<ProvinceCityTO> list = new ArrayList<ProvinceCityTO>();
		if (mDatabase != null) {
			// ProID is placed into the SQL text unquoted, so it is expected to be a number.
			Cursor cursor = mDatabase.rawQuery("select * from T_City where ProID=" + ProID, null);
			while (cursor.moveToNext()) {
				String CityName = cursor.getString(cursor.getColumnIndex("CityName"));
				String CitySort = cursor.getString(cursor.getColumnIndex("CitySort"));
				ProvinceCityTO to = new ProvinceCityTO();
				to.name = CityName;
				to.id = CitySort;
				list.add(to);
			}
			cursor.close();
		}
		return list;
	}
	
	public List<ProvinceCityTO> queryCityByProvinceName(String provinceName) {
		List<ProvinceCityTO> list;
		if (mDatabase == null) {
			// With no database, queryCity returns an empty list without using the id.
			list = queryCity("-1");
		} else {
			String ProSort = "";
			 Cursor cursor = mDatabase.rawQuery("select * from T_Province where ProName= ?",
					 new String[] { String.valueOf(provinceName) });
             while (cursor.moveToNext()) {
            	 // If several rows match, the last one's value is kept.
            	 ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
             }
             cursor.close();
             if (TextUtils.isEmpty(ProSort)) {
            	 // An unknown province queries ProID -1.
            	 list = queryCity("-1");
             } else {
            	 list = queryCity(ProSort);
             }
		}
		return list;
	}
	
	
	
	public List<ProvinceCityTO> queryZone(String CityID) {
		List<ProvinceCityTO> list = new ArrayList<ProvinceCityTO>();
		if (mDatabase != null) {
			Cursor cursor = mDatabase.rawQuery("select * from T_Zone where CityID=" + CityID, null);
			while (cursor.moveToNext()) {
				String ZoneName = cursor.getString(cursor.getColumnIndex("ZoneName"));
				// Zones carry only a name; the id stays unset.
				ProvinceCityTO to = new ProvinceCityTO();
				to.name = ZoneName;
				list.add(to);
			}
			cursor.close();
		}
		return list;
	}
	
	public List<ProvinceCityTO> queryZoneByCityName(String cityName) {
		List<ProvinceCityTO> list;
		if (mDatabase == null) {
			list = queryZone("-1");
		} else {
			String CitySort = "";
			 Cursor cursor = mDatabase.rawQuery("select * from T_City where CityName= ?",
					 new String[] { String.valueOf(cityName) });
             while (cursor.moveToNext()) {
            	 // As with provinces, the last matching row wins.
            	 CitySort = cursor.getString(cursor.getColumnIndex("CitySort"));
             }
             cursor.close();
             if (TextUtils.isEmpty(CitySort)) {
            	 // An unknown city queries CityID -1.
            	 list = queryZone("-1");
             } else {
            	 list = queryZone(CitySort);
             }
		}
		return list;
	}

}
