/*
 * Shows the app's game downloads in three sections: in progress, finished and awaiting install,
 * and installed. The first two sections are built from the download manager's tasks and the third
 * from the installed-app list. Every resume queries the server for per-game option codes and
 * update flags, stores them on matching tasks, and redraws all sections. A one-thread scheduler
 * also redraws them every two seconds through the UI thread. Rows in all three lists share one
 * holder class that turns clicks into pause, resume, delete, install, open, update or item-page
 * navigation, while per-row download listeners redraw progress and start the installer when a
 * download finishes.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.content.DialogInterface;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.task.ExecutorWithListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.to.ApkTO;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CompatibleListView;
import com.jaltenor.trade.mall.ui.widget.CustomAlertDialog;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.ApkUtils;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.NetworkUtils;
import com.jaltenor.trade.mall.util.ScreenUtils;
import com.jaltenor.trade.mall.util.SuperToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理界面
 * 每次进入页面和app回到前台主动刷新
 *
 */
public class GameLoaderManagerActivity extends JaltenorBaseActivity implements
        ExecutorWithListener.OnAllTaskEndListener {

    /**
     * Created in startRefreshTimer from onCreate and shut down in onDestroy; its single thread
     * only posts RefreshRunnable to the UI thread and never touches views itself.
     */
    private ScheduledExecutorService refreshScheduler;

    private TitleLayout titleLayout;

    /**
     * Each section layout is shown only while its list is non-empty; the update*Section methods
     * toggle it between VISIBLE and GONE after every rebuild.
     */
    LinearLayout loadingLayout;// 下载中模块的布局
    private LinearLayout finishedLayout;// 待安装模块的布局
    private LinearLayout installedLayout;// 已安装模块的布局

    private TextView loadingTag;// 下载中模块的标签
    private TextView finishedTag;// 待安装模块的标签
    private TextView installedTag;// 已安装模块的标签

    private CompatibleListView loadingListView;// 下载中模块的列表
    private CompatibleListView finishedListView;// 待安装模块的列表
    private CompatibleListView installedListView;// 已安装模块的列表

    /**
     * Each adapter reads its matching list field directly, so a list must be rebuilt before
     * notifyDataSetChanged is called on its adapter.
     */
    LoadingTaskAdapter loadingAdapter = new LoadingTaskAdapter();
    private FinishedTaskAdapter finishedAdapter = new FinishedTaskAdapter();
    private InstalledTaskAdapter installedAdapter = new InstalledTaskAdapter();
    /**
     * 下载管理
     */
    DownloadManager downloadManager;
    /**
     * Reassigned on every getView of the loading list, so it always holds the listener of the most
     * recently bound row; a resume therefore gives the task a new listener of its own row.
     */
    DownloadListener downloadListener;

    // 没有任务时显示的视图
    TextView emptyView;
    // 各个模块中数据集合
    List loadingTasks = new ArrayList();
    /**
     * Holds only tasks whose state is FINISH; rebuilt from the download manager on every
     * updateFinishedSection call.
     */
    List finishedTasks = new ArrayList();
    /**
     * Filled from ApkUtils.getInstalledApps; InstalledTaskAdapter casts each element to
     * DownloadInfo, so only DownloadInfo objects may be stored here.
     */
    List installedTasks = new ArrayList();

    @Override
    protected void showNotice(String notice, int msgCnt) {
    }

    /**
     * Registered with the download executor in onCreate and removed in onDestroy; the body is
     * empty, so finished downloads reach the screen only through GameDownloadListener and the
     * periodic refresh.
     */
    @Override
    public void onAllTaskEnd() {
    }

    /**
     * 根据类型构造筛选条件
     */
    private ShopGameOrder createOrder(String from) {
        // The type id string is the only condition set; the order travels as the serializable
        // "filterConditions" extra inside the bundle built by openTaskDetail.
        ShopGameOrder order = new ShopGameOrder();
        order.setTypeId(from);
        return order;
    }

    /**
     * Caps the name width at the screen width minus the widths of the row's other parts, so a long
     * name cannot push the buttons and progress bar out of the row.
     */
    private void limitTextWidth(TextView name) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.space_size);
        int imgLayout = getResources().getDimensionPixelOffset(R.dimen.space_size_97);
        int space = getResources().getDimensionPixelOffset(R.dimen.space_size_10);
        int delete = getResources().getDimensionPixelOffset(R.dimen.space_size_60);
        int pause = getResources().getDimensionPixelOffset(R.dimen.space_size_42);
        int seekbar = getResources().getDimensionPixelOffset(R.dimen.space_size_60);
        int lastSpace = getResources().getDimensionPixelOffset(R.dimen.space_size_75);
        // The margin is counted twice, once for each side; for example, on a 1080-pixel screen
        // with a summed total of 400, names are capped at 680 pixels.
        int total = margin * 2 + imgLayout + space + delete + pause + seekbar + lastSpace;
        name.setMaxWidth(ScreenUtils.getScreenWidth(this) - total);
    }

    /**
     * The option codes match the ones showOptions reads from task.getOptions(). Codes 4 and 7 open the same
     * item list with filter type "7" and "3" respectively. Any other code does nothing.
     */
    private void openTaskDetail(DownloadInfo task, int option) {
        switch (option) {
            case 6:
                // Code 6 passes the game id as a String, while codes 4 and 7 parse it to an int; a
                // game id whose text is not numeric makes Integer.parseInt throw in those two
                // cases.
                Intent numBerIntent = new Intent(GameLoaderManagerActivity.this,
                        NumberDetailActivity.class);
                numBerIntent.putExtra("gameId", String.valueOf(task.getGameId()));
                startActivity(numBerIntent);
                break;
            case 4:
                Bundle bundle = new Bundle();
                bundle.putSerializable("filterConditions", createOrder("7"));
                Intent giftsIntent = new Intent(this, GameItemActvity.class);
                giftsIntent.putExtra("gameId", Integer.parseInt(task.getGameId() + ""));
                giftsIntent.putExtra("title", task.getName());
                giftsIntent.putExtra("bundle", bundle);
                startActivity(giftsIntent);
                break;
            case 7:
                Bundle bundleFirst = new Bundle();
                bundleFirst.putSerializable("filterConditions", createOrder("3"));
                Intent firstIntent = new Intent(this, GameItemActvity.class);
                firstIntent.putExtra("gameId", Integer.parseInt(task.getGameId() + ""));
                firstIntent.putExtra("title", task.getName());
                firstIntent.putExtra("bundle", bundleFirst);
                startActivity(firstIntent);
                break;
            case 2:
                // Code 2 opens the card-selling screen with flag 3 and searches it by the game's
                // display name rather than by its id.
                Intent pointIntent = new Intent(this, CardSellActivity.class);
                pointIntent.putExtra("flag", 3);
                pointIntent.putExtra("keyWord", task.getName());
                startActivity(pointIntent);
                break;
            default:
                break;
        }
    }

    /**
     * States WAITING and DOWNLOADING count as pending; clicking a task in one of these states
     * resets it to state NONE and pauses it.
     */
    private boolean isPendingState(int state) {
        return state == DownloadManager.DOWNLOADING || state == DownloadManager.WAITING;

    }

    /**
     * States NONE, PAUSE and ERROR count as resumable; clicking a task in one of these states
     * offers to continue the download.
     */
    private boolean isResumableState(int state) {
        return state == DownloadManager.PAUSE || state == DownloadManager.NONE || state == DownloadManager.ERROR;

    }

    /**
     * Runs asynchronously through OkGo; the result is handled by GameInfoCallback on success, and
     * the sections drawn from local data are not blocked while the request is in flight.
     */
    private void queryDownloadInfo(String downloadUrl) {
        Map params = new HashMap();
        if (!TextUtils.isEmpty(downloadUrl))
            params.put("downloadUrl", downloadUrl);
        // pos 0 with cnt 9999 asks for the first 9999 records in a single page. The downloadUrl
        // parameter is sent only when the launching intent carried a non-empty URL.
        params.put("pos", "0");
        params.put("cnt", "9999");
        // The token is added only when it differs from the empty string, so a request without a
        // login is sent without the parameter.
        if (!TextUtils.equals(JaltenorApp.get().token, ""))
            params.put("token", JaltenorApp.get().token);
        PostRequest request = OkGo
                .post(ApiConstants.getDownloadInfoUrl().toString()).params(params);
        // The callback keeps the requested URL so it can fall back to it for response entries that
        // omit their own downloadUrl.
        request.execute(new GameInfoCallback(this, downloadUrl));
    }


    /**
     * 安装游戏
     *
     * @param path
     */
    private void installApk(String path) {
        // Launches the system installer with the archive on disk; the path is the task's target
        // path, so it must point to a fully downloaded file.
        File file = new File(path);
        Intent intent = new Intent();
        // setFlags replaces any flags already on the intent with SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("android.intent.action.VIEW");
        intent.setType("application/vnd.android.package-archive");
        // setDataAndType overrides the type set just above and attaches the file Uri together with
        // the package-archive MIME type that the installer matches on.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Request code 0 is used; onActivityResult only delegates to super, so the outcome of the
        // install is not inspected here.
        startActivityForResult(intent, 0);
    }

    /**
     * Reads the package name from the archive file without installing it, using
     * PackageManager.getPackageArchiveInfo.
     */
    private String getApkPackageName(String filePath) {
        PackageManager pm = getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo returns null for a missing or unparsable file; in that case the
        // method returns the empty string instead of a name.
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = info.versionName;
            return packageName;
        }
        return "";
    }

    /**
     * Receives the result of the installer started by installApk and does no more than the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_loader_manager);
        // The manager must be fetched before initViews and before any refresh, because the refresh
        // methods call downloadManager.getAllTask() without a null check.
        downloadManager = DownloadService.getDownloadManager();
        // Registration is paired with removal in onDestroy; the executor keeps a reference to this
        // activity until then.
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        // Runs before initViews and before onResume's loadData, which calls updateInstalledSection
        // to read the installed list through ApkUtils.getInstalledApps.
        ApkUtils.refreshInstalledApps(this);
        initViews();
        // The timer starts once per activity instance, so its refreshes overlap with the one-off
        // refreshes that onResume and the listeners trigger.
        startRefreshTimer();

    }

    /**
     * Called once from onCreate. A second call would replace the field and leave the earlier
     * scheduler running with no reference kept.
     */
    public void startRefreshTimer() {
        refreshScheduler = Executors.newScheduledThreadPool(1);
        // The first run comes one second after start and then one every two seconds at a fixed
        // rate, each run handing a full three-section refresh to the UI thread.
        refreshScheduler.scheduleAtFixedRate(new PeriodicRefreshTask(this),
                1, 2, TimeUnit.SECONDS);
    }

    private void initViews() {

        titleLayout = (TitleLayout) findViewById(R.id.game_list_loader_titleview);
        titleLayout.setTitle(getResources().getString(R.string.game_loader_manager_title));

        titleLayout.setOnBackClickListener(new OnBackClickListener(this));
        loadingLayout = (LinearLayout) findViewById(R.id.game_list_loader_loading);
        finishedLayout = (LinearLayout) findViewById(R.id.game_list_loader_finished);
        installedLayout = (LinearLayout) findViewById(R.id.game_list_loader_installed);

        loadingTag = (TextView) findViewById(R.id.game_list_loader_loadingtag);
        finishedTag = (TextView) findViewById(R.id.game_list_loader_finishedtag);
        installedTag = (TextView) findViewById(R.id.game_list_loader_installedtag);

        loadingListView = (CompatibleListView) findViewById(R.id.game_list_loader_listview_loading);

        finishedListView = (CompatibleListView) findViewById(R.id.game_list_loader_listview_finished);

        installedListView = (CompatibleListView) findViewById(R.id.game_list_loader_listview_installed);

        emptyView = (TextView) findViewById(R.id.game_list_loader_null);

        // The adapters are attached before any data exists, so the lists start empty and are
        // filled by the update*Section calls in onResume.
        loadingListView.setAdapter(loadingAdapter);
        finishedListView.setAdapter(finishedAdapter);
        installedListView.setAdapter(installedAdapter);
    }

    /**
     * Runs on the first show and whenever the screen returns to the foreground, so every return
     * re-queries the server and redraws all three sections.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        // The extra may be absent; a null URL makes queryDownloadInfo omit the downloadUrl
        // parameter and matches only response entries that name their own downloadUrl.
        String url = getIntent().getStringExtra("downloadUrl");
        queryDownloadInfo(url);
        // The three sections are drawn at once from local state without waiting for the network
        // reply; GameInfoCallback schedules a second redraw when options and update flags arrive.
        updateLoadingSection();
        updateFinishedSection();
        updateInstalledSection();
        // The extra delayed redraw picks up state changes that occur shortly after resume, such as
        // tasks updated by callbacks within the first 200 ms.
        scheduleRefresh();
    }

    /**
     * 延迟200毫秒刷新列表
     */
    final void scheduleRefresh() {
        // The RefreshRunnable is handed to the application object with a 200 ms delay, and it
        // redraws all three sections when it runs.
        JaltenorApp.get().postDelayed(new RefreshRunnable(this),
                200);
    }

    /**
     * States NONE, WAITING, DOWNLOADING, PAUSE and ERROR are all shown under Downloading; state
     * FINISH goes to the finished list instead. A state outside these values appears in neither list.
     */
    private void refreshLoadingTasks() {
        // Each call rebuilds the list from scratch from the manager's current tasks, so order and
        // membership always follow getAllTask.
        List<DownloadInfo> tasks = downloadManager.getAllTask();
        loadingTasks.clear();
        for (DownloadInfo task : tasks) {
            if (task.getState() == DownloadManager.DOWNLOADING
                    || task.getState() == DownloadManager.PAUSE
                    || task.getState() == DownloadManager.WAITING
                    || task.getState() == DownloadManager.ERROR
                    || task.getState() == DownloadManager.NONE) {
                loadingTasks.add(task);
            }
        }
    }

    /**
     * Same rebuild pattern as refreshLoadingTasks, keeping only tasks whose state is FINISH.
     */
    private void refreshFinishedTasks() {
        List<DownloadInfo> tasks = downloadManager.getAllTask();
        finishedTasks.clear();
        for (DownloadInfo task : tasks) {
            if (task.getState() == DownloadManager.FINISH) {
                finishedTasks.add(task);
            }
        }
    }

    private void refreshInstalledTasks() {
        // The list is replaced wholesale on every call; no entries are merged with earlier ones.
        List tasks = ApkUtils.getInstalledApps(this);
        installedTasks.clear();
        installedTasks.addAll(tasks);
    }

    /**
     * The three update*Section methods follow one pattern: rebuild the list, show or hide the
     * section, set the tag count, then notify the adapter.
     */
    final void updateLoadingSection() {
        refreshLoadingTasks();
        if (loadingTasks.size() != 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The tag shows the count in parentheses; for example, three active tasks give
            // "下载中(3)". refreshViews also rewrites this tag on every progress update.
            loadingTag.setText("下载中(" + loadingTasks.size() + ")");
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
        // Called even when the section is hidden, so the adapter's count never lags the list it
        // reads.
        loadingAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the UI-thread refreshes and also from GameDownloadListener.onFinish, which moves
     * a task from the loading section to this one.
     */
    final void updateFinishedSection() {
        refreshFinishedTasks();
        if (finishedTasks.size() != 0) {
            finishedLayout.setVisibility(View.VISIBLE);
            finishedTag.setText("待安装(" + finishedTasks.size() + ")");
        } else {
            finishedLayout.setVisibility(View.GONE);
        }
        finishedAdapter.notifyDataSetChanged();
    }

    /**
     * The installed section is refreshed only from loadData, RefreshRunnable and the update click;
     * deleting a task does not touch it.
     */
    final void updateInstalledSection() {
        refreshInstalledTasks();
        if (installedTasks.size() != 0) {
            installedLayout.setVisibility(View.VISIBLE);
            installedTag.setText("已安装(" + installedTasks.size() + ")");
        } else {
            installedLayout.setVisibility(View.GONE);
        }
        installedAdapter.notifyDataSetChanged();
    }

    /**
     * 正在下载的列表
     *
     */
    class LoadingTaskAdapter extends BaseAdapter {
        /**
         * The count comes from loadingTasks, so the list must be rebuilt by refreshLoadingTasks
         * before this adapter is notified.
         */
        @Override
        public int getCount() {
            return loadingTasks.size();
        }

        @Override
        public Object getItem(int pos) {
            return loadingTasks.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The id is the position, so ids are not stable when the list is rebuilt and tasks
            // change places.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Rows reuse a recycled view and its tagged holder when one is supplied; otherwise
            // they inflate the shared item layout and attach a new holder as the tag.
            TaskViewHolder holder;
            final DownloadInfo task = (DownloadInfo) getItem(pos);
            if (view == null) {
                view = LayoutInflater.from(GameLoaderManagerActivity.this).inflate(
                        R.layout.activity_game_loader_manager_item, null);
                holder = new TaskViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TaskViewHolder) view.getTag();
            }
            // bindTask must run before the listener is attached because it sets the holder's task
            // and draws the current state, size and progress immediately.
            holder.bindTask(task);
            ImageLoader.displayImage(holder.iconView, task.getIconUrl());
            // Applied on every bind because a recycled view may have been sized by another list's
            // bind.
            limitTextWidth(holder.nameView);
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(task.getName());
            holder.versionView.setText(task.getVersionLabel());
            holder.versionView.setOnClickListener(holder);
            holder.deleteButton.setOnClickListener(holder);
            holder.imgLayout.setOnClickListener(holder);
            holder.statusView.setOnClickListener(holder);
            // A fresh listener tagged with this holder is attached to the task on each bind, so
            // progress callbacks redraw the row that currently shows the task.
            downloadListener = new GameDownloadListener();
            downloadListener.setUserTag(holder);
            task.setListener(downloadListener);
            return view;
        }
    }

    /**
     * 下载完成的列表
     *
     */
    class FinishedTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return finishedTasks.size();
        }

        @Override
        public Object getItem(int pos) {
            return finishedTasks.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Finished rows reuse the same layout as loading rows; the progress block is hidden and
         * the install button and options are shown instead.
         */
        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            TaskViewHolder holder;
            DownloadInfo task = (DownloadInfo) getItem(pos);
            if (view == null) {
                view = LayoutInflater.from(GameLoaderManagerActivity.this).inflate(
                        R.layout.activity_game_loader_manager_item, null);
                holder = new TaskViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TaskViewHolder) view.getTag();
            }
            // setTask stores the task without calling refreshViews, because progress and status
            // are not drawn for finished rows.
            holder.setTask(task);
            ImageLoader.displayImage(holder.iconView, task.getIconUrl());
            holder.nameView.setText(task.getName());
            limitTextWidth(holder.nameView);
            holder.versionView.setText(task.getVersionLabel());
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(holder);
            // Hiding the loading block is required because the recycled view may come from the
            // loading list, where it was made visible.
            holder.loadingLayout.setVisibility(View.GONE);
            holder.optionsLayout.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.VISIBLE);
            holder.installButton.setOnClickListener(holder);
            // Must run after setTask because showOptions reads the option codes from the holder's
            // current task.
            holder.showOptions();
            return view;
        }
    }

    /**
     * Lists installed apps with either an update or an open button, together with the option
     * shortcuts returned by the server.
     */
    class InstalledTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return installedTasks.size();
        }

        @Override
        public Object getItem(int pos) {
            return installedTasks.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            TaskViewHolder holder;
            // Each element of installedTasks is cast to DownloadInfo, so the installed-app list
            // must contain only that type.
            DownloadInfo task = (DownloadInfo) getItem(pos);
            if (view == null) {
                view = LayoutInflater.from(GameLoaderManagerActivity.this).inflate(
                        R.layout.activity_game_loader_manager_item, null);
                holder = new TaskViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TaskViewHolder) view.getTag();
            }
            holder.setTask(task);
            ImageLoader.displayImage(holder.iconView, task.getIconUrl());
            holder.nameView.setText(task.getName());
            limitTextWidth(holder.nameView);
            holder.versionView.setText(task.getVersionLabel());
            // Only one of the update and open buttons is made visible; the other is set to GONE,
            // so a recycled view never shows both.
            if (task.hasUpdate()) {
                holder.openButton.setVisibility(View.GONE);
                holder.updateButton.setVisibility(View.VISIBLE);
                holder.updateButton.setOnClickListener(holder);
            } else {
                holder.updateButton.setVisibility(View.GONE);
                holder.openButton.setVisibility(View.VISIBLE);
                holder.openButton.setOnClickListener(holder);
            }
            // The options come from the same int codes that GameInfoCallback stores; for example,
            // codes {6, 2} show the first and gifts views.
            holder.showOptions();
            return view;
        }
    }

    /**
     * 下载Task项的封装
     * 为某些view设置点击事件，对应3种不同类型任务的视图控制
     */
    class TaskViewHolder implements View.OnClickListener {
        /**
         * The holder caches every view of one item layout; which of them are visible depends on
         * the adapter that bound it, since the holder is shared by all three lists.
         */
        FrameLayout imgLayout;
        ImageView iconView;
        TextView nameView;
        ImageView deleteButton;
        TextView versionView;
        LinearLayout loadingLayout;
        TextView percentView;
        TextView sizeView;
        TextView statusView;
        ImageView pauseButton;
        SeekBar progressBar;
        TextView installButton;
        TextView updateButton;
        TextView openButton;
        LinearLayout optionsLayout;
        TextView firstOptionView;
        TextView proxyOptionView;
        TextView numberOptionView;
        TextView giftsOptionView;
        /**
         * Replaced on every bind; click handlers act on whatever task the row shows at click time,
         * not on the task it showed when the listener was attached.
         */
        DownloadInfo task;

        /**
         * Looks up the child views once per inflated layout so that later binds can skip
         * findViewById.
         */
        public TaskViewHolder(View view) {
            imgLayout = (FrameLayout) view.findViewById(R.id.game_list_manager_item_imgLayout);
            iconView = (ImageView) view.findViewById(R.id.game_list_manager_item_img);
            nameView = (TextView) view.findViewById(R.id.game_list_manager_item_name);
            deleteButton = (ImageView) view.findViewById(R.id.game_list_manager_item_delete);
            versionView = (TextView) view.findViewById(R.id.game_list_manager_item_versionname);
            loadingLayout = (LinearLayout) view.findViewById(R.id.game_list_manager_item_loading);
            percentView = (TextView) view.findViewById(R.id.game_list_manager_item_percent);
            sizeView = (TextView) view.findViewById(R.id.game_list_manager_item_size);
            statusView = (TextView) view.findViewById(R.id.game_list_manager_item_text);
            pauseButton = (ImageView) view.findViewById(R.id.game_list_manager_item_pause);
            progressBar = (SeekBar) view.findViewById(R.id.game_list_manager_item_seekBar);
            // The seek bar is used as a display-only progress bar: its thumb is removed and it is
            // disabled, unclickable, unselected and unfocusable so that touches cannot move it.
            progressBar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.upgradebar_style));
            progressBar.setThumb(null);
            // This initial max of 100 is replaced in refreshViews by the total byte length.
            progressBar.setMax(100);
            progressBar.setEnabled(false);
            progressBar.setClickable(false);
            progressBar.setSelected(false);
            progressBar.setFocusable(false);

            installButton = (TextView) view.findViewById(R.id.game_list_manager_item_install);
            updateButton = (TextView) view.findViewById(R.id.game_list_manager_item_update);
            openButton = (TextView) view.findViewById(R.id.game_list_manager_item_open);
            optionsLayout = (LinearLayout) view.findViewById(R.id.game_list_manager_item_options);
            firstOptionView = (TextView) view.findViewById(R.id.game_list_manager_item_options_first);
            proxyOptionView = (TextView) view.findViewById(R.id.game_list_manager_item_options_proxy);
            numberOptionView = (TextView) view.findViewById(R.id.game_list_manager_item_options_number);
            giftsOptionView = (TextView) view.findViewById(R.id.game_list_manager_item_options_gifts);
        }


        // 更新ui
        private void refreshViews() {

            // Both sizes are formatted by the platform Formatter into human-readable units, and
            // the pair is shown as "current/total".
            String current = Formatter.formatFileSize(GameLoaderManagerActivity.this,
                    task.getDownloadLength());
            String total = Formatter.formatFileSize(GameLoaderManagerActivity.this,
                    task.getTotalLength());
            // NONE and PAUSE show the continue prompt with the pause icon visible; the ERROR
            // branch below leads to the same visible result.
            if (task.getState() == DownloadManager.NONE
                    || task.getState() == DownloadManager.PAUSE) {
                deleteButton.setVisibility(View.VISIBLE);
                statusView.setText(getResources().getString(
                        R.string.game_loader_manager_click_goon));
                pauseButton.setVisibility(View.VISIBLE);
            } else if (task.getState() == DownloadManager.ERROR) {
                deleteButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                statusView.setText(getResources().getString(
                        R.string.game_loader_manager_click_goon));
            } else if (task.getState() == DownloadManager.WAITING) {
                deleteButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                statusView.setText(getResources().getString(
                        R.string.game_loader_manager_click_waiting));
            } else if (task.getState() == DownloadManager.FINISH) {
                statusView.setText("");
            } else if (task.getState() == DownloadManager.DOWNLOADING) {
                statusView.setText(getResources().getString(
                        R.string.game_loader_manager_click_pause));
                deleteButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }

            // The size, percent, tag and progress lines run for every state, including FINISH and
            // any state not matched above.
            sizeView.setText(current + "/" + total);
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00%");
            // The "0.00%" pattern multiplies by 100 with two decimals; for example, a progress of
            // 0.4567 is displayed as "45.67%".
            percentView.setText(df.format(task.getProgress()));
            // The count comes from the outer loadingTasks list, so each progress callback also
            // rewrites the section tag.
            loadingTag.setText("下载中(" + loadingTasks.size() + ")");
            // Max and progress are raw byte counts rather than percentages; for example, a 50 MB
            // file that is half done gives max 52428800 and progress 26214400.
            progressBar.setMax((int) task.getTotalLength());
            progressBar.setProgress((int) task.getDownloadLength());
        }

        @Override
        public void onClick(View v) {
            // One listener serves every clickable view in the row, and the view id selects the
            // action.
            switch (v.getId()) {
                // The delete case falls through, so tapping either the delete icon or the version
                // label opens the same confirmation dialog.
                case R.id.game_list_manager_item_delete:
                    //点击删除按钮或者版本名称,弹出删除提示框
                case R.id.game_list_manager_item_versionname:
                    new CustomAlertDialog(GameLoaderManagerActivity.this,
                            getResources().getString(
                                    R.string.game_loader_manager_delete_item),
                            "确定", "取消", new DeleteConfirmListener(this), null).showDialog();
                    break;
                // Tapping either the icon area or the status text toggles the download between
                // paused and running.
                case R.id.game_list_manager_item_imgLayout:
                case R.id.game_list_manager_item_text:
                    if (downloadManager == null) {
                        break;
                    }
                    // The state is read from the manager's record for the task key rather than
                    // from the holder's task object.
                    int currentState = downloadManager.getDownloadInfo(task.getTaskKey())
                            .getState();
                    // A pending task is reset to state NONE and persisted before it is paused; the
                    // pause icon is shown only if the manager pauses it.
                    if (task != null && isPendingState(currentState)) {
                        task.setState(DownloadManager.NONE);
                        DownloadDBManager.INSTANCE.update(task);
                        if (downloadManager.pauseTask(task.getTaskKey())) {
                            pauseButton.setVisibility(View.VISIBLE);
                        } else {
                            pauseButton.setVisibility(View.GONE);
                        }
                    }
                    // currentState was read before the pause branch ran, and the pending and
                    // resumable sets do not overlap, so one click either pauses or resumes but
                    // never both; for example, a WAITING task is paused while a PAUSE task goes on
                    // to resume.
                    if (task != null && isResumableState(currentState)) {
                        // Off Wi-Fi the user must confirm in a dialog whose two buttons map to
                        // CancelDownloadListener and ContinueDownloadListener; on Wi-Fi the task
                        // restarts at once.
                        if (!NetworkUtils.isWifi()) {
                            new CustomAlertDialog(
                                    GameLoaderManagerActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.game_loader_manager_net_change),
                                    getResources()
                                            .getString(
                                                    R.string.game_loader_center_net_wait),
                                    getResources()
                                            .getString(
                                                    R.string.game_loader_center_net_tuhao),
                                    new CancelDownloadListener(this),
                                    new ContinueDownloadListener(this)).showDialog();
                        } else {
                            // Restarting hands the manager a new listener tagged with this holder,
                            // so progress redraws this row.
                            pauseButton.setVisibility(View.GONE);
                            DownloadListener rowListener = new GameDownloadListener();
                            rowListener.setUserTag(this);
                            downloadManager.addTask(
                                    task.getTaskKey(), task.getUrl(),
                                    rowListener);
                        }
                        // Runs right after the dialog is shown on the non-Wi-Fi path, so it
                        // redraws before the user has chosen.
                        updateLoadingSection();
                    }
                    break;
                case R.id.game_list_manager_item_install:
                    // The package name is read from the archive and stored on the task before
                    // installing, so the open button can launch the app later by that name.
                    task.setPackageName(getApkPackageName(task.getTargetPath()));
                    installApk(task.getTargetPath());
                    break;
                // Opening relies on the package name already stored on the task, either by the
                // install click or by GameDownloadListener.onFinish.
                case R.id.game_list_manager_item_open:
                    ApkUtils.openApp(GameLoaderManagerActivity.this,
                            task.getPackageName());
                    break;
                // Each option view forwards its own option code, the same code that showOptions
                // used to make it visible.
                case R.id.game_list_manager_item_options_first:
                    openTaskDetail(task, 6);
                    break;
                case R.id.game_list_manager_item_options_proxy:
                    openTaskDetail(task, 4);
                    break;
                case R.id.game_list_manager_item_options_number:
                    openTaskDetail(task, 7);
                    break;
                case R.id.game_list_manager_item_options_gifts:
                    openTaskDetail(task, 2);
                    break;
                case R.id.game_list_manager_item_update:
                    // The update copies the game's details into a new ApkTO, removes the old task
                    // and its record, and then starts a fresh download through
                    // ApkUtils.downloadApk.
                    ApkTO to = new ApkTO();
                    to.gameId = task.getGameId();
                    to.gameName = task.getName();
                    to.downloadTitle = task.getVersionLabel();
                    to.downloadUrl = task.getUrl();
                    to.gameLogo = task.getIconUrl();
                    to.fileName = task.getFileName();
                    to.updateTime = task.getUpdateTime();
                    // The old task is removed before the new download starts, so the task key is
                    // free for the new download.
                    downloadManager.removeTask(task.getTaskKey());
                    ApkUtils.downloadApk(to, GameLoaderManagerActivity.this);
                    updateLoadingSection();
                    updateInstalledSection();
                    break;
            }
        }


        /**
         * Used by the finished and installed adapters, which draw their rows without progress.
         */
        public void setTask(DownloadInfo task) {
            this.task = task;
        }

        /**
         * Used by the loading adapter; it draws state, size and progress immediately so that the
         * row is correct before the first progress callback.
         */
        public void bindTask(DownloadInfo task) {
            this.task = task;
            refreshViews();
        }

        public void showOptions() {
            // All four views are hidden first so a recycled row never keeps options from the task
            // it showed before.
            firstOptionView.setVisibility(View.GONE);
            proxyOptionView.setVisibility(View.GONE);
            numberOptionView.setVisibility(View.GONE);
            giftsOptionView.setVisibility(View.GONE);
            // A null array leaves all four option views hidden; duplicate codes show the same view
            // again, and unknown codes are ignored.
            int[] arr = task.getOptions();
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    switch (arr[i]) {
                        case 6:
                            firstOptionView.setVisibility(View.VISIBLE);
                            firstOptionView.setOnClickListener(this);
                            break;
                        case 4:
                            proxyOptionView.setVisibility(View.VISIBLE);
                            proxyOptionView.setOnClickListener(this);
                            break;
                        case 7:
                            numberOptionView.setVisibility(View.VISIBLE);
                            numberOptionView.setOnClickListener(this);
                            break;
                        case 2:
                            giftsOptionView.setVisibility(View.VISIBLE);
                            giftsOptionView.setOnClickListener(this);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 下载进度监听，下载完成后自动安装
     */
    private class GameDownloadListener extends DownloadListener {

        /**
         * Guards against repeating the analytics events and the installer for the same package.
         * The field is per listener instance, and each bind creates a new listener.
         */
        private String lastPackageName = "";

        @Override
        public void onProgress(DownloadInfo task) {
            // A listener without a user tag has no row to redraw, so the callback returns without
            // doing anything.
            if (getUserTag() == null)
                return;
            TaskViewHolder holder = (TaskViewHolder) getUserTag();
            holder.refreshViews();
        }

        @Override
        public void onFinish(DownloadInfo task) {
            // The finished section is redrawn at once and all sections again 200 ms later so the
            // finished task leaves the loading list.
            updateFinishedSection();
            scheduleRefresh();
            // Returns the empty string for an unreadable archive, which matches the initial value
            // of lastPackageName, so neither the events nor the installer fire in that case.
            String currentPackageName = getApkPackageName(task.getTargetPath());
            task.setPackageName(currentPackageName);
            synchronized (this) {
                // The check and the assignment sit together under the listener's lock; for
                // example, a second onFinish for the same package on the same listener is skipped.
                if (!TextUtils.equals(lastPackageName, currentPackageName)) {
                    MobclickAgent.onEvent(GameLoaderManagerActivity.this, "home7_download_complete_total_number");
                    if (TextUtils.equals(task.getVersionLabel(), "鱼丸版"))
                        MobclickAgent.onEvent(GameLoaderManagerActivity.this, "home7_yuwan_download_complete_total_number");
                    // The installer starts automatically once a download completes, using the same
                    // path the install button would use.
                    installApk(task.getTargetPath());
                    lastPackageName = currentPackageName;
                }
            }
        }

        @Override
        public void onError(DownloadInfo task, String msg, Exception e) {
            // A null message produces no toast; the row itself is redrawn with the error state by
            // the next refresh.
            if (msg != null)
                SuperToast.show(msg);
        }

    }

    /** 下载信息：games[{downloadUrl, options[i], hasUpdate}]，更新对应任务的选项和更新标记 */
    static class GameInfoCallback extends StringCallback {
        /**
         * The activity is held directly so the callback can reach its download manager and
         * schedule a redraw once the reply arrives.
         */
        private final GameLoaderManagerActivity activity;
        private final String downloadUrl;

        GameInfoCallback(GameLoaderManagerActivity activity, String downloadUrl) {
            this.activity = activity;
            this.downloadUrl = downloadUrl;
        }

        @Override
        public void onSuccess(Response<String> response) {
            // The reply is expected as an object holding a "games" array; entries missing the
            // array or any field get defaults through the opt* getters.
            try {
                JSONArray games = new JSONObject(response.body()).optJSONArray("games");
                // The null check in the loop condition makes a reply without "games" process no
                // entries.
                for (int i = 0; games != null && i < games.length(); i++) {
                    JSONObject o = games.optJSONObject(i);
                    for (DownloadInfo task : activity.downloadManager.getAllTask()) {
                        // An entry with no downloadUrl of its own falls back to the URL that was
                        // queried; every task whose URL matches is updated, not only the first.
                        if (TextUtils.equals(task.getUrl(), o.optString("downloadUrl", downloadUrl))) {
                            JSONArray options = o.optJSONArray("options");
                            // A missing options array produces an empty array; for example,
                            // {"options":[6,2]} stores {6, 2}, which shows the first and gifts
                            // options.
                            task.options = new int[options == null ? 0 : options.length()];
                            for (int j = 0; j < task.options.length; j++) {
                                task.options[j] = options.optInt(j);
                            }
                            // A missing hasUpdate reads as false, so the installed row then shows
                            // the open button.
                            task.hasUpdate = o.optBoolean("hasUpdate");
                            // Writing the task to the database keeps the options and update flag
                            // available after the screen is rebuilt.
                            DownloadDBManager.INSTANCE.update(task);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or lookup exception is logged and stops the remaining entries; tasks
                // matched before the exception keep their new values.
                Logger.printStackTrace("GameInfoCallback", e);
            }
            // A redraw is scheduled after both success and a parse failure, so the rows reflect
            // whatever values were stored.
            activity.scheduleRefresh();
        }

        /**
         * A failed request leaves the tasks' options and flags as they were, and no redraw is
         * scheduled.
         */
        @Override
        public void onError(Response<String> response) {
        }
    }

    /** 每2秒刷新下载中的列表 */
    static class PeriodicRefreshTask implements Runnable {
        /**
         * Holds the activity so the scheduler thread can post UI work to it.
         */
        private final GameLoaderManagerActivity activity;

        PeriodicRefreshTask(GameLoaderManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The scheduler thread never touches views; it only hands a RefreshRunnable to the UI
            // thread.
            activity.runOnUiThread(new RefreshRunnable(activity));
        }
    }

    /**
     * Shared by the periodic timer, scheduleRefresh and the callbacks as the single full-redraw
     * path.
     */
    static class RefreshRunnable implements Runnable {
        private final GameLoaderManagerActivity activity;

        RefreshRunnable(GameLoaderManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Refreshes the loading, finished and installed sections in that order, each
            // rebuilding its list before notifying its adapter.
            activity.updateLoadingSection();
            activity.updateFinishedSection();
            activity.updateInstalledSection();
        }
    }

    /**
     * Finishes the activity from the title bar's back control.
     */
    static class OnBackClickListener implements TitleLayout.OnBackClickListener {
        private final GameLoaderManagerActivity activity;

        OnBackClickListener(GameLoaderManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBack() {
            activity.finish();
        }
    }

    /** 确认删除：移除任务和文件 */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final TaskViewHolder holder;

        DeleteConfirmListener(TaskViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The key comes from the holder's current task, so if the row was rebound after the
            // dialog opened, the newly shown task is the one removed.
            downloadManager.removeTask(holder.task.getTaskKey());
            // Both download-based sections are redrawn because the removed task may have been in
            // either of them.
            updateLoadingSection();
            updateFinishedSection();
        }
    }

    /** 非WiFi时选择继续下载 */
    class ContinueDownloadListener implements DialogInterface.OnClickListener {
        private final TaskViewHolder holder;

        ContinueDownloadListener(TaskViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This does the same as the Wi-Fi path in TaskViewHolder.onClick: the pause icon is
            // hidden and the task is added again with a listener tagged to this holder.
            holder.pauseButton.setVisibility(View.GONE);
            DownloadListener rowListener = new GameDownloadListener();
            rowListener.setUserTag(holder);
            // addTask gets the existing task key and URL, so the download is resumed under the
            // same key.
            downloadManager.addTask(holder.task.getTaskKey(), holder.task.getUrl(), rowListener);
            updateLoadingSection();
        }
    }

    /** 非WiFi时选择等WiFi：不继续 */
    class CancelDownloadListener implements DialogInterface.OnClickListener {
        /**
         * The holder argument is accepted but not stored, because choosing to wait only closes the
         * dialog.
         */
        CancelDownloadListener(TaskViewHolder holder) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissing leaves the task in its paused or error state until the user taps it
            // again.
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the executor no longer holds this activity.
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        if (refreshScheduler != null) {
            Logger.i("Scheduled", "-onDestroy--");
            // shutdownNow stops future timer runs and interrupts a running one; redraws already
            // posted to the UI thread are not cancelled here.
            refreshScheduler.shutdownNow();
        }
    }

}
