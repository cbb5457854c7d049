/*
 * Runs a vehicle diagnosis screen. It fetches the current diagnostic trouble codes for the vehicle
 * named by the "keyId" extra through a Hessian remote call, animates a scan, then shows per-system
 * results and a score. onCreate starts a sweep thread that posts what=3 ticks to animate the arc,
 * and launches CarDetectAsync. Only when that fetch returns 1 does onPostExecute start mThread,
 * which posts what=1 ticks for about ten seconds and then one what=2. All view changes go through
 * addAlarmListHandler on the main thread, which shares progress, isDetecting and obdDtcDomainList
 * with the threads; the five system rows become clickable only after the what=2 summary.
 */
package com.ralviria.carmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.hessian.RemoteHessianService;
import com.ralviria.carmanage.utils.HessianUtil;
import com.ralviria.carmanage.utils.ToastUtil;
import com.ralviria.domain.ObdDtcDescDomain;
import com.ralviria.domain.ObdDtcDescDomainList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class VehicleDetectActivity extends BaseActivity {

    /**
     * Value of the "type" extra when the history button opens the detail screen, distinct from the
     * five system labels sent by LayoutListener.
     */
    public static final String HISTORY_DETAIL = "history_detail";

    private TextView delect_score;
    private TextView carInfoNote;

    private TextView dongli;
    private TextView dipan;
    private TextView cheshen;
    private TextView xinhao;
    private TextView qita;

    private Button p_count;
    private Button c_count;
    private Button b_count;
    private Button s_count;
    private Button o_count;

    private TextView topTitle;

    private LinearLayout alarmLayout1;
    private LinearLayout alarmLayout2;
    private LinearLayout alarmLayout3;
    private LinearLayout alarmLayout4;
    private LinearLayout alarmLayout5;

    /**
     * Vehicle key read from the launching intent; sent to the remote call and forwarded to every
     * detail screen.
     */
    String keyId;
    String carNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_detect);

        keyId = getIntent().getStringExtra("keyId");
        carNo = getIntent().getStringExtra("carNo");
        // Only an engine speed of exactly "0" skips detection; null or any other value runs it.
        String engineSpeed = getIntent().getStringExtra("engineSpeed");

        carCheckArc = (ImageView) findViewById(R.id.carCheckProgress);
        delect_score = (TextView) findViewById(R.id.delect_score);
        carInfoNote = (TextView) findViewById(R.id.car_info_note);
        // The arc image's drawable must be a ClipDrawable or this cast throws ClassCastException;
        // its level, 0 to 10000, sets how much of the arc shows.
        drawable = (ClipDrawable) carCheckArc.getDrawable();
        p_count = (Button) findViewById(R.id.p_count);
        c_count = (Button) findViewById(R.id.c_count);
        b_count = (Button) findViewById(R.id.b_count);
        s_count = (Button) findViewById(R.id.s_count);
        o_count = (Button) findViewById(R.id.o_count);

        ImageView previewBack = (ImageView) findViewById(R.id.toPre);
        previewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the detail screen with the HISTORY_DETAIL type and keyId only.
        Button rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setText("历史");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VehicleDetectActivity.this,VehicleDetectDetailActivity.class);
                intent.putExtra("type",HISTORY_DETAIL);
                intent.putExtra("keyId",keyId);
                startActivity(intent);
            }
        });

        dongli = (TextView) findViewById(R.id.dongli);
        dipan = (TextView) findViewById(R.id.dipan);
        cheshen = (TextView) findViewById(R.id.cheshen);
        xinhao = (TextView) findViewById(R.id.xinhao);
        qita = (TextView) findViewById(R.id.qita);
        topTitle = (TextView)findViewById(R.id.topTitle);
        topTitle.setText("车辆诊断" + "(" + carNo + ")");

        alarmLayout1 = (LinearLayout) findViewById(R.id.alarmLayout1);
        alarmLayout2 = (LinearLayout) findViewById(R.id.alarmLayout2);
        alarmLayout3 = (LinearLayout) findViewById(R.id.alarmLayout3);
        alarmLayout4 = (LinearLayout) findViewById(R.id.alarmLayout4);
        alarmLayout5 = (LinearLayout) findViewById(R.id.alarmLayout5);

        // With engine speed "0" no thread or network task is started, and the five rows just read
        // as undetectable.
        if ("0".equals(engineSpeed)) {
            carInfoNote.setText("请确保车辆处于启动状态或者OBD终端安装完好后再进行检测");

            dongli.setText("无法检测");
            dipan.setText("无法检测");
            cheshen.setText("无法检测");
            xinhao.setText("无法检测");
            qita.setText("无法检测");

        } else {

            // Random is created only here and used only in what=1 handling, which only this branch
            // can trigger.
            random = new Random();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Counts 0 to 10000 in steps of 50, so 201 ticks 50 ms apart, roughly ten
                    // seconds of what=1 messages; this writes the outer progress field, not the
                    // sweep thread's own counter.
                    while (progress <= 10000) {

                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bd = new Bundle();
                        bd.putInt("value", progress);
                        msg.setData(bd);
                        addAlarmListHandler.sendMessage(msg);

                        progress += 50;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Clearing the flag ends the sweep thread's loop and makes the handler ignore
                    // any what=3 still queued, before the final what=2 is posted.
                    isDetecting = false;
                    Message msg = new Message();
                    msg.what = 2;
                    addAlarmListHandler.sendMessage(msg);
                }
            };

            // Created here but started only in onPostExecute when the fetch returns 1, so a failed
            // fetch never reaches the summary.
            mThread = new Thread(runnable);

            // Sweep thread starts at once, before the fetch finishes; its private progress shadows
            // the field and counts ticks 100 ms apart until isDetecting turns false.
            new Thread(new Runnable() {
                private int progress = 0;
                @Override
                public void run() {
                    while (isDetecting) {

                        Message msg = new Message();
                        msg.what = 3;
                        Bundle bd = new Bundle();
                        bd.putInt("value", progress);
                        msg.setData(bd);
                        addAlarmListHandler.sendMessage(msg);

                        progress ++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

            // Runs the remote fetch off the main thread; its result decides whether mThread runs.
            CarDetectAsync carCheckAsync = new CarDetectAsync();
            carCheckAsync.execute();
        }
    }

    /**
     * Scan counter written by mThread and copied into each what=1 message.
     */
    private int progress = 0;
    private ImageView carCheckArc;
    /**
     * Written by mThread and onPostExecute, read by the sweep thread and the what=3 handler; once
     * false, nothing sets it true again.
     */
    boolean isDetecting = true;
    ClipDrawable drawable;

    /**
     * pList starts empty and its size feeds pCount on each what=1 tick; the other system lists
     * start as null.
     */
    private ArrayList<String> pList = new ArrayList<String>();
    private ArrayList<String> pContentList = new ArrayList<String>();

    private ArrayList<String> cList;
    private ArrayList<String> cContentList;

    private ArrayList<String> bList;
    private ArrayList<String> bContentList;

    private ArrayList<String> sList;
    private ArrayList<String> sContentList;

    private ArrayList<String> oList;
    private ArrayList<String> oContentList;

    /**
     * Passed with the signal system lists to the detail screen.
     */
    private ArrayList<String> timeList = new ArrayList<String>();

    private int pCount = 0;
    private int cCount = 0;
    private int bCount = 0;
    private int sCount = 0;
    private int oCount = 0;
    /**
     * Starts at 100 and is set to 100 minus the five counts, e.g. three power codes give 97.
     */
    private int score = 100;

    Random random;

    /**
     * Serves as the lock object in contansFault.
     */
    Integer randNum = 1;
    /**
     * Created on the main thread with the activity, so handleMessage runs there and may touch
     * views; codes are 1 scan tick, 2 final summary, 3 arc sweep tick, 4 and 5 screenshot prompts.
     */
    private Handler addAlarmListHandler = new Handler() {

        // Lengths are read once when the handler is built; random.nextInt needs each to be
        // positive, so an empty Constants array would throw on the first what=1.
        private int pLen = Constants.faultCodes.length;
        private int cLen = Constants.faultCodeDescriptions.length;
        private int bLen = Constants.troubleCodes.length;
        private int sLen = Constants.troubleCodes2.length;
        private int oLen = Constants.entries.length;

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                msg.getData().getInt("value");

                // Each tick shows a random entry from each Constants array in the five rows,
                // giving a rolling display while the scan runs.
                dongli.setText(Constants.faultCodes[random.nextInt(pLen)]);
                dipan.setText(Constants.faultCodeDescriptions[random.nextInt(cLen)]);
                cheshen.setText(Constants.troubleCodes[random.nextInt(bLen)]);
                xinhao.setText(Constants.troubleCodes2[random.nextInt(sLen)]);
                qita.setText(Constants.entries[random.nextInt(oLen)]);

                // Counts are rebuilt every tick: power from pList, the rest reset to zero, so only
                // non-zero counts repaint their button in yellow.
                pCount = pList.size();
                cCount = 0;
                bCount = 0;
                sCount = 0;
                oCount = 0;

                if (pCount != 0) {
                    p_count.setText(pCount + "");
                    p_count.setTextColor(getResources().getColor(R.color.yellow));
                }
                if (cCount != 0) {
                    c_count.setText(cCount + "");
                    c_count.setTextColor(getResources().getColor(R.color.yellow));
                }
                if (bCount != 0) {
                    b_count.setText(bCount + "");
                    b_count.setTextColor(getResources().getColor(R.color.yellow));
                }
                if (sCount != 0) {
                    s_count.setText(sCount + "");
                    s_count.setTextColor(getResources().getColor(R.color.yellow));
                }
                if (oCount != 0) {
                    o_count.setText(oCount + "");
                    o_count.setTextColor(getResources().getColor(R.color.yellow));
                }

                score = 100 - pCount - cCount - bCount - sCount - oCount;
                delect_score.setText(score + "分");
            } else if (msg.what == 2) {

                // The final power count comes from the fetched list; if it is null, pCount keeps
                // its value from the last tick.
                if (obdDtcDomainList != null) {
                    pCount = obdDtcDomainList.size();
                }

                if (0 == pCount) {
                    dongli.setText("检测完毕");
                } else {
                    dongli.setText("发现" + pCount + "条问题");
                    p_count.setText(pCount + "");
                }

                if (0 == cCount) {
                    dipan.setText("检测完毕");
                } else {
                    dipan.setText("发现" + cCount + "条问题");
                    c_count.setText(cCount + "");
                }

                if (0 == bCount) {
                    cheshen.setText("检测完毕");
                } else {
                    cheshen.setText("发现" + bCount + "条问题");
                    b_count.setText(bCount + "");
                }
                if (0 == sCount) {
                    xinhao.setText("检测完毕");
                } else {
                    xinhao.setText("发现" + sCount + "条问题");
                    s_count.setText(sCount + "");
                }
                if (0 == oCount) {
                    qita.setText("检测完毕");
                } else {
                    qita.setText("发现" + oCount + "条问题");
                    o_count.setText(oCount + "");
                }
                // The score is recomputed from the final counts above.
                score = 100 - pCount - cCount - bCount - sCount - oCount;
                delect_score.setText(score + "分");
                // Constants.getCarDescByScore maps the final score to the summary note.
                carInfoNote.setText(Constants.getCarDescByScore(score));

                // Level 0 hides the arc once the scan is done; sweep ticks were already stopped by
                // isDetecting.
                drawable.setLevel(0);


                // Listeners are attached only here, so tapping a row does nothing until the
                // summary is shown; each label becomes the detail screen's "type".
                alarmLayout1.setOnClickListener(new LayoutListener("动力系统"));
                alarmLayout2.setOnClickListener(new LayoutListener("底盘系统"));
                alarmLayout3.setOnClickListener(new LayoutListener("车身系统"));
                alarmLayout4.setOnClickListener(new LayoutListener("信号系统"));
                alarmLayout5.setOnClickListener(new LayoutListener("其他系统"));
            } else if (msg.what == 3 && isDetecting) {

                // Tick counter times 400, so one 0 to 10000 sweep takes 25 ticks (2.5 s). Example:
                // tick 30 gives 12000; 12000/10000 is 1, odd, so the level is 10000 - 2000 = 8000
                // and shrinking; tick 10 gives 4000, even, so the level is 4000 and growing.
                int progress = msg.getData().getInt("value") * 400;

                // sweep the arc back and forth
                if ((progress / 10000) % 2 == 0) {
                    drawable.setLevel(progress % 10000);
                } else {
                    drawable.setLevel(10000 - progress % 10000);
                }
            } else if (msg.what==4){
                ToastUtil.showPrompt(mContext,"开始截图");
            } else if (msg.what == 5){
                ToastUtil.showPrompt(mContext,"截图完成");
            }

            // Every message is passed on to the base Handler after the view work.
            super.handleMessage(msg);
        }
    };

    /**
     * Counts codes whose part after the first character, read as an integer, lies in [num - 50,
     * num). Example: "P0123" gives 123, counted for num 150 but not for num 123. A null list gives
     * 0; a non-numeric tail makes Integer.valueOf throw NumberFormatException, and an empty code
     * makes substring throw.
     */
    @Deprecated
    private int contansFault(List<String> plist, int num) {
        synchronized (randNum) {

            int result = 0;

            if (null != plist) {
                Iterator<String> it = plist.iterator();
                while (it.hasNext()) {
                    String str = it.next();
                    str = str.substring(1, str.length());
                    Integer number = Integer.valueOf(str);
                    if (num - 50 <= number && number < num) {
                        result++;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Opens the detail screen for one system; the type label picks which extras go with keyId.
     */
    class LayoutListener implements View.OnClickListener {

        String type;

        public LayoutListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VehicleDetectActivity.this, VehicleDetectDetailActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("keyId", keyId);
            // The power system gets the fetched trouble-code list as parcelables, and the signal
            // system gets its string lists plus timeList; chassis, body and other send only type
            // and keyId.
            if (type.equals("动力系统")) {
                intent.putParcelableArrayListExtra("obdDtcDomainList", obdDtcDomainList);
            } else if (type.equals("底盘系统")) {
            } else if (type.equals("车身系统")) {
            } else if (type.equals("信号系统")) {
                intent.putStringArrayListExtra("mList", sList);
                intent.putStringArrayListExtra("mContentList", sContentList);
                intent.putStringArrayListExtra("timeList", timeList);
            } else if (type.equals("其他系统")) {
            }
            startActivity(intent);
        }
    }

    private Thread mThread;

    /**
     * Returns 1 on success and 0 when the remote is missing or any exception is thrown.
     * obdDtcDomainList is set in the background before onPostExecute starts mThread, so the what=2
     * summary sees it.
     */
    private final class CarDetectAsync extends AsyncTask<String, Integer, Integer> {

        private ObdDtcDescDomainList obdDtcDomain;

        @Override
        protected Integer doInBackground(String... params) {
            try {

                RemoteHessianService remote = HessianUtil.getHessianUtil()
                        .getRemote(mContext);
                if (null == remote) {
                    return 0;
                }

                // Fetches the current trouble codes for keyId; the reply's list is cast to
                // ArrayList to fit the activity field and the parcelable extra.
                obdDtcDomain = remote.getObdDtcDescCur(keyId);
                obdDtcDomainList = (ArrayList<ObdDtcDescDomain>)obdDtcDomain.getObdDtcDescList();

            } catch (Exception e) {
                return 0;
            }
             /* 1 success; 0 network error;  2 data error;*/
            return obdDtcDomain == null ? 2 : 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Codes 0 and 2 both show the network prompt, stop the sweep via isDetecting and blank
            // the rows; 1 starts the scan ticks.
            switch (result) {

                case 0: {
                    carInfoNote.setText("请在联网的环境下进行车况检测！");
                    isDetecting = false;

                    dongli.setText("");
                    dipan.setText("");
                    cheshen.setText("");
                    xinhao.setText("");
                    qita.setText("");
                    break;
                }
                case 1: {
                    mThread.start();
                    break;
                }
                case 2: {
                    carInfoNote.setText("请在联网的环境下进行车况检测！");
                    isDetecting = false;

                    dongli.setText("");
                    dipan.setText("");
                    cheshen.setText("");
                    xinhao.setText("");
                    qita.setText("");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Set by CarDetectAsync, read by the what=2 summary and passed on by the power-system
     * listener; null until a fetch succeeds.
     */
    public ArrayList<ObdDtcDescDomain> obdDtcDomainList;

    /**
     * Captures the window's decor view through its drawing cache and crops off the status bar,
     * whose height is the top of the visible display frame. Width and height come from the default
     * display, so the crop assumes the decor view covers the whole display; Bitmap.createBitmap
     * throws IllegalArgumentException if the region falls outside the cache.
     */
    private Bitmap shot(Activity a) {
        View view = a.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();

        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        Log.i("TAG", "" + statusBarHeight);
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0,
                statusBarHeight, a.getWindowManager().getDefaultDisplay()
                        .getWidth(), a.getWindowManager().getDefaultDisplay()
                        .getHeight()
                        - statusBarHeight);
        // Frees the drawing cache once the cropped bitmap has been made.
        view.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only defers to the base class; the scan threads and the fetch keep running while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
