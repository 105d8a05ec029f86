/*
 * Shows the current server base URL and a list of network entries read from the net.json asset,
 * grouped under sticky headers. Gson parses the JSON array into NetItem objects, which are handed
 * to NetChooseAdapter. The same adapter also serves as the header source for
 * StickyHeaderDecoration.
 */
package com.telmemex.corvette.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.telmemex.corvette.R;
import com.telmemex.corvette.app.CorvetteApp;
import com.telmemex.corvette.app.bean.NetItem;
import com.telmemex.corvette.app.base.BaseActivity;
import com.telmemex.corvette.app.util.AssetUtils;
import com.telmemex.corvette.app.util.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetChangeActivity extends BaseActivity {

	private TextView nameText;
	private RecyclerView netList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_net_change;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setupToolbarWithBack("网络变更");
		bindViews();
		showNetList();
	}

	private void bindViews() {
		nameText = findViewById(R.id.tv_name);
		netList = findViewById(R.id.rv_net);
	}

	private void showNetList() {
		nameText.setText(ServerConfig.getBaseUrl());
		netList.setLayoutManager(createLinearLayoutManager());
		String json = loadNetJson();
		Gson gson = new Gson();
		NetItem[] items = gson.fromJson(json, NetItem[].class);
		// The items are copied into an ArrayList because Arrays.asList returns a fixed-size view
		// over the array.
		List<NetItem> list = new ArrayList<>(Arrays.asList(items));
		NetChooseAdapter adapter = new NetChooseAdapter(this);
		StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
		netList.addItemDecoration(decoration);
		// Items are added before the adapter is attached, so the first layout already has the full
		// list.
		adapter.addAll(list);
		netList.setAdapter(adapter);
	}

	private String loadNetJson() {
		return AssetUtils.readAssetFile(CorvetteApp.getInstance(), "net.json");
	}

}
