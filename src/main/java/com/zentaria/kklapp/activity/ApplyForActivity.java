/*
 * Runs a screen where the user requests parts for one order line, picks an apply type, attaches
 * photos, and views or deletes earlier requests. Startup sends a JSON command through doSocket,
 * and doSocketReturn fills materialList and materialHistoryList from the reply, then resets the
 * mode with choose(false). Saving packs the selected parts into a pipe-delimited string and the
 * photos from the static Bimp.tempSelectBitmap list into a protobuf message, then reloads on
 * success. The photo grid, camera, album and gallery screens all work through that shared list,
 * which is cleared on entry, on exit and after a successful save.
 */
package com.zentaria.kklapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentaria.common.AdapterCallBack;
import com.zentaria.common.AdapterCallBackPrice;
import com.zentaria.common.App;
import com.zentaria.common.BaseActivity;
import com.zentaria.common.PreferenceData;
import com.zentaria.customviews.HeadBar;
import com.zentaria.customviews.ListViewForScrollView;
import com.zentaria.dailog.DialogPhotoPick;
import com.zentaria.kkl.request.AttachmentRequest;
import com.zentaria.kkl.request.SaveApplyComponentRequest;
import com.zentaria.kkl.response.CommonResponse;
import com.zentaria.kklapp.R;
import com.zentaria.kklapp.adapter.ApplyForHistroyListAdapter;
import com.zentaria.kklapp.adapter.ApplyForProductAdapter;
import com.zentaria.kklapp.adapter.GridAdapter;
import com.zentaria.kklapp.model.ApplyMaterialHistoryInfo;
import com.zentaria.kklapp.model.ApplyMaterialInfo;
import com.zentaria.kklapp.model.ImageItem;
import com.zentaria.socket.SocketCommand;
import com.zentaria.utils.Bimp;
import com.zentaria.utils.ImageLoader;
import com.zentaria.utils.PublicWay;
import com.zentaria.utils.ToolsUtils;
import com.google.protobuf.ByteString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 申请配件页面
 */

public class ApplyForActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterCallBack, AdapterCallBackPrice {

    /**
     * TAKE_PICTURE and PICK_PICTURE are request codes that onActivityResult switches on to tell
     * the camera result from the album and gallery results.
     */
    private final static int TAKE_PICTURE = 0x000001;
    private static final int PICK_PICTURE = 0x0000002;
    /**
     * These codes tag each doSocket call, and doSocketReturn receives the same value back to tell
     * load, save and delete replies apart.
     */
    private static final int GET_APPLY_COMPONENT = 2001;
    private static final int SAVE_APPLY_COMPONENT = 2002;
    private static final int DELETE_APPLY_COMPONENT = 2003;
    /**
     * Caps the photo count: it is written to PublicWay.num, passed to GridAdapter, and checked
     * before a camera shot is added.
     */
    private static final int MAX_PHOTO_NUM = 9;
    private View parentView;
    private Context context = this;
    private PopupWindow pop = null;

    private GridAdapter adapter;
    /**
     * Holds the camera output file between takePhoto and onActivityResult, which reads its path to
     * build the new ImageItem.
     */
    private File mpicFile = null;

    private TextView applyfor_ac_pay_total;
    private ImageView applyfor_ac_factoty_image;
    private ImageView applyfor_ac_self_iamge;
    private LinearLayout applyfor_ac_factoty;
    private LinearLayout applyfor_ac_self;
    private TextView applyfor_ac_self_pay;
    private LinearLayout applyfor_ac_save;
    private TextView applyfor_ac_history_null;
    private EditText applyfor_ac_remark;

    private InputMethodManager imm;
    /**
     * Holds either "zigou" or "changjia" and is set only by choose. Because initView calls
     * choose(false), it is already "changjia" before the user acts.
     */
    private String applyType = "zigou";
    /**
     * Rebuilt from scratch on each save press; the format is described where it is built in
     * onClick.
     */
    private String materials = "";
    private String userId = "";
    private String sessionNo = "";
    private String attachments = "";
    private String jsonStr = "";
    private String productId = "";
    private String orderId = "";
    private String orderDetailId = "";
    private RelativeLayout price_viewLayout;

