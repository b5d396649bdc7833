/*
 * Builds fixed lists of GameListDetialTO for the UI: the sort menu, the entry that matches a sort
 * value, and the home topic list. Each call creates new objects and reads titles from string
 * resources. In the topic list the fields hold other data: id holds a drawable resource id and
 * packageName holds a description text.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;

import java.util.ArrayList;
import java.util.List;

public class ConstantUtil {
    /**
     * List order is default, new, price up, price down, unit price, but the ids are 0, 1, 3, 2, 4,
     * so a position in the list and an id are not the same thing.
     */
    public static List<GameListDetialTO> getMenuDefaultData(Context context) {
        List<GameListDetialTO> list = new ArrayList<GameListDetialTO>();
        GameListDetialTO menu_default = new GameListDetialTO();
        menu_default.title = context.getResources().getString(R.string.gg_filter_default);
        menu_default.id = 0;

        GameListDetialTO menu_new = new GameListDetialTO();
        menu_new.title = context.getResources().getString(R.string.gg_filter_new);
        menu_new.id = 1;

        GameListDetialTO menu_decrease = new GameListDetialTO();
        menu_decrease.title = context.getResources().getString(R.string.gg_filter_price_up);
        // The ids are set by the code as shown; they do not follow the variable names.
        menu_decrease.id = 3;

        GameListDetialTO menu_ascending = new GameListDetialTO();
        menu_ascending.title = context.getResources().getString(R.string.gg_filter_price_down);
        menu_ascending.id = 2;

        GameListDetialTO menu_song_unit_price = new GameListDetialTO();
        menu_song_unit_price.title = context.getResources().getString(R.string.gg_filter_unit_price);
        menu_song_unit_price.id = 4;

        list.add(menu_default);
        list.add(menu_new);
        list.add(menu_decrease);
        list.add(menu_ascending);
        list.add(menu_song_unit_price);

        return list;
    }

    /**
     * Compares sort with each id as text: "3" gives the price-up entry, while null or any
     * unmatched value gives the first entry, the default.
     */
    public static GameListDetialTO getMenuDefaultTitleChecked(Context context, String sort) {
        List<GameListDetialTO> list = getMenuDefaultData(context);
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).id).equals(sort)) {
                return list.get(i);
            }
        }

        return list.get(0);
    }

    /**
     * Ten entries in a fixed order, each built from a drawable, a title string and a description
     * string.
     */
    public static List<GameListDetialTO> getRecommendedTopicList() {
        List<GameListDetialTO> listInfo = new ArrayList<GameListDetialTO>();
        listInfo.add(getGameListDetialTO(R.drawable.home_main_phone_recharge, R.string.home_main_phone_recharge,
                R.string.home_main_phone_recharge_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_vedio, R.string.home_main_vedio,
                R.string.home_main_vedio_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_demo,
                R.string.home_main_demo, R.string.home_main_demo_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_first_charge_number, R.string.home_main_first_charge_number,
                R.string.home_main_first_charge_number_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_start_number, R.string.home_main_start_number,
                R.string.home_main_start_number_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_apple_insourcing, R.string.home_main_apple_insourcing,
                R.string.home_main_apple_insourcing_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_magic_guesses, R.string.home_main_magic_guesses,
                R.string.home_main_magic_guesses_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_convenience_center,
                R.string.home_main_convenience_center, R.string.home_main_convenience_center_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_tips_raiders, R.string.home_main_tips_raiders,
                R.string.home_main_tips_raiders_des));
        listInfo.add(getGameListDetialTO(R.drawable.home_main_news,
                R.string.home_main_news, R.string.home_main_news_des));
        return listInfo;
    }
    
    /**
     * Resolves the strings through the application context, so the text follows the app's current
     * locale resources.
     */
    private static GameListDetialTO getGameListDetialTO(int recImageRes, int titleRes, int desRes){
        GameListDetialTO mMaillTO = new GameListDetialTO();
        mMaillTO.id = recImageRes;
        mMaillTO.title = JaltenorApp.get().getString(titleRes);
        mMaillTO.packageName = JaltenorApp.get().getString(desRes);
        return mMaillTO;
    }
}
