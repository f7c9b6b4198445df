/*
 * Shows action entries both on a map, as markers with distances, and in a list, with a title
 * button that switches between the two views. A load starts on the location overlay's first fix,
 * on a pull refresh, or from the refresh button; each hands a MapRefreshRunnable to the overlay,
 * or posts MSG_WHAT_NET_ERROR to MapSubHandler when there is no network or no overlay. getMapPoint
 * passes coordinates to a CurrentItemLoader on AppManager's single-thread executor.
 * showCurrentAction redraws the map from list, showListView refreshes the list, and dataLoaded
 * resets the pull header after a pull refresh.
 */
package com.m1905.gyt.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;
import com.m1905.gyt.R;
import com.m1905.gyt.adapter.NearbyListAdapter;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.map.ActionPoiOverlay;
import com.m1905.gyt.map.DistanceOverlay;
import com.m1905.gyt.map.LocationOverlay;
import com.m1905.gyt.model.ActionEntry;
import com.m1905.gyt.model.NearbyInfo;
import com.m1905.gyt.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class MapSubAct extends MapActivity implements View.OnClickListener, ScrollVisibilityListener, PullListener {
    final private static String TAG = "CurrentSubAct";

    /**
     * Created by the first showListView call and reused after that.
     */
    private NearbyListAdapter mmlAdapter;
    MapView mMapView;
    MapController mMapController;
    private RelativeLayout mapLayout, listLayout;// List view
    private TextView addressText;
    private ImageButton button;
    private ListView listView;
    LocationOverlay mLocationOverlay;
    private GeoPoint point;

    RelativeLayout llLoading;
    AnimationDrawable frameAnim;

    /**
     * Its address labels the list, so showListView needs it set before it runs.
     */
    NearbyInfo item;

    /**
     * Message codes for myHandler; this class itself posts only MSG_WHAT_NET_ERROR.
     */
    static final int MSG_WHAT_NET_ERROR = -1;
    static final int MSG_GET_LOCATION = 1;
    static final int MSG_GET_CURRENT_ACTION = 2;

    /**
     * Holds ActionEntry objects; showCurrentAction and the list adapter both read it.
     */
    ArrayList list = new ArrayList();
    boolean netError = false;
    /**
     * Starts at -1, and startLoading sets it to 0.
     */
    int mapState = -1;

    /**
     * Both overlays are kept so the next showCurrentAction can remove them before adding new ones.
     */
    private PoiOverlay poiOverlay;
    private DistanceOverlay dinstanceOverlay;
    private Timer timer;

    // 刷新的图标
    private PullActivateLayout mPullLayout;
    private View mProgress;
    private View mActionImage;
    private TextView mActionText;
    private TextView mTimeText;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;
    private boolean mInLoading = false; // 是否在刷新

    Handler myHandler = new MapSubHandler(MapSubAct.this);

    // 每次刷新后 更新刷新时间
    public void setLastUpdateDate() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        mTimeText.setText(getString(R.string.pull_to_refresh_current_upate_label) + fmt.format(dt));
    }

    // 加载完毕
    final void dataLoaded() {
        // Only a refresh started by startLoading sets mInLoading, so a refresh from the button
        // leaves the header untouched.
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setRefreshing(false);
            mPullLayout.rollUp();
            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mPullLayout.isPulledOut()) {
                mActionText.setText(R.string.pull_to_refresh_release_label);
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                mActionText.setText(R.string.pull_to_refresh_pull_label);
            }
            setLastUpdateDate();
        }
    }

    // Keeps only the entries whose address is not empty
    final ArrayList deleteNoTitle(ArrayList source) {
        // Returns a new list and leaves source unchanged; every element must be an ActionEntry, or
        // the cast throws.
        ArrayList dest = new ArrayList();
        for (int i = 0; i < source.size(); i ++) {
            ActionEntry ae = (ActionEntry)source.get(i);
            if (ae.getAddress()==null || "".equals(ae.getAddress())) {
                continue;
            }
            dest.add(ae);
        }
        return dest;
    }

    // 显示当前位置
    final void getMapPoint(String lat, String lon) {
        // Coordinates arrive as strings and are passed unchanged to the loader, which runs off the
        // UI thread.
        AppManager.singleThreadExecutor.execute(new CurrentItemLoader(MapSubAct.this, lat, lon));
    }

    private void initView() {
        mRotateUpAnimation = AnimationUtils.loadAnimation(MapSubAct.this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(MapSubAct.this, R.anim.rotate_down);

        // The pull header sits over the list view and reports pulls and snaps back to this
        // activity.
        mPullLayout = (PullActivateLayout) findViewById(R.id.gyt_map_listview_list);
        mPullLayout.setScrollVisibilityListener(MapSubAct.this);
        mPullLayout.setPullListener(MapSubAct.this);
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mTimeText.setText(R.string.pull_to_refresh_last_update_label);
        setLastUpdateDate();
        mActionText.setText(R.string.pull_to_refresh_pull_label);
    }

    // 当前活动地址
    final void showCurrentAction() {
        // Coordinates are converted to integer micro-degrees through a float. For example, a
        // latitude of "39.5" becomes 39500000, and "39.9" becomes 39900001. A null or non-numeric
        // coordinate throws.
        List poiList = new ArrayList();
        // One PoiItem per entry, carrying the entry's id as a string, its name and its address.
        for (int i = 0; i < list.size(); i++) {
            ActionEntry ae = (ActionEntry) list.get(i);
            // 转换为地理经纬度数据
            PoiItem item = new PoiItem(String.valueOf(ae.getId()),
                    new GeoPoint((int) (Float.valueOf(ae.getLatitude()) * 1E6),
                            (int) (Float.valueOf(ae.getLongitude()) * 1E6)), ae.getName(), ae
                    .getAddress());
            poiList.add(item);
        }
        Drawable marker = getResources().getDrawable(R.drawable.da_marker_red);

        // The previous load's markers and distances give way to this one's.
        mMapView.getOverlays().remove(poiOverlay);
        // On the first call both fields are still null, and the removals change nothing.
        mMapView.getOverlays().remove(dinstanceOverlay);
        poiOverlay = new ActionPoiOverlay(MapSubAct.this, marker, poiList);
        poiOverlay.addToMap(mMapView);

        // The distance overlay takes the raw entry list together with the same marker.
        dinstanceOverlay = new DistanceOverlay(marker, list);
        mMapView.getOverlays().add(dinstanceOverlay);

        // Forces a redraw so the swapped overlays appear.
        mMapView.invalidate();
    }

    // 刷新list地图
    final void showListView() {
        addressText.setText(this.item.getAddress());
        // The first call creates and sets the adapter; later calls give the existing adapter the
        // current list.
        if (mmlAdapter == null) {
            mmlAdapter = new NearbyListAdapter(this, list);
            listView.setAdapter(mmlAdapter);
        } else {
            mmlAdapter.setItems(list);
            mmlAdapter.notifyDataSetChanged();
        }
    }

    private void startLoading() {
        // Repeated snaps are ignored while a refresh is running. With no network, the error
        // message is posted at once instead of waiting for a location fix. So it is with no
        // location overlay yet (no network at creation), and the error's retry makes one.
        if (!mInLoading) {
            mInLoading = true;
            mPullLayout.setRefreshing(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(R.string.pull_to_refresh_refreshing_label);
            // A pull refresh marks mapState as 0 before the load begins.
            mapState = 0;
            if (!AppUtil.isNetworkConnected(MapSubAct.this) || mLocationOverlay == null) {
                myHandler.sendMessage(Message.obtain(myHandler, MSG_WHAT_NET_ERROR));
            } else {
                mLocationOverlay.runOnFirstFix(new MapRefreshRunnable(MapSubAct.this));
            }
        }
    }

    // topbar上的切换按钮的处理
    @Override
    public void onClick(View view) {
        // The icon always shows the view that the next tap will open.
        if (view == button) {
            if (listLayout.getVisibility() == View.VISIBLE) {
                button.setImageResource(R.drawable.gyt_current_titlebar_list_icon);
                listLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                button.setImageResource(R.drawable.gyt_current_titlebar_map_icon);
                mapLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        } else if (view.getId() == R.id.gyt_map_listview_local_refresh) {
            // The refresh button shows the full-screen loading animation instead of the pull
            // header and leaves mInLoading false.
            frameAnim.start();
            llLoading.setVisibility(View.VISIBLE);
            if (!AppUtil.isNetworkConnected(MapSubAct.this) || mLocationOverlay == null) {
                myHandler.sendMessage(Message.obtain(myHandler, MSG_WHAT_NET_ERROR));
            } else {
                mLocationOverlay.runOnFirstFix(new MapRefreshRunnable(MapSubAct.this));
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMapMode(MAP_MODE_VECTOR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gyt_map);

        llLoading = (RelativeLayout) findViewById(R.id.llLoading);
        ImageView imgView = (ImageView) findViewById(R.id.loadingImg);
        imgView.setBackgroundResource(R.drawable.loadinganim);
        frameAnim = (AnimationDrawable) imgView.getBackground();

        // A non-daemon Timer runs MapFrameAnimTimerTask once after 100 ms; onDestroy cancels it.
        MapFrameAnimTimerTask timerTask = new MapFrameAnimTimerTask(MapSubAct.this);
        timer = new Timer(false);
        timer.schedule(timerTask, 100);

        button = (ImageButton) findViewById(R.id.gyt_map_titlebar_switch);
        button.setOnClickListener(MapSubAct.this);
        findViewById(R.id.gyt_map_listview_local_refresh).setOnClickListener(MapSubAct.this);

        listLayout = (RelativeLayout) findViewById(R.id.gyt_map_listview);
        mapLayout = (RelativeLayout) findViewById(R.id.gyt_map_mapview);

        mMapView = (MapView) this.findViewById(R.id.mapView);
        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();
        // Fixed starting center, in the same micro-degree units as showCurrentAction, shown at
        // zoom 12.
        point = new GeoPoint(39905340, 116391326);
        mMapController.setCenter(point);
        mMapController.setZoom(12);

        // 初始化下拉刷新
        initView();

        listView = (ListView) findViewById(R.id.gyt_map_lv);
        addressText = (TextView) findViewById(R.id.gyt_map_listview_local_address);

        // With no network at start no location overlay is created here; only the error message is
        // posted.
        if (!AppUtil.isNetworkConnected(MapSubAct.this)) {
            myHandler.sendMessage(Message.obtain(myHandler, MSG_WHAT_NET_ERROR));
        } else {
            // 定位自己位置覆盖物
            mLocationOverlay = new LocationOverlay(MapSubAct.this, mMapView);
            mMapView.getOverlays().add(mLocationOverlay); // 添加 MYLocationOverlay
            // The first location fix starts the first load.
            mLocationOverlay.runOnFirstFix(new MapRefreshRunnable(MapSubAct.this));
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onHide() {

    }

    @Override
    protected void onPause() {
        // Location updates stop while paused and restart in onResume; both steps are skipped when
        // no overlay exists.
        if (mLocationOverlay != null) {
            mLocationOverlay.disableMyLocation();
        }
        super.onPause();
    }

    @Override
    public void onPullIn() {
        if (!mInLoading) {
            mActionText.setText(R.string.pull_to_refresh_pull_label);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }
    }

    @Override
    public void onPullOut() {
        if (!mInLoading) {
            mActionText.setText(R.string.pull_to_refresh_release_label);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
    }

    @Override
    protected void onResume() {
        if (mLocationOverlay != null) {
            mLocationOverlay.enableMyLocation();
            if (netError) {
            }
        }
        super.onResume();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSnapToTop() {
        // Snapping the pulled header to the top starts a pull refresh.
        startLoading();
    }
}
