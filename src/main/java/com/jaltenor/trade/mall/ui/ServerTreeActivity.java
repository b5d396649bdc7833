/*
 * Lets the user pick a game area from a list fetched for the "goodsId" extra, with a search box
 * that swaps the tree for a filtered list. onCreate builds the views and then requests the list;
 * ServerListCallback parses the response into areaList and only then creates the tree view. Typing
 * updates searchKeyword in the TextWatcher, which posts message 1 to uiHandler. The handler hides
 * the tree, rebuilds searchResults through searchServers and passes them to the search list.
 * Tapping a result finishes with result code 111 and the picked id in "gameId", while clearing the
 * box restores the tree.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.GameListDetialTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.ServerSearchListView;
import com.jaltenor.trade.mall.ui.widget.ServerTreeListView;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTreeActivity extends JaltenorBaseActivity {

    LinearLayout rootLayout;
    ServerTreeListView treeListView;
    EditText searchEdit;
    ServerSearchListView searchListView;
    /**
     * Shared by the search list view and searchServers; each rebuild clears it first, so it holds
     * only matches for the current keyword.
     */
    ArrayList<HashMap<String, Object>> searchResults = new ArrayList<HashMap<String, Object>>();
    /**
     * Parsed areas from the server; empty until ServerListCallback runs, so searches made before
     * then find nothing.
     */
    ArrayList<GameListDetialTO> areaList = new ArrayList<GameListDetialTO>();
    private ImageView closeButton;
    private String searchKeyword = "";
    /**
     * Selects the match level in searchServers: false matches area titles, true matches the server
     * groups inside each area.
     */
    boolean searchMode = false;
    private String goodsId;
    private ImageView clearButton;

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.server_tree_layout);
        searchEdit = (EditText) findViewById(R.id.server_list_item_search_edt);
        closeButton = (ImageView) findViewById(R.id.server_tree_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton = (ImageView) findViewById(R.id.server_list_item_search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing resets the keyword, empties the results and brings the tree back.
                // setText("") also fires the watcher, whose checks then find the views already
                // reset.
                searchKeyword = "";
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                if (searchResults != null) {
                    searchResults.clear();
                }
                if (treeListView != null) {
                    if (treeListView.getVisibility() != View.VISIBLE) {
                        treeListView.setVisibility(View.VISIBLE);
                    }
                    if (searchListView != null) {
                        searchListView.setServers(searchResults);
                    }
                }
            }
        });
        // Read here but used by loadServerList, so initViews must run first.
        goodsId = getIntent().getStringExtra("goodsId");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The search list is built around the same searchResults instance and starts hidden; the
        // tree view is added to the layout later, after it.
        searchListView = new ServerSearchListView(this, searchResults);
        rootLayout.addView(searchListView, lp);
        searchListView.setVisibility(View.GONE);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position indexes searchResults directly, so the list and the view must stay in
                // step; the id was stored as a String.
                HashMap<String, Object> m = searchResults.get(position);
                String gameStrId = String.valueOf(m.get("id"));
                Intent i = new Intent();
                i.putExtra("gameId", gameStrId);
                // Result code 111 with the "gameId" extra tells the caller which entry was picked.
                setResult(111, i);
                finish();
            }
        });
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Manages the clear button. Emptying the text also brings the tree back and hides and
            // empties the search list, but only once the tree exists.
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
                if (treeListView != null) {
                    if (treeListView.getVisibility() != View.VISIBLE) {
                        treeListView.setVisibility(View.VISIBLE);
                    }
                    if (searchListView != null) {
                        if (searchListView.getVisibility() != View.GONE) {
                            searchListView.setVisibility(View.GONE);
                            if (searchResults != null) {
                                searchResults.clear();
                            }
                            searchListView.setServers(searchResults);
                        }
                    }
                }
            } else {
                if (clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty keyword resets the views and returns, so a search is posted only for a
            // non-empty keyword.
            searchKeyword = s.toString();
            if (TextUtils.isEmpty(searchKeyword)) {
                if (treeListView != null) {
                    if (treeListView.getVisibility() != View.VISIBLE) {
                        treeListView.setVisibility(View.VISIBLE);
                    }
                    if (searchListView != null) {
                        if (searchListView.getVisibility() != View.GONE) {
                            searchListView.setVisibility(View.GONE);
                            if (searchResults != null) {
                                searchResults.clear();
                            }
                            searchListView.setServers(searchResults);
                        }
                    }
                }
                return;
            }
            // Filtering runs on uiHandler after this callback returns, so setSearchWord below
            // reaches the search list before its results are rebuilt.
            Message msg = new Message();
            msg.what = 1;
            uiHandler.sendMessage(msg);
            searchListView.setSearchWord(searchKeyword);
        }
    };

    /**
     * Appends matches to searchResults without clearing it, so callers must clear it first.
     * Matching is a case-sensitive substring test: keyword "2" matches titles "Area 2" and "Area
     * 12". In area mode each map has an empty "area", the area title as "server" and the area id.
     * In server mode it holds the area title, the group title and the group id. All ids are stored
     * as strings.
     */
    final void searchServers(String keyword) {
        HashMap<String, Object> map;
        for (int i = 0; i < areaList.size(); i++) {
            if (searchMode) {
                if (areaList.get(i).serverGroups.size() > 0) {
                    for (int j = 0; j < areaList.get(i).serverGroups.size(); j++) {
                        if (areaList.get(i).serverGroups.get(j).title.contains(keyword)) {
                            Logger.i("dev", "Search===" + keyword);
                            map = new HashMap<String, Object>();
                            map.put("area", areaList.get(i).title);
                            map.put("server", areaList.get(i).serverGroups.get(j).title);
                            map.put("id", String.valueOf(areaList.get(i).serverGroups.get(j).id));
                            searchResults.add(map);
                        }
                    }
                }
            } else {
                if (areaList.get(i).title.contains(keyword)) {
                    map = new HashMap<String, Object>();
                    map.put("area", "");
                    map.put("server", areaList.get(i).title);
                    map.put("id", String.valueOf(areaList.get(i).id));
                    searchResults.add(map);
                }
            }
        }
    }

    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While the tree has not loaded, treeListView is null and the search list
                    // stays hidden; areaList is still empty then, so there are no matches to show.
                    if (treeListView != null) {
                        if (treeListView.getVisibility() != View.GONE) {
                            treeListView.setVisibility(View.GONE);
                        }
                        if (searchListView != null) {
                            if (searchListView.getVisibility() != View.VISIBLE) {
                                searchListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Cleared before searchServers appends, so the view receives only the matches
                    // for the current keyword.
                    searchResults.clear();
                    searchServers(searchKeyword);
                    searchListView.setServers(searchResults);
                    break;

                default:
                    break;
            }
        };
    };

    private void loadServerList() {
        String updateGameServerUrl = ApiConstants.getGameServerUrl(goodsId);
        ApiRequest apiRequest = new ApiRequest(JaltenorApp.get().getRequestQueue(), updateGameServerUrl,
                JaltenorApp.get().getApiContext(), null);
        // The response arrives in ServerListCallback, which holds this activity and builds the
        // tree from it.
        RequestSender.sendRequest(apiRequest, new ServerListCallback(this));
    }

    @Override
    protected void showNotice(String notice, int msgCnt) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_tree_activity);
        initViews();
        loadServerList();
    }

    /** 区服：areas[{id, title, serverGroups[{id, title}]}]，显示为树形列表 */
    static class ServerListCallback extends ApiCallback<JSONObject> {
        private final ServerTreeActivity activity;

        ServerListCallback(ServerTreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject result) {
            // Clears before adding, so a repeated response replaces the areas rather than doubling
            // them, but each call still adds a new tree view.
            activity.areaList.clear();
            activity.areaList.addAll(parse(result.optJSONArray("areas")));
            activity.treeListView = new ServerTreeListView(activity, activity.areaList);
            activity.rootLayout.addView(activity.treeListView);
        }

        private static ArrayList<GameListDetialTO> parse(JSONArray array) {
            ArrayList<GameListDetialTO> list = new ArrayList<GameListDetialTO>();
            // The same method parses the nested serverGroups, so each group is also a
            // GameListDetialTO, and a null array yields an empty list. A missing id becomes 0 and
            // a missing title an empty string.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                GameListDetialTO to = new GameListDetialTO();
                to.id = o.optInt("id");
                to.title = o.optString("title");
                to.serverGroups = parse(o.optJSONArray("serverGroups"));
                list.add(to);
            }
            return list;
        }
    }
}