    /**
     * Filled from the load reply and shared with the product adapter; the isSelect flag on each
     * item decides what is saved and what totalPrice sums.
     */
    private ArrayList<ApplyMaterialInfo> materialList = new ArrayList<ApplyMaterialInfo>();
    /**
     * Selected items are appended here on each save. The same list object is handed to every
     * ApplyForProductAdapter built in this class.
     */
    private ArrayList<ApplyMaterialInfo> select_materialList = new ArrayList<ApplyMaterialInfo>();
    private ArrayList<ApplyMaterialHistoryInfo> materialHistoryList = new ArrayList<ApplyMaterialHistoryInfo>();
    private ArrayList<Map<String, String>> attachment = new ArrayList<Map<String, String>>();

    private ApplyForProductAdapter productAdapter;
    private ApplyForHistroyListAdapter applyForHistroyListAdapter;

    private ListViewForScrollView applyFor_product;
    private ListViewForScrollView applyFor_history_list;
    private Intent intent;

    private AQuery aq;
    /**
     * Mirrors the current mode, true only for "zigou". totalPrice shows the computed sum only when
     * this is true.
     */
    private boolean ismSelfChoose = false;
    /**
     * Running total of the selected parts: totalPrice rebuilds it from the list, and changPrice
     * shifts it by a difference.
     */
    double totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.applyfor_layout, null);
        setContentView(parentView);
        // Clears the static photo list so images left by another screen do not show up in this
        // grid.
        Bimp.tempSelectBitmap.clear();
        aq = new AQuery(this);
        // Publishes the photo cap through the static PublicWay.num field.
        PublicWay.num = MAX_PHOTO_NUM;
        // The photo adapter is created only in popInitView, the last of these steps, so the
        // broadcast receiver and onActivityResult expect onCreate to have finished.
        headBar();
        initData();
        initView();
        popInitView();
    }

    /**
     * Redraws the photo grid from the shared list whenever a "refresh_image" broadcast arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Both list adapters wrap this activity's own lists, so clearing and refilling those lists in
     * doSocketReturn, followed by notifyDataSetChanged, updates what is shown.
     */
    private void initView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        applyfor_ac_pay_total = findViewById(R.id.apply_product_pay);
        applyfor_ac_history_null = findViewById(R.id.apply_product_list_history_null);
        price_viewLayout = findViewById(R.id.applyfor_ac_pay_self);
        applyFor_history_list = findViewById(R.id.apply_product_list_history);
        applyFor_product = findViewById(R.id.apply_product_list);
        applyfor_ac_factoty_image = findViewById(R.id.applyfor_ac_factory);
        applyfor_ac_self_iamge = findViewById(R.id.applyfor_ac_self);
        applyfor_ac_factoty = findViewById(R.id.applyfor_ac_factory_ll);
        applyfor_ac_self = findViewById(R.id.applyfor_ac_self_ll);
        applyfor_ac_self_pay = findViewById(R.id.applyfor_ac_product_pay);
        applyfor_ac_save = findViewById(R.id.applyfor_ac_save_btn);
        applyfor_ac_remark = findViewById(R.id.apply_edit_remark);
        applyfor_ac_factoty.setOnClickListener(this);
        applyfor_ac_self.setOnClickListener(this);
        applyfor_ac_save.setOnClickListener(this);
        productAdapter = new ApplyForProductAdapter(ApplyForActivity.this, materialList, this
                , false, select_materialList, this);
        applyForHistroyListAdapter = new ApplyForHistroyListAdapter(ApplyForActivity.this, materialHistoryList, this, false);
        applyFor_product.setAdapter(productAdapter);
        applyFor_history_list.setAdapter(applyForHistroyListAdapter);
        // Starts in factory mode. choose replaces the product adapter created above with a new
        // one.
        choose(false);
    }

    private void initData() {
        // Registered here and unregistered in onDestroy. These two calls must stay paired.
        IntentFilter filter = new IntentFilter("refresh_image");
        registerReceiver(broadcastReceiver, filter);
        intent = getIntent();
        // These extras identify the order line. They are reused in every load request and in the
        // save request.
        productId = intent.getStringExtra("productId");
        orderDetailId = intent.getStringExtra("orderDetailId");
        orderId = intent.getStringExtra("orderId");
        userId = PreferenceData.loadUserId(this);
        sessionNo = PreferenceData.loadSessionNo(this);
        // Builds the JSON load command. Its reply reaches doSocketReturn with type
        // GET_APPLY_COMPONENT.
        jsonStr = SocketCommand.buildGetApplyComponent(productId, orderId, orderDetailId, userId, sessionNo);
        doSocket(GET_APPLY_COMPONENT, jsonStr, SocketCommand.get_applyComponent, true);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from this screen's views, from the photo popup (DialogPhotoPick gets this
        // activity as its listener), and from the head bar's back button.
        switch (v.getId()) {
            case R.id.applyfor_ac_factory_ll:
                choose(false);
                break;
            case R.id.applyfor_ac_self_ll:
                choose(true);
                break;
            case R.id.applyfor_ac_save_btn:
                // At least one photo is required. This check runs before any part selection is
                // examined.
                if (Bimp.tempSelectBitmap.size() < 1) {
                    showToast("请上传证件照片");
                    return;
                }
                // Resets the string so an earlier, failed attempt does not leak into this one.
                if (!materials.equals("")) {
                    materials = "";
                }
                // Each selected part adds "id,num,unitPrice,lineTotal|". In zigou mode, id A with
                // num 2 and price 15.5 gives "A,2,15.5,31.0|". In changjia mode both prices are
                // sent as 0, giving "A,2,0,0|".
                for (int i = 0; i < materialList.size(); i++) {
                    if (materialList.get(i).isSelect) {
                        if (applyType.equals("zigou")) {
                            select_materialList.add(materialList.get(i));
                            materials = materials + materialList.get(i).id + ","
                                    + materialList.get(i).num + ","
                                    + materialList.get(i).mtruePrice + ","
                                    + materialList.get(i).num * materialList.get(i).mtruePrice + "|";
                        } else {
                            select_materialList.add(materialList.get(i));
                            materials = materials + materialList.get(i).id + ","
                                    + materialList.get(i).num + "," + 0
                                    + "," + 0 + "|";
                        }
                    }
                }
                // An empty string here means no part was selected.
                if (materials.equals("")) {
                    showToast("请选择所需配件");
                    return;
                }
                // Removes the trailing separator, so "A,2,15.5,31.0|B,1,8.0,8.0|" becomes
                // "A,2,15.5,31.0|B,1,8.0,8.0".
                materials = materials.substring(0, materials.length() - 1);
                List<ByteString> listAttachmentContent = new ArrayList<ByteString>();
                if (Bimp.tempSelectBitmap != null) {
                    // Each photo path is encoded by ImageLoader into a ByteString, in the same
                    // order as the grid.
                    for (int i = 0, length = Bimp.tempSelectBitmap.size(); i < length; i++) {
                        listAttachmentContent.add(ImageLoader.buildUploadImageByteString(Bimp.tempSelectBitmap.get(i).imagePath));
                    }
                }
                // Disables save and re-enables it about one second later through two nested delays
                // (3 ms, then 1000 ms), so repeated taps in that window do not send the request
                // again.
                applyfor_ac_save.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyfor_ac_save.setEnabled(true);
                            }
                        }, 1000);
                    }
                }, 3);
                // The save goes out as a protobuf message, not JSON. Each photo becomes its own
                // AttachmentMessage, and the serialized bytes are sent under
                // CMD_NEW_save_apply_components.
                SaveApplyComponentRequest.SaveApplyComponentMessage.Builder request = SaveApplyComponentRequest.SaveApplyComponentMessage.newBuilder();
                request.setOrderId(orderId);
                request.setOrderDetailId(orderDetailId);
                request.setApplyType(applyType);
                request.setMaterials(materials);
                for (ByteString byteString : listAttachmentContent) {
                    AttachmentRequest.AttachmentMessage.Builder message = AttachmentRequest.AttachmentMessage.newBuilder();
                    message.setFileContent(byteString);
                    request.addAttachments(message);
                }
                request.setUserId(userId);
                request.setSessionNo(sessionNo);
                request.setRemarks(applyfor_ac_remark.getText().toString());
                doSocket(SAVE_APPLY_COMPONENT, request.build().toByteArray(), SocketCommand.CMD_NEW_save_apply_components, true);
                break;
            // The cases from here to the cancel item come from the photo popup, and each one
            // closes it.
            case R.id.parent:
                pop.dismiss();
                break;
            case R.id.item_popupwindows_camera:
                // The camera and album open only when storage is mounted. The popup is dismissed
                // in either case.
                if (isSDCardMounted()) {
                    takePhoto();
                    pop.dismiss();
                } else {
                    showToast("无内存卡");
                    pop.dismiss();
                }
                break;
            case R.id.item_popupwindows_Photo:
                if (isSDCardMounted()) {
                    // The album opens with flag "all". Its result, under PICK_PICTURE, only
                    // refreshes the grid.
                    Intent mintent = new Intent(getApplicationContext(), AlbumActivity.class);
                    mintent.putExtra("flag", "all");
                    startActivityForResult(mintent, PICK_PICTURE);
                    overridePendingTransition(R.anim.activity_translate_in,
                            R.anim.activity_translate_out);
                    pop.dismiss();
                } else {
                    showToast("无内存卡");
                    pop.dismiss();
                }
                break;
            case R.id.item_popupwindows_cancel:
                pop.dismiss();
                break;
            // The head bar back button clears the shared photos and returns RESULT_OK to the
            // caller.
            case R.id.head_imgbtn_back:
                Bimp.tempSelectBitmap.clear();
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    public void takePhoto() {
        // Names the file under App.IMAGE_CACHE_PATH + "takePic/" using the current time in
        // milliseconds.
        mpicFile = ImageLoader.createNewFile(App.IMAGE_CACHE_PATH + "takePic/" + String.valueOf(System.currentTimeMillis()) + ".jpg", String.valueOf(System.currentTimeMillis()));
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the file could not be created, the camera is not launched at all.
        if (mpicFile == null) {
            showToast("无法保存图片");
        } else {
            // EXTRA_OUTPUT makes the camera write the image to mpicFile, so onActivityResult reads
            // the file rather than the returned Intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mpicFile));
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through, so nothing is added to the photo list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The photo is added only while fewer than MAX_PHOTO_NUM (9) images are held. The
                    // media scan still runs when the limit has been reached.
                    if (Bimp.tempSelectBitmap.size() < MAX_PHOTO_NUM && resultCode == -1) {
                        ImageItem takePhoto = new ImageItem();
                        // Builds the grid entry from the saved file's path and its decoded bitmap,
                        // then writes that bitmap back to the same path.
                        takePhoto.setImagePath(mpicFile.toString());
                        takePhoto.setBitmap(ImageLoader.getBitmap(mpicFile.toString()));
                        Bimp.tempSelectBitmap.add(takePhoto);
                        adapter.notifyDataSetChanged();
                        ImageLoader.savePhoto(mpicFile.toString(), takePhoto.getBitmap());
                    }
                    // Asks the media scanner to index the new file so other apps can list it.
                    MediaScannerConnection.scanFile(this, new String[]{mpicFile.toString()}, null, null);
                    break;
                case PICK_PICTURE:
                    // Album and gallery results only trigger a redraw; the grid reads the new
                    // selection from the shared list.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * The grid shows the picked photos, limited to MAX_PHOTO_NUM entries. The transparent selector
     * hides the default highlight when a cell is tapped.
     */
    public void popInitView() {
        GridView photoGridView = aq.id(R.id.applyfor_product_image).getGridView();
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Drops any earlier adapter before the new one is bound.
        if (adapter != null) {
            adapter = null;
        }
        adapter = new GridAdapter(this, MAX_PHOTO_NUM);
        adapter.update();
        photoGridView.setAdapter(adapter);
        // Taps on grid cells go to onItemClick, which either adds a photo or opens an existing
        // one.
        photoGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestart() {
        // Refreshes the photo adapter when the user comes back from another activity, before the
        // superclass runs its own restart handling.
        adapter.update();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared photo list and unregisters the receiver that initData registered.
        Bimp.tempSelectBitmap.clear();
        adapter.notifyDataSetChanged();
        unregisterReceiver(broadcastReceiver);
        Log.i("info", "============onDestroy==============");
        super.onDestroy();
    }

    /**
     * Every mode switch clears all isSelect flags and resets the shown total. For example, two
     * parts picked in zigou mode are both deselected on a tap on factory, and the total reads
     * "0.00元".
     */
    private void choose(boolean isSelfChoose) {
        int size = materialList.size();
        for (int i = 0; i < size; i++) {
            materialList.get(i).isSelect = false;
        }
        // Factory mode ("changjia") hides the self-pay text and builds the adapter with false. The
        // else branch builds it with true for "zigou".
        if (!isSelfChoose) {
            ismSelfChoose = false;
            applyfor_ac_factoty_image.setBackgroundResource(R.drawable.pointselected);
            applyfor_ac_self_iamge.setBackgroundResource(R.drawable.point);
            applyfor_ac_self_pay.setVisibility(View.GONE);
            productAdapter = new ApplyForProductAdapter(ApplyForActivity.this, materialList, this, false, select_materialList, this);
            applyType = "changjia";
            applyfor_ac_pay_total.setText("0.00元");
            applyFor_product.setAdapter(productAdapter);
            price_viewLayout.setVisibility(View.VISIBLE);
        } else {
            ismSelfChoose = true;
            applyfor_ac_factoty_image.setBackgroundResource(R.drawable.point);
            applyfor_ac_self_iamge.setBackgroundResource(R.drawable.pointselected);
            applyfor_ac_self_pay.setVisibility(View.VISIBLE);
            productAdapter = new ApplyForProductAdapter(ApplyForActivity.this, materialList, this, true, select_materialList, this);
            applyType = "zigou";
            price_viewLayout.setVisibility(View.VISIBLE);
            applyfor_ac_pay_total.setVisibility(View.VISIBLE);
            applyFor_product.setAdapter(productAdapter);
            applyfor_ac_pay_total.setText("0.00元");
        }
    }

    /**
     * Shows only the back button, with this activity as its listener, and sets the screen title.
     */
    private void headBar() {
        HeadBar headBar = findViewById(R.id.headbar);
        headBar.setBackButton(true, this);
        headBar.setRefreshButton(false, null);
        headBar.setHomeButton(false, null);
        headBar.setTitle(R.string.headbar_applyforActivity_ac_name_str);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the soft keyboard before a photo cell reacts.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The cell right after the last photo is the add cell. With 3 photos, positions 0 to 2
        // open GalleryActivity at that index, and position 3 opens the photo picker popup.
        if (position == Bimp.tempSelectBitmap.size()) {
            pop = new DialogPhotoPick(this, this);
            pop.showAtLocation(applyFor_product, Gravity.BOTTOM, 0, 0);
        } else {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("Select", "tempSelectBitmap");
            intent.putExtra("ID", position);
            startActivityForResult(intent, PICK_PICTURE);
        }
    }

    @Override
    public void checking(int position) {

    }

    @Override
    public void delete(int position) {
        // The position indexes materialHistoryList. The delete command sends that record's id, and
        // a successful reply triggers a reload.
        jsonStr = SocketCommand.buildDelApplyComponent(materialHistoryList.get(position).id, userId, sessionNo);
        doSocket(DELETE_APPLY_COMPONENT, jsonStr, SocketCommand.del_applyComponent, true);
    }

    @Override
    public void click(int position, View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the head bar back button before the superclass also
        // handles the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Bimp.tempSelectBitmap.clear();
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void doSocketReturn(int type, String jsonStr) {
        super.doSocketReturn(type, jsonStr);
        try {
            if (type == SAVE_APPLY_COMPONENT) {
                byte[] b = jsonStr.getBytes("UTF8");
                CommonResponse.CommonResponseMessage responseMessage = CommonResponse.CommonResponseMessage.parseFrom(b);
                // Error code 0 means the save succeeded: the photos and total are cleared, and the
                // lists are reloaded from the server.
                if (responseMessage.getErrorMsg().getErrorCode() == 0) {
                    showToast("配件申请成功");
                    Bimp.tempSelectBitmap.clear();
                    adapter.notifyDataSetChanged();
                    applyfor_ac_pay_total.setText("0.00元");
                    doSocket(GET_APPLY_COMPONENT, SocketCommand.buildGetApplyComponent(productId, orderId, orderDetailId, userId, sessionNo), SocketCommand.get_applyComponent, true);
                } else {
                    showToast(responseMessage.getErrorMsg().getErrorMsg());
                }
            } else {
                JSONObject obj = (JSONObject) new JSONTokener(jsonStr).nextValue();
                JSONObject obj_body = obj.optJSONObject("body");
                // A missing "error" field defaults to -1, so it is treated as a failure and "msg"
                // is shown.
                int error = obj_body.optInt("error", -1);
                String msg = obj_body.optString("msg");
                if (error == 0) {
                    if (type == GET_APPLY_COMPONENT) {
                        // Rebuilds materialList from scratch. The server price fills both price
                        // and mtruePrice, and each quantity starts at 1.
                        JSONArray obj_materialList = obj_body.getJSONArray("mdMaterialList");
                        if (materialList != null) {
                            materialList.clear();
                        }
                        for (int i = 0; i < obj_materialList.length(); i++) {
                            JSONObject obj_material = obj_materialList.optJSONObject(i);
                            ApplyMaterialInfo material = new ApplyMaterialInfo();
                            material.id = obj_material.optString("id");
                            material.model = obj_material.optString("model");
                            material.name = obj_material.optString("name");
                            material.price = obj_material.optDouble("price");
                            material.mtruePrice = obj_material.optDouble("price");
                            material.num = 1;
                            materialList.add(material);
                        }
                        productAdapter.notifyDataSetChanged();
                        // Rebuilds the history list. An empty array hides the list and shows the
                        // placeholder text instead.
                        JSONArray obj_materialHistoryList = obj_body.getJSONArray("MaterialMaster");
                        if (materialHistoryList != null) {
                            materialHistoryList.clear();
                        }
                        if (obj_materialHistoryList.length() == 0) {
                            applyFor_history_list.setVisibility(View.GONE);
                            applyfor_ac_history_null.setVisibility(View.VISIBLE);
                        } else {
                            applyFor_history_list.setVisibility(View.VISIBLE);
                            applyfor_ac_history_null.setVisibility(View.GONE);
                            for (int i = 0; i < obj_materialHistoryList.length(); i++) {
                                JSONObject obj_materialHistory = obj_materialHistoryList.optJSONObject(i);
                                ApplyMaterialHistoryInfo applyMaterialHistory = new ApplyMaterialHistoryInfo();
                                applyMaterialHistory.applytype = obj_materialHistory.optString("applytype");
                                applyMaterialHistory.expresscompany = obj_materialHistory.optString("expresscompany");
                                applyMaterialHistory.expressno = obj_materialHistory.optString("expressno");
                                applyMaterialHistory.id = obj_materialHistory.optString("id");
                                applyMaterialHistory.orderId = obj_materialHistory.optString("orderId");
                                applyMaterialHistory.orderdetailId = obj_materialHistory.optString("orderdetailId");
                                applyMaterialHistory.remarks = obj_materialHistory.optString("remarks");
                                applyMaterialHistory.status = obj_materialHistory.optString("status");
                                applyMaterialHistory.statusName = obj_materialHistory.optString("statusName");
                                applyMaterialHistory.totalprice = obj_materialHistory.optString("totalprice");
                                applyMaterialHistory.details = obj_materialHistory.optString("details");
                                applyMaterialHistory.createDate = obj_materialHistory.optString("createDate");
                                materialHistoryList.add(applyMaterialHistory);
                            }
                        }
                        // Resetting to factory mode after a reload rebinds the product list and
                        // drops any selection made before it.
                        choose(false);
                        applyForHistroyListAdapter.notifyDataSetChanged();
                    } else if (type == DELETE_APPLY_COMPONENT) {
                        // A successful delete reloads both lists and resets the shown total.
                        doSocket(GET_APPLY_COMPONENT, SocketCommand.buildGetApplyComponent(productId, orderId, orderDetailId, userId, sessionNo), SocketCommand.get_applyComponent, true);
                        applyfor_ac_pay_total.setText("0.00元");
                    }
                } else {
                    showToast(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void totalPrice() {
        totalPrice = 0;
        for (int size = materialList.size(), i = 0; i < size; i++) {
            ApplyMaterialInfo amInfo = materialList.get(i);
            if (amInfo.isSelect) {
                totalPrice += amInfo.getTotalPrice();
            }
        }
        if (ismSelfChoose) {
            applyfor_ac_pay_total.setText(ToolsUtils.getDecimalString(totalPrice) + "元");
        } else {
            applyfor_ac_pay_total.setText("0.00元");
        }
    }

    @Override
    public void changePrice(int position, int price) {

    }

    public void changPrice(int lastPrice, int currPrice) {
        // Moves the running total by the change in one value. With a total of 39, lastPrice 8 and
        // currPrice 10, the total becomes 41, and it is shown whatever the mode.
        totalPrice += (currPrice - lastPrice);
        applyfor_ac_pay_total.setText(ToolsUtils.getDecimalString(totalPrice) + "元");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the soft keyboard, so tapping outside the remark
        // field closes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
