/*
 * Collects a vehicle-use request on one form and submits it to a web service through the app's
 * Volley queue. The start and end places and the reason come back from other screens through
 * onActivityResult, keyed by request codes 600, 700 and 1000. The approver list is loaded once at
 * creation by getData, and initControls then builds the chooser popup. Photos pass through the
 * static lists in Bimp: drr holds file paths, bmp holds decoded bitmaps, and max counts how many
 * paths are decoded. On commit, the photos are uploaded one at a time through imageHandler, and
 * the collected file names go into the final request that saveBizData sends.
 */
package com.ralviria.carmanage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.Bimp;
import com.ralviria.carmanage.utils.DateTimeUtils;
import com.ralviria.carmanage.utils.FileUtils;
import com.ralviria.carmanage.utils.TimeUtil;
import com.ralviria.carmanage.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRequestPermissionsResultCallback so that the camera and album permission requests
 * made here (codes 2 and 1) come back to onRequestPermissionsResult.
 */
public class CarUseAddActivity extends BaseActivity  implements OnClickListener , ActivityCompat.OnRequestPermissionsResultCallback{

    private TextView startTimeTxt;
    private TextView endTimeTxt;
    private TextView placeStartTxt;
    private TextView placeEndTxt;
    private EditText carUserNameTxt;
    private EditText carUserPhoneTxt;
    private TextView approvalTextView;
    private RadioGroup placetypegroup;
    private Button btn_commit;
    private PopupWindow popupWindow;

    /**
     * Each map has two keys, "AgreeId" and "AgreeName", filled from the server's approver array in
     * getData; the same list backs the SimpleAdapter of the approver popup, so positions match.
     */
    private List<Map<String, String>> agreeList = new ArrayList<Map<String,String>>();
    /**
     * Stays "" until a radio button is checked; radioButton1 maps to "0" and radioButton2 to "1".
     * An empty value blocks submission in both validation passes.
     */
    private String placetype="";
    /**
     * Set to the first approver's id when getData succeeds, or to the one picked in the popup; it
     * is sent as Processor, and "" blocks submission.
     */
    private String agreeid ="";
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private SelectPicPopupWindow menuWindow;
    /**
     * Request code 0 for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    /**
     * Server-side file names returned by uploadPic, joined with commas and sent as ImageName;
     * cleared at the start of each submit so a retry does not repeat names.
     */
    private StringBuffer imageNames = new StringBuffer();
    /**
     * Index into Bimp.bmp and Bimp.drr of the photo being uploaded; imageHandler advances it after
     * every upload response that continues the chain.
     */
    private int imageCount = 0;
    /**
     * Holds the target file of the last camera launch, because the camera result intent carries no
     * path when EXTRA_OUTPUT is used; onActivityResult reads it back.
     */
    private String path = "";
    /**
     * Handles the three buttons of SelectPicPopupWindow; each case dismisses the menu, so it must
     * already exist, and it is created in the grid's item click before it is shown.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    clickCarmera();
                    menuWindow.dismiss();
                    break;
                case R.id.item_popupwindows_cancel:
                    menuWindow.dismiss();
                    break;
                case R.id.item_popupwindows_Photo:
                    callToPhone();
                    menuWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Guards saveBizData against a second submit while one is in flight; both the success and
     * error listeners reset it, so a failed request allows a new attempt.
     */
    private boolean isRequest = false;
    private EditText carUserReasonTxt;
    private TextView tv_watch_car;
    private LinearLayout ll_select;


