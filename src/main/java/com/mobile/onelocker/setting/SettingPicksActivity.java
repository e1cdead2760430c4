package com.mobile.onelocker.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.setting.picks.GetPicksDataTask;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;
import com.mobile.onelocker.setting.picks.PicksInfo;
import com.mobile.screen.locker.R;

import java.util.ArrayList;

/**
 * Recommended apps that are not installed yet. A tap opens the app's page in the Play Store, or in
 * a browser when the store cannot be opened.
 */
public class SettingPicksActivity extends SettingBaseActivity implements
        GetPicksDataTask.GetPicksDataTaskListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private View mNoApp;
    private PicksAdapter mAdapter;
    private GetPicksDataTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_picks);
        findViewById(R.id.settings_picks_title).setOnClickListener(this);
        mNoApp = findViewById(R.id.no_app);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new PicksAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        load();
    }

    @Override
    public void load() {
        mTask = new GetPicksDataTask(this, this);
        mTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Flurry.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_picks_title) {
            onBackPressed();
        }
    }

    @Override
    public void onSuccess(ArrayList<PicksInfo> dataList) {
        mAdapter.mList = dataList;
        mAdapter.notifyDataSetChanged();
        mNoApp.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError() {
        mNoApp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pkg = mAdapter.getItem(position).getAppPkg();
        PicksDownLoadUtil.gotoBrowserIfFailtoMarket(this, PicksDownLoadUtil.MARKET_APP_DETAIL + pkg,
                PicksDownLoadUtil.BROWSER_APP_DETAIL + pkg);
    }

    private class PicksAdapter extends BaseAdapter {
        private ArrayList<PicksInfo> mList = new ArrayList<PicksInfo>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public PicksInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SettingPicksActivity.this)
                        .inflate(R.layout.picks_list_item_layout, parent, false);
            }
            PicksInfo info = getItem(position);
            ((ImageView) convertView.findViewById(R.id.app_icon)).setImageResource(info.getDrawableId());
            ((TextView) convertView.findViewById(R.id.app_name)).setText(info.getAppName());
            ((TextView) convertView.findViewById(R.id.app_intro)).setText(info.getAppIntro());
            return convertView;
        }
    }
}
