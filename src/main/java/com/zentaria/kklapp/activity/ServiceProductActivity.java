/*
 * Lets the user pick service products from a product list fetched over the socket and returns the
 * picks to the calling activity as comma-terminated names and ids. initData parses the
 * select_productList ids into productSelectList and sends the request. doSocketReturn then builds
 * productList from the reply, and initListView flags matching products before binding the adapter.
 * The head bar back button, the head bar save text and the hardware back key each gather the
 * flagged products into a result Intent and finish.
 */
package com.zentaria.kklapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.ServiceProductAdapter;
import com.zentaria.kklapp.model.ProductListInfo;
import com.zentaria.socket.SocketCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceProductActivity extends BaseActivity implements AdapterCallBack {
	private HeadBar headBar;
	/**
	 * Products from the server; null until a GET_PRODUCT_LIST reply arrives, which each exit path
	 * checks before reading it.
	 */
	private ArrayList<ProductListInfo> productList;
	private static final int GET_PRODUCT_LIST = 101;
	/**
	 * Preselected ids parsed from the intent; exit handlers append flagged products to it as well.
	 */
	private List<ProductListInfo> productSelectList = new ArrayList<ProductListInfo>();
	/**
	 * Comma-terminated names and ids sent back to the caller; they start empty and are appended
	 * to, never reset.
	 */
	private String mServiceProductList = "";
	private String mServiceProductListId = "";
	private String userId = "";
	private String sessionNo = "";
	private ListView sProductListView;
	private ServiceProductAdapter serviceProductAdapter;
	private Intent mintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_product);
		sProductListView = findViewById(R.id.product_listview);
		initData();
		initHeadBar();

	}

	public void initData() {
		mintent = getIntent();
		userId = PreferenceData.loadUserId(this);
		sessionNo = PreferenceData.loadSessionNo(this);
		String selectList = mintent.getStringExtra("select_productList");

		// Selected ids arrive as a comma-terminated list
		int j = 0;
		// Each comma ends one id, with k marking where the next starts; "3,8," yields "3" and "8",
		// and any text after the final comma is dropped.
		for (int i = 0, k = 0; i < selectList.length(); i++) {
			String selectString = selectList.substring(i, i + 1);
			if (selectString.equals(",")) {
				ProductListInfo productListInfo = new ProductListInfo();
				productListInfo.id = selectList.substring(k, i);
				productSelectList.add(productListInfo);
				j++;
				k = i + 1;
			}
		}
		// Builds the request from the literal "0"; the reply is routed back by GET_PRODUCT_LIST.
		String jsonStr = SocketCommand.buildMdProductList("0");

		doSocket(GET_PRODUCT_LIST, jsonStr, SocketCommand.get_mdProductList, true);

	}

	/**
	 * Flags every fetched product whose id matches a preselected id with isSelect "1", then binds
	 * the list to a new adapter.
	 */
	public void initListView() {
		for (int i = 0; i < productList.size(); i++) {
			for (int j = 0; j < productSelectList.size(); j++) {
				if (productSelectList.get(j).id.equals(productList.get(i).id)) {
					productList.get(i).isSelect = "1";
				}
			}
		}
		serviceProductAdapter = new ServiceProductAdapter(this, productList, this);
		sProductListView.setAdapter(serviceProductAdapter);
	}

	public void initHeadBar() {
		headBar = findViewById(R.id.headbar);
		headBar.setBackButton(true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Products flagged "1" are appended to the result fields; with id 3 "X" and id 8
				// "Y" flagged, names become "X,Y," and ids "3,8,". If no reply has arrived, both
				// stay empty.
				if (productList == null) {
					mServiceProductList = "";
					mServiceProductListId = "";
				}else {
					for (int i = 0; i < productList.size(); i++) {
						if (productList.get(i).isSelect.equals("1")) {
							ProductListInfo productListInfo = new ProductListInfo();
							productListInfo.id = productList.get(i).id;
							productListInfo.isSelect = productList.get(i).isSelect;
							productListInfo.name = productList.get(i).name;
							productSelectList.add(productListInfo);

							mServiceProductList += productListInfo.name + ",";
							mServiceProductListId += productListInfo.id + ",";
						}
					}
				}

				// A new Intent replaces the one read in initData, carrying only the two product
				// strings with RESULT_OK.
				mintent = new Intent();
				mintent.putExtra("serviceProductList", mServiceProductList);
				mintent.putExtra("serviceProductListId", mServiceProductListId);

				setResult(RESULT_OK, mintent);
				finish();
			}
		});
		headBar.setRefreshButton(false, null);
		headBar.setHomeButton(false, null);
		headBar.setTitle("服务范围");
		headBar.setSaveTextView(false, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (productList == null) {
					mServiceProductList = "";
					mServiceProductListId = "";
				}else {
					for (int i = 0; i < productList.size(); i++) {
						if (productList.get(i).isSelect.equals("1")) {
							ProductListInfo productListInfo = new ProductListInfo();
							productListInfo.id = productList.get(i).id;
							productListInfo.isSelect = productList.get(i).isSelect;
							productListInfo.name = productList.get(i).name;
							productSelectList.add(productListInfo);

							mServiceProductList += productListInfo.name + ",";
							mServiceProductListId += productListInfo.id + ",";
						}
					}
				}
				mintent = new Intent();
				mintent.putExtra("serviceProductList", mServiceProductList);
				mintent.putExtra("serviceProductListId", mServiceProductListId);

				setResult(RESULT_OK, mintent);
				finish();

			}
		}, R.string.headbar_log_save_name_str);
	}

	@Override
	protected void doSocketReturn(int type, String jsonStr) {
		super.doSocketReturn(type, jsonStr);
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonStr);
			// Expects an object whose "body" holds error, msg and an mdProductList array of
			// id/name objects.
			JSONObject obj_body = ((JSONObject) jsonTokener.nextValue()).optJSONObject("body");
			int error = obj_body.optInt("error");
			String msg = obj_body.optString("msg");

			if (error == 0) {
				if (type == GET_PRODUCT_LIST) {
					JSONArray obj_productList = obj_body.optJSONArray("mdProductList");
					productList = new ArrayList<ProductListInfo>();
					if (productList != null) {
						productList.clear();
					}
					for (int i = 0; i < obj_productList.length(); i++) {
						JSONObject obj_product = obj_productList.getJSONObject(i);
						ProductListInfo productListInfo = new ProductListInfo();
						productListInfo.id = obj_product.optString("id");
						productListInfo.name = obj_product.optString("name");
						productList.add(productListInfo);
					}
					// Called only after the full array is read, so flags are applied to every
					// product.
					initListView();
				}
			} else {
				// A non-zero error shows the server message and leaves productList as it was.
				showToast(msg);
			}
		} catch (Exception e) {
			// Parse failures, including a missing body or array, are printed and skip binding the
			// list view.
			e.printStackTrace();
		}

	}

	/**
	 * Callbacks left empty; the exit handlers read isSelect on productList instead.
	 */
	@Override
	public void checking(int position) {
	}

	@Override
	public void delete(int position) {
	}

	@Override
	public void click(int position, View ResId) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key builds the same result as the head bar handlers, then returns false rather
		// than passing the key to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (productList == null) {
				mServiceProductList = "";
				mServiceProductListId = "";
			}else {
				
				for (int i = 0; i < productList.size(); i++) {
					if (productList.get(i).isSelect.equals("1")) {
						ProductListInfo productListInfo = new ProductListInfo();
						productListInfo.id = productList.get(i).id;
						productListInfo.isSelect = productList.get(i).isSelect;
						productListInfo.name = productList.get(i).name;
						productSelectList.add(productListInfo);

						mServiceProductList += productListInfo.name + ",";
						mServiceProductListId += productListInfo.id + ",";
					}
				}
			}

			mintent = new Intent();
			mintent.putExtra("serviceProductList", mServiceProductList);
			mintent.putExtra("serviceProductListId", mServiceProductListId);

			setResult(RESULT_OK, mintent);
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