    /**
     * initViews must run before initEvents, since initEvents registers listeners on fields that
     * initViews assigns (tv_watch_car). getData starts the approver request at once, so the list
     * is usually ready before the user opens the chooser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_use_add);
        initViews();
        initEvents();
        getData();
    }
    @Override
    protected void onRestart() {
        // Starts the adapter's background pass, which decodes any paths added to Bimp.drr beyond
        // Bimp.max while another screen was in front, such as photos picked in the album screen.
        adapter.update();
        super.onRestart();
    }
    private void initViews() {
        tv_watch_car = (TextView) findViewById(R.id.tv_watch_car);
        startTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
        endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
        placetypegroup = (RadioGroup) findViewById(R.id.placetypegroup);
        placeStartTxt = (TextView) findViewById(R.id.startplaceedit);
        placeEndTxt = (TextView) findViewById(R.id.endplaceedit);
        carUserNameTxt = (EditText) findViewById(R.id.carUserNameTxt);
        carUserPhoneTxt = (EditText) findViewById(R.id.carUserPhoneTxt);
        carUserReasonTxt = (EditText) findViewById(R.id.carUserReasonTxt);
        approvalTextView = (TextView) findViewById(R.id.approvalTextView);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);

        // Not focusable, so a tap reaches the click listener and opens the reason picker instead
        // of the keyboard; onActivityResult case 1000 changes this when free text is allowed.
        carUserReasonTxt.setFocusable(false);
        carUserReasonTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_select.performClick();
            }
        });

        TextView topTitleTextView = (TextView) findViewById(R.id.topTitle);
        topTitleTextView.setText("用车申请");

        // Reads the checked id from the group rather than the callback's second argument; an id
        // matching neither button leaves placetype unchanged.
        placetypegroup.setOnCheckedChangeListener(new OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(RadioGroup item, int arg1) {
                switch (item.getCheckedRadioButtonId()) {
                    case R.id.radioButton1 :
                        placetype = "0";
                        break;
                    case R.id.radioButton2 :
                        placetype = "1";
                        break;
                }
            }

        });

        // Opens the reason list with request code 1000; the chosen text comes back under the extra
        // "reason".
        ll_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CarUseAddActivity.this,CarUserReasonActivity.class),1000);
            }
        });



        // update() starts decoding before the grid is attached; its handler resizes and refreshes
        // the grid once each bitmap is ready.
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell (index equal to the bitmap count) is the add cell and opens the
                // camera/album menu; any other index opens PhotoActivity with that index as "ID".
                // Example: with 2 photos, position 2 opens the menu and positions 0 or 1 open the
                // viewer.
                if (position == Bimp.bmp.size()) {
                    menuWindow = new SelectPicPopupWindow(CarUseAddActivity.this, myClickListener);
                    menuWindow.showAtLocation(noScrollgridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置
                } else {
                    Intent intent = new Intent(mContext,PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * 拍照
     */
    public void photo() {
        // Does nothing when FileUtils cannot create its directory. Otherwise it names the file
        // after the current time in milliseconds, keeps its path in the field, and asks the camera
        // to write the full image there; the result arrives under TAKE_PICTURE.
        if (FileUtils.createSDCardDir()) {
            File file = new File(FileUtils.SDPATH, System.currentTimeMillis() + ".jpg");
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
            startActivityForResult(openCameraIntent, TAKE_PICTURE);
        }
    }


    /**
     * Sends all form buttons to this activity's onClick, which dispatches by view id.
     */
    private void initEvents() {

        findViewById(R.id.toPre).setOnClickListener(this);
        startTimeTxt.setOnClickListener(this);
        endTimeTxt.setOnClickListener(this);
        findViewById(R.id.startplaceLayout).setOnClickListener(this);
        findViewById(R.id.endplaceLayout).setOnClickListener(this);
        findViewById(R.id.approvalLayout).setOnClickListener(this);

        btn_commit = (Button) findViewById(R.id.commit);
        btn_commit.setOnClickListener(this);
        tv_watch_car.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a field keeps its old value when the user
        // backs out of a picker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Only the path is recorded here, capped at 9 entries; decoding happens later
                    // when the adapter's update runs, so the grid shows the new photo only after
                    // that pass.
                    if (Bimp.drr.size() < 9 && resultCode == -1) {
                        Bimp.drr.add(path);
                    }
                    break;
                // 600 and 700 both come from AddressSuggestionActivity and differ only in which
                // text view receives the "address" extra.
                case 600:
                    Bundle bundle1=data.getExtras();
                    String result1=bundle1.getString("address");
                    placeStartTxt.setText(result1);
                    break;

                case 700:
                    Bundle bundle2=data.getExtras();
                    String result2=bundle2.getString("address");
                    placeEndTxt.setText(result2);
                    break;

                // The returned text is shown first in every case. For the one special reason value
                // the field becomes editable and the picker listener is removed, so the user can
                // type details; any other value turns it back into a picker trigger.
                case 1000:
                    String reason = data.getStringExtra("reason");
                    carUserReasonTxt.setText(reason);
                    if ("其他特殊情况".equals(reason)){
                        carUserReasonTxt.setFocusable(true);
                        carUserReasonTxt.setFocusableInTouchMode(true);
                        carUserReasonTxt.requestFocus();
                        carUserReasonTxt.findFocus();
                        carUserReasonTxt.setOnClickListener(null);
                    }else {
                        carUserReasonTxt.setFocusable(false);
                        carUserReasonTxt.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_select.performClick();
                            }
                        });
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows one cell per decoded bitmap in Bimp.bmp plus a trailing add cell. It also owns the
     * background decoding pass and the UI-thread handler that resizes the grid as bitmaps arrive.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One extra cell for the add button, e.g. 3 photos give 4 cells.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Views are reused through the holder tag, so visibility is reset on every bind
                // below; otherwise a recycled, hidden add cell would stay hidden.
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.image.setVisibility(View.VISIBLE);
            // The add cell is hidden at position 9, which is reached only when 9 bitmaps are held,
            // matching the limit of 9 paths in onActivityResult.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;

        }

        /**
         * Created while the adapter is built in initViews on the main thread, so handleMessage
         * runs on the UI thread; there it is safe to change layout params and notify the grid.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        setListViewHeightBasedOnChildren(noScrollgridview);
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };


        /**
         * Runs on a new thread. Bimp.max is the count of drr entries already decoded, and each
         * step decodes drr[max], appends it to bmp, saves a copy under the file's base name and
         * posts a refresh. The loop ends when max equals drr.size(). Example: drr holds 3 paths
         * and max is 1, so indexes 1 and 2 are decoded and three refreshes are posted (two per
         * image, one final).
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                // Takes the text between the last "/" and the last ".", e.g.
                                // "/dir/123.jpg" gives "123"; this relies on the path having an
                                // extension, as camera paths from photo() always end in ".jpg".
                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.max += 1;

                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A path that does not decode is dropped, so bmp and drr stay
                                // index-aligned and the pass moves on.
                                Bimp.drr.remove(Bimp.max);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the request as a literal JSON string. Free-text fields go through JSONObject.quote,
     * which adds the surrounding quotes and escapes special characters; the other values are
     * placed between literal quotes as they are. BizType and TemplateId are fixed at "1".
     */
    private void saveBizData(String starttime,String startendtime,String startplace,String endplace,String name,String telNumber,
                             String placereason) {
        if (isRequest) {
            return;
        }

        isRequest = true;
        getLoadingProgressDialog().setLoadingText("用车申请提交中...");
        progressDialog.show();
        String reqData= "{\"Info\":[{\"MethodName\":\"SaveBizDataOfCarNew\","
                +"\"PreUseTime\":\""+starttime+"\","
                +"\"PreReturnTime\":\""+startendtime+"\","
                +"\"ApplyId\":\""+applica.getLoginUser().getUserId()+"\","
                +"\"UserId\":\"\","
                +"\"UserName\":"+JSONObject.quote(name)+","
                +"\"ImageName\":\""+imageNames.toString()+"\","
                +"\"StartPlace\":"+JSONObject.quote(startplace)+","
                +"\"ToPlace\":"+JSONObject.quote(endplace)+","
                +"\"PlaceType\":\""+placetype+"\","
                +"\"UseReason\":"+JSONObject.quote(placereason)+","
                +"\"UserMobile\":"+JSONObject.quote(telNumber)+","
                +"\"BizType\":\"1\","
                +"\"TemplateId\":\"1\","
                +"\"Processor\":\""+agreeid+"\"}]}";
        IHashMap reqDataMap = new IHashMap();

        reqDataMap.setReqData(reqData);
        Log.i("caruseAdd", reqData);

        IHashMapRequest reqInfo = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", reqDataMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The guard and the dialog are reset before parsing, so a malformed
                        // response still leaves the form usable.
                        isRequest = false;
                        progressDialog.dismiss();
                        btn_commit.setEnabled(true);
                        Log.i("caruseAdd", response+"");

                        try {
                            JSONObject obj = new JSONObject(response);
                            String resultCode = obj.optString("resultCode", "-1");
                            // "100" ends the screen with result code 3, the same code the back
                            // button uses; "103" and "135" get their own prompts, and any other
                            // code or unparsable text gets the generic failure prompt.
                            if ("100".equals(resultCode)) {
                                Intent intent = new Intent();
                                setResult(3, intent);
                                finish();
                            }else if (resultCode.equals("103")){
                                ToastUtil.showPrompt(mContext, "没有空闲车辆");
                            } else if (resultCode.equals("135")) {
                                ToastUtil.showPrompt(mContext, "您有未完成的申请单，暂不能提交");
                            }else {
                                ToastUtil.showPrompt(mContext, "提交失败");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showPrompt(mContext, "提交失败");
                        }



                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isRequest = false;
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "提交失败：" + error.getMessage());

            }
        });
        // 18000 ms timeout, one retry, multiplier 1.0; Volley grows the timeout by timeout ×
        // multiplier before the retry, so the second attempt waits 36000 ms.
        reqInfo.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        // This tag is what onDestroy cancels; only the submit request carries it, so the approver
        // and upload requests are not cancelled there.
        reqInfo.setTag("CarUseAddActivity");
        reqInfo.setShouldCache(false);
        applica.getQueue().add(reqInfo);

    }

    /**
     * Sizes the grid to show every row without scrolling. It measures one cell per row, assuming 4
     * columns, and adds 15 px per row. Example: 4 photos plus the add cell make 5 cells, so i
     * takes 0 and 4, giving a height of 2 × (cell height + 15). The cast needs the grid's layout
     * params to be MarginLayoutParams.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i=i+4) { // 每4项为一行，每行取一项
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight()+15; // 统计各行的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        MarginLayoutParams mlp = (MarginLayoutParams) params;
        // Margins are set on the same params object that receives the new height, so one
        // setLayoutParams call applies both.
        mlp.setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    /**
     * Called from getData's success listener on every path through it, so the popup exists
     * whenever agreeList has entries. onClick opens it only when the list is non-empty, which
     * keeps popupWindow from being used before it is built.
     */
    private void initControls() {
        View loginWindow = LayoutInflater.from(this).inflate(R.layout.listview_demo, null);

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, agreeList, R.layout.item,
                new String[] {"AgreeName"}, new int[] {R.id.item});

        ListView listView = (ListView) loginWindow.findViewById(R.id.listview);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes agreeList directly, since the SimpleAdapter was
                // built from that same list.
                agreeid = agreeList.get(position).get("AgreeId");
                approvalTextView.setText(agreeList.get(position).get("AgreeName"));
                popupWindow.dismiss();
            }
        });

        // 创建popupWindow
        popupWindow = new PopupWindow(loginWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches dismiss the popup; together with
        // setFocusable(true), it lets a tap elsewhere or the back key close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaowinodow));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

    }

    /**
     * Uploads one bitmap and, through imageHandler, drives the next step of the upload chain. The
     * dialog text counts from one, so imageCount 0 shows as the first picture. PNG is lossless, so
     * the quality value 60 has no effect on the output.
     */
    public void uploadPic(Bitmap bitmap,String fileName) {
        getLoadingProgressDialog().setLoadingText("上传第"+(imageCount+1)+"张图片");
        progressDialog.show();

        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] bitmapByte = baos.toByteArray();

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Base64.NO_WRAP keeps the encoded text on one line. The text is placed in the JSON
        // unchanged.
        String fileStream = Base64.encodeToString(bitmapByte, Base64.NO_WRAP);
        // The user id and file name are placed in the JSON as they are; the file name is the last
        // path segment of the matching drr entry.
        IHashMap reqDataMap = new IHashMap();
        String reqData = "{\"Info\": [{\"MethodName\":\"UploadPic\",\"UserId\":\""
                + applica.getLoginUser().getUserId() + "\",\"FileStream\":\"" + fileStream + "\",\"FileName\":\""+fileName+"\"}]}";
        reqDataMap.setReqData(reqData);

        IHashMapRequest reqInfo = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", reqDataMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("图片上传返回",response);
                        try {
                            JSONObject resultObj = new JSONObject(response);
                            String resultCode = resultObj.optString("resultCode", "-1");
                            // "100" stores the returned name and continues; "140" stops the chain
                            // with a file-type prompt and does not submit; any other code or
                            // unparsable response continues without adding a name.
                            if ("100".equals(resultCode)) {
                                String imageName = resultObj.optString("fileName", "-1");
                                imageNames.append(imageName);
                                imageHandler.sendEmptyMessage(0);
                            }else if ("140".equals(resultCode)) {
                                progressDialog.dismiss();
                                ToastUtil.showPrompt(mContext, "上传失败，文件类型错误！");
                            }else{
                                imageHandler.sendEmptyMessage(0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            imageHandler.sendEmptyMessage(0);

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error stops the chain here: no message is sent to imageHandler, so the
                // request form is not submitted.
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "获取数据失败：" + error.getMessage());

            }
        });
        reqInfo.setShouldCache(false);
        applica.getQueue().add(reqInfo);
    }


    /**
     * Declared as a field, so it binds to the main thread's looper when the activity is built.
     * Each message 0 advances imageCount and either uploads the next photo or, after the last one,
     * deletes the saved copies, clears the shared Bimp state and calls commit(). Example with 2
     * photos: index 0 uploads, then count 1 adds "," and uploads index 1, then count 2 exceeds 1
     * and the form is submitted.
     */
    Handler imageHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0){
                imageCount++;
                if (imageCount>Bimp.bmp.size()-1){
                    FileUtils.deleteDirFile();
                    if (Bimp.bmp != null){
                        Bimp.bmp.clear();
                    }
                    if (Bimp.drr != null){
                        Bimp.drr.clear();
                    }
                    // Resetting max along with both lists keeps the decode counter in step with
                    // the now-empty drr, so a later loading pass starts from index 0.
                    Bimp.max = 0;
                    commit();
                    return;
                }
                String fileName=Bimp.drr.get(imageCount);
                String[] strkeys=fileName.split("/");
                String key=strkeys[strkeys.length-1];
                // Adds a separator only when the names do not already end with one, so consecutive
                // names are joined by a single comma.
                if (!imageNames.toString().endsWith(",")){
                    imageNames.append(",");
                }
                uploadPic(Bimp.bmp.get(imageCount),key);
                Log.i("图片上传", "第"+imageCount+"张");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the service for department-leader approvers for the logged-in user. On code "100" each
     * entry's UserId and UserName become AgreeId and AgreeName, and the first entry becomes the
     * default choice.
     */
    private void getData() {

        getLoadingProgressDialog().setLoadingText("数据初始化中...");
        progressDialog.show();

        IHashMap reqDataMap = new IHashMap();
        String reqData = "{\"Info\": [{\"MethodName\":\"SelectApprover\",\"UserId\":\""
                + applica.getLoginUser().getUserId() + "\",\"SelectType\":\"deptleader\"}]}";
        reqDataMap.setReqData(reqData);

        IHashMapRequest reqInfo = new IHashMapRequest("http://service.example:8091/Service.asmx/GetInformation", reqDataMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject resultObj = new JSONObject(response);
                            String resultCode = resultObj.optString("resultCode", "-1");
                            if ("100".equals(resultCode)) {
                                JSONArray jarr = resultObj.optJSONArray("Approvers");

                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject approvalObj = jarr.optJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("AgreeId", approvalObj.optString("UserId", ""));
                                    map.put("AgreeName", approvalObj.optString("UserName", ""));
                                    agreeList.add(map);
                                }

                                // An empty array leaves agreeid as "", so commit stays blocked and
                                // the approval row shows its no-approver prompt.
                                if (!agreeList.isEmpty()) {
                                    agreeid = agreeList.get(0).get("AgreeId");
                                    approvalTextView.setText(agreeList.get(0).get("AgreeName"));
                                }
                            } else {
                                ToastUtil.showPrompt(mContext, "获取数据失败");

                            }
                        } catch (JSONException e) {
                            ToastUtil.showPrompt(mContext, "获取数据失败");
                        }

                        // Runs after both the success and the failure branch, so the popup is
                        // built even when the list stays empty.
                        initControls();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "获取数据失败：" + error.getMessage());
            }
        });
        reqInfo.setShouldCache(false);
        applica.getQueue().add(reqInfo);
    }


    /**
     * Bimp's lists are static, so they are cleared here to keep photos from this form out of the
     * next one; cancelAll drops only requests tagged "CarUseAddActivity".
     */
    protected void onDestroy() {
        applica.getQueue().cancelAll("CarUseAddActivity");
        if (Bimp.bmp != null){
            Bimp.bmp.clear();
        }
        if (Bimp.drr != null){
            Bimp.drr.clear();
        }
        Bimp.max = 0;
        super.onDestroy();
    };
    /**
     * Dispatches every form control registered in initEvents. The back control returns result code
     * 3 with an empty intent, the same code a successful submit uses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toPre:
                Intent intent = new Intent();
                setResult(3, intent);
                finish();
                break;
            case R.id.startTimeTxt:
                // Each time picker writes into the text view it is given; the text is later
                // extended with ":00" and parsed as "yyyy-MM-dd HH:mm:ss", so the picker must fill
                // in "yyyy-MM-dd HH:mm".
                DateTimeUtils.showDateTimePicker(mContext, startTimeTxt);
                break;
            case R.id.endTimeTxt:
                DateTimeUtils.showDateTimePicker(mContext, endTimeTxt);
                break;

            case R.id.startplaceLayout:
                Intent startAddressIntent = new Intent(mContext, AddressSuggestionActivity.class);
                startActivityForResult(startAddressIntent, 600);
                break;

            case R.id.endplaceLayout:
                Intent endAddressIntent = new Intent(mContext, AddressSuggestionActivity.class);
                startActivityForResult(endAddressIntent, 700);
                break;
            case R.id.approvalLayout:
                if(agreeList.isEmpty()){
                    ToastUtil.showPrompt(mContext, "平台尚未分配审批人");
                }else{
                    // The isShowing check stops the popup from being shown a second time while it
                    // is already open.
                    if (!popupWindow.isShowing()) {
                        View parentView = this.findViewById(R.id.parent);
                        popupWindow.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
                    }
                }
                break;
            case R.id.commit:
                // Visitor accounts are turned away before any field is read or any upload starts.
                if (Constants.VISITOR_ACCOUNT.equals(dpf.getLoginAccount())){
                    ToastUtil.showPrompt(mContext,"游客帐号,暂无操作权限!");
                    return;
                }
                String starttime=startTimeTxt.getText().toString().trim();
                String stoptime=endTimeTxt.getText().toString().trim();
                String startplace=placeStartTxt.getText().toString().trim();
                String endplace=placeEndTxt.getText().toString().trim();
                String name=carUserNameTxt.getText().toString().trim();
                String telNumber=carUserPhoneTxt.getText().toString().trim();
                String placereason=carUserReasonTxt.getText().toString().trim();

                if("".equals(starttime)){
                    ToastUtil.showPrompt(mContext, "请填写用车时间");
                    return;
                }
                if("".equals(stoptime)){
                    ToastUtil.showPrompt(mContext, "请填写返回时间");
                    return;
                }

                // A positive TimeUtil.getDD result for the two times is rejected with the prompt
                // that the use time is later than the return time.
                if (TimeUtil.getDD(starttime+":00", stoptime+":00", "yyyy-MM-dd HH:mm:ss")>0){
                    ToastUtil.showPrompt(mContext, "用车时间不能迟于返回时间");
                    return;
                }


                if("".equals(placetype)){
                    ToastUtil.showPrompt(mContext, "请选择用车类型");
                    return;
                }
                if("".equals(startplace)){
                    ToastUtil.showPrompt(mContext, "请填写出发地");
                    return;
                }
                if("".equals(endplace)){
                    ToastUtil.showPrompt(mContext, "请填写目的地");
                    return;
                }
                if("".equals(name)){
                    ToastUtil.showPrompt(mContext, "请填写用车人");
                    return;
                }
                if("".equals(telNumber)){
                    ToastUtil.showPrompt(mContext, "请填写用车人电话");
                    return;
                }
                if("".equals(placereason)){
                    ToastUtil.showPrompt(mContext, "请填写用车事由");
                    return;
                }
                if("".equals(agreeid)){
                    ToastUtil.showPrompt(mContext, "请选择审批人");
                    return;
                }
                // With photos, imageNames is cleared and the chain starts at index 0; commit()
                // then runs from imageHandler after the last upload. Without photos the form is
                // submitted at once.
                if(Bimp.bmp.size()>0){
                    imageCount=0;
                    imageNames.setLength(0);
                    String fileName=Bimp.drr.get(imageCount);
                    String[] strkeys=fileName.split("/");
                    String key=strkeys[strkeys.length-1];
                    uploadPic(Bimp.bmp.get(imageCount),key);
                    Log.i("图片上传", "第"+imageCount+"张");
                }else{
                    commit();
                }
                break;

            case R.id.tv_watch_car:
                // The times are passed as they are, so either may be empty if not yet picked.
                String string_start = startTimeTxt.getText().toString().trim();
                String string_end = endTimeTxt.getText().toString().trim();

                Intent watchCarIntent = new Intent(mContext,WatchCarActivity.class);
                watchCarIntent.putExtra("start",string_start);
                watchCarIntent.putExtra("end",string_end);
                startActivity(watchCarIntent);
                break;
            default:
                break;
        }

    }


    /**
     * Reads and checks the fields again because it also runs from imageHandler after the uploads
     * finish, when the values may differ from those checked on the click. The time strings gain
     * ":00" here, and saveBizData sends them as they are.
     */
    private void commit() {
        String starttime=startTimeTxt.getText().toString().trim();
        String stoptime=endTimeTxt.getText().toString().trim();
        String startplace=placeStartTxt.getText().toString().trim();
        String endplace=placeEndTxt.getText().toString().trim();
        String name=carUserNameTxt.getText().toString().trim();
        String telNumber=carUserPhoneTxt.getText().toString().trim();
        String placereason=carUserReasonTxt.getText().toString().trim();

        if("".equals(starttime)){
            ToastUtil.showPrompt(mContext, "请填写用车时间");
            return;
        }
        if("".equals(stoptime)){
            ToastUtil.showPrompt(mContext, "请填写返回时间");
            return;
        }

        if (TimeUtil.getDD(starttime+":00", stoptime+":00", "yyyy-MM-dd HH:mm:ss")>0){
            ToastUtil.showPrompt(mContext, "用车时间不能迟于返回时间");
            return;
        }


        if("".equals(placetype)){
            ToastUtil.showPrompt(mContext, "请选择用车类型");
            return;
        }
        if("".equals(startplace)){
            ToastUtil.showPrompt(mContext, "请填写出发地");
            return;
        }
        if("".equals(endplace)){
            ToastUtil.showPrompt(mContext, "请填写目的地");
            return;
        }
        if("".equals(name)){
            ToastUtil.showPrompt(mContext, "请填写用车人");
            return;
        }
        if("".equals(telNumber)){
            ToastUtil.showPrompt(mContext, "请填写用车人电话");
            return;
        }
        if("".equals(placereason)){
            ToastUtil.showPrompt(mContext, "请填写用车事由");
            return;
        }
        if("".equals(agreeid)){
            ToastUtil.showPrompt(mContext, "请选择审批人");
            return;
        }
        saveBizData(starttime+":00",stoptime+":00",startplace,endplace,name,telNumber,placereason);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * A full-screen menu with camera, album and cancel buttons, all wired to the listener the
     * caller passes. The empty BitmapDrawable background with setOutsideTouchable lets a tap
     * outside the buttons dismiss it.
     */
    class SelectPicPopupWindow extends PopupWindow {
        public SelectPicPopupWindow(Context context){
            super(context);
        }

        public SelectPicPopupWindow(Activity context,OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_popupwindows, null);
            // The whole view fades in while the button panel slides up from the bottom; both
            // animations start as soon as the view is inflated.
            v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) v.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            Button bt1 = (Button) v.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) v.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) v.findViewById(R.id.item_popupwindows_cancel);
            //设置按钮监听
            bt1.setOnClickListener(itemsOnClick);
            bt2.setOnClickListener(itemsOnClick);
            bt3.setOnClickListener(itemsOnClick);
            //设置SelectPicPopupWindow的View
            this.setContentView(v);
            //设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            //设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(new BitmapDrawable(getResources()));

            this.setOutsideTouchable(true);

        }



    }
    /**
     * Only the camera permission is checked here. When it is missing, storage and camera are
     * requested together under code 2, and photo() then runs from onRequestPermissionsResult if
     * the grants allow it.
     */
    public void clickCarmera(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            photo();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                    2);
        }
    }

    // 从相册选择图片，必要时先申请读取存储权限
    private void callToPhone() {


        // Request code 1 asks only for read access; when access is already granted the album
        // screen opens directly, and a SecurityException at launch is logged and ignored.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {
            try {
                startActivity(new Intent(this,TestPicActivity.class));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Continues the camera or album action that was waiting on a permission request: code 1 opens
     * the album screen, and code 2 launches the camera. Any other outcome shows a refusal toast.
     */
    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this,TestPicActivity.class));

                } else {
                    Toast.makeText(this,"拒绝授权，无法使用该功能",Toast.LENGTH_SHORT).show();
                }
                return;
            }


            // Only the read-storage and camera grants are checked; the write-storage result at
            // index 1 does not affect whether the camera opens.
            case 2: {

                // grantResults follows the order of the requested array; for code 2, index 0 is
                // READ_EXTERNAL_STORAGE and index 2 is CAMERA.
                if (grantResults.length > 2
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED
                        && grantResults[2]
                        == PackageManager.PERMISSION_GRANTED) {
                    photo();
                } else {
                    Toast.makeText(this,"拒绝授权，无法使用该功能",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
