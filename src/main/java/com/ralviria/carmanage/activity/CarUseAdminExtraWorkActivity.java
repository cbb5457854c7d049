/*
 * Shows one overtime request, found by the BizId passed in the launching Intent, and lets an
 * approver approve it or send it back. onCreate reads the extras and calls initView, which binds
 * views and hides controls by role and status. loadData then posts a QueryOverTime call and fills
 * the text views from the parsed QueryOverTime. Approval is two chained POSTs: loading resends the
 * loaded overtime fields with UpdateOverTime, and only on result code "100" calls loadingxx, which
 * completes the workflow task as pass. Rejection is a single CompleteTask back call in loading2.
 * Every request goes to the same endpoint through the application's Volley queue, and both
 * completion paths set result 20 and finish on success.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.QueryOverTime;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONObject;

public class CarUseAdminExtraWorkActivity extends BaseActivity {
    /**
     * Copied from the Intent extras in onCreate. status picks the title and whether the action
     * controls show; bizid keys the lookup and the update; taskid and processid identify the
     * workflow task that loadingxx and loading2 complete.
     */
    private String status = null;
    private String bizid = null;
    private String taskid = null;
    private String processid = null;
    private Button ComitBtn;
    private Button BackBtn;
    private Button HistoryBtn;
    private TextView bizIdTxt;
    private TextView driverTxt;
    private TextView workTypeTxt;
    private TextView beginDateTimeTxt;
    private TextView endDateTimeTxt;
    private TextView workTimeLongTxt;
    private TextView _commentTxt;
    private EditText CommentTxt;
    /**
     * Filled by loadData's success response. loading reads the type, dates and duration from here,
     * so an approval sends back exactly the loaded values; nothing on screen except the comment
     * box is editable.
     */
    private QueryOverTime queryOverTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is dereferenced directly, so the launching Intent must carry extras; a missing
        // key only leaves its field null.
        Bundle bundle = this.getIntent().getExtras();
        status = bundle.getString("status");
        bizid = bundle.getString("BizId");
        taskid = bundle.getString("TaskId");
        processid = bundle.getString("ProcessId");

        // 加载内容页面布局
        setContentView(R.layout.admin_extra_work_add);

        // Must follow setContentView because it looks views up by id, and must precede the
        // listener setup below, which uses the buttons it assigns.
        initView();
        /**
         * 提交
         */
        ComitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Approve: starts the UpdateOverTime then CompleteTask chain.
                loading();
            }
        });
        /**
         * 拒绝
         */
        BackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Reject: sends CompleteTask with type back directly, with no UpdateOverTime
                // first.
                loading2();
            }
        });

        // Called last so every view it fills is already bound; the reply arrives later, through
        // Volley's callback on the main thread.
        loadData();
    }

    private void initView() {

        ComitBtn = (Button) this.findViewById(R.id.commit);
        BackBtn = (Button) this.findViewById(R.id.back);

        // The leader role gets a read-only page: both action buttons are removed from the layout
        // whatever the status.
        if ("leader".equals(applica.getLoginUser().getRoleCode())) {
            ComitBtn.setVisibility(View.GONE);
            BackBtn.setVisibility(View.GONE);
        }
        HistoryBtn = (Button) this.findViewById(R.id.rightButton);

        bizIdTxt = (TextView) this.findViewById(R.id.bizId);
        driverTxt = (TextView) this.findViewById(R.id.driveredit);
        workTypeTxt = (TextView) this.findViewById(R.id.workType);
        beginDateTimeTxt = (TextView) this.findViewById(R.id.beginDateTime);
        endDateTimeTxt = (TextView) this.findViewById(R.id.endDateTime);
        workTimeLongTxt = (TextView) this.findViewById(R.id.worktimelongedit);
        CommentTxt = (EditText) this.findViewById(R.id.comment);
        _commentTxt = (TextView) this.findViewById(R.id._comment);

        ImageView changePass = (ImageView) this.findViewById(R.id.toPre);
        changePass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView topTitle = (TextView) this.findViewById(R.id.topTitle);
        // Status "1" and "2" share one title; any other value, null included, falls to the
        // approval title.
        if ("1".equals(status)) {
            topTitle.setText("加班申请");
        } else if ("2".equals(status)) {
            topTitle.setText("加班申请");
        } else {
            topTitle.setText("加班审批");
        }


        // For status "1" or "2" the actions and comment box are hidden but keep their space. For a
        // leader this also overrides the GONE set above with INVISIBLE.
        if ("1".equals(status) || "2".equals(status)) {
            ComitBtn.setVisibility(View.INVISIBLE);
            BackBtn.setVisibility(View.INVISIBLE);
            CommentTxt.setVisibility(View.INVISIBLE);
            _commentTxt.setVisibility(View.INVISIBLE);
        }



        HistoryBtn.setText("流 水");
        /**
         * 历史
         */
        HistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the flow history for this process; only ProcessId is passed along.
                Intent intent = new Intent(mContext, CarOrderFlowActivity.class);
                intent.putExtra("ProcessId", processid);
                startActivity(intent);
            }

        });
        bizIdTxt.setText(bizid);

    }

    private void loadData() {
        // The shared progress dialog is shown here and dismissed on both the response path and the
        // error path.
        getLoadingProgressDialog().setLoadingText("数据加载中...");
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "http://server.example:8091/Service.asmx/GetInformation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The whole reply is parsed with Gson before the code is checked; any code
                        // other than "100" leaves the views empty and shows a toast.
                        queryOverTime = applica.getGson().fromJson(response, QueryOverTime.class);
                        progressDialog.dismiss();
                        if ("100".equals(queryOverTime.getResultCode())) {

                            driverTxt.setText(queryOverTime.getDriverName());
                            // The overtime type arrives as a code and is turned into display text
                            // by Constants.getOverTimeType.
                            workTypeTxt.setText(Constants.getOverTimeType(queryOverTime.getOverType()));
                            beginDateTimeTxt.setText(queryOverTime.getOverDate());
                            endDateTimeTxt.setText(queryOverTime.getOverEndDate());
                            workTimeLongTxt.setText(queryOverTime.getOverTime());

                        } else {
                            ToastUtil.showPrompt(mContext, "加载失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "加载失败：" + error.getMessage());
            }
        }) {
            // Volley posts these bytes as the request body. It is form-style text whose reqData
            // field holds a JSON object with a one-element Info array; for bizid 42 it ends
            // reqData={"Info":[{"MethodName":"QueryOverTime","BizId":"42"}]}. getBytes uses the
            // platform default charset.
            @Override
            public byte[] getBody() {
                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("\"MethodName\":\"")
                        .append("QueryOverTime")
                        .append("\",")
                        .append("\"BizId\":\"")
                        .append(bizid)
                        .append("\"")
                        .append("}");

                StringBuilder sb = new StringBuilder();
                sb.append("userName=\"\"&passWord=\"\"&reqData={");
                sb.append("\"Info\":[").append(builder.toString()).append("]}");
                return (sb.toString()).getBytes();

            }
        };
        // Caching is off, so every call reaches the server; the request then joins the
        // application-wide Volley queue, which performs it off the main thread.
        strRequest.setShouldCache(false);
        applica.getQueue().add(strRequest);
    }

    /**
     * Step one of approval. The dialog stays open on success because loadingxx, started from this
     * response, dismisses it when the second call ends.
     */
    private void loading() {
        getLoadingProgressDialog().setLoadingText("提交中...");
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "http://server.example:8091/Service.asmx/GetInformation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseMoudle result = applica.getGson().fromJson(response, ResponseMoudle.class);
                        // Only "100" continues to task completion; any other code stops the chain
                        // after the update call.
                        if ("100".equals(result.getResultCode())) {
                            loadingxx();
                        } else {
                            progressDialog.dismiss();
                            ToastUtil.showPrompt(mContext, "提交失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "提交失败：" + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("\"MethodName\":\"")
                        .append("UpdateOverTime")
                        .append("\",")
                        .append("\"BizId\":\"")
                        .append(bizid)
                        .append("\",")
                        .append("\"OverType\":\"")
                        .append(queryOverTime.getOverType())
                        .append("\",")
                        .append("\"OverDate\":\"")
                        .append(queryOverTime.getOverDate())
                        .append("\",")
                        .append("\"OverEndDate\":\"")
                        .append(queryOverTime.getOverEndDate())
                        .append("\",")
                        .append("\"OverTime\":\"")
                        .append(queryOverTime.getOverTime())
                        .append("\"}");

                StringBuilder sb = new StringBuilder();
                sb.append("userName=\"\"&passWord=\"\"&reqData={");
                sb.append("\"Info\":[").append(builder.toString()).append("]}");
                return (sb.toString()).getBytes();

            }
        };
        strRequest.setShouldCache(false);
        applica.getQueue().add(strRequest);
    }


    /**
     * Step two of approval, reached only from loading's success response: completes the workflow
     * task as pass. It opens no dialog of its own and dismisses the one loading opened, on both
     * outcomes.
     */
    private void loadingxx() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, "http://server.example:8091/Service.asmx/GetInformation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseMoudle result = applica.getGson().fromJson(response, ResponseMoudle.class);
                        progressDialog.dismiss();
                        if ("100".equals(result.getResultCode())) {
                            ToastUtil.showPrompt(mContext, "提交成功");
                            // Result code 20 tells the calling activity the task was handled;
                            // setResult must come before finish for the caller to receive it.
                            setResult(20);
                            CarUseAdminExtraWorkActivity.this.finish();
                        } else {
                            ToastUtil.showPrompt(mContext, "提交失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "提交失败：" + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                // The comment is read when Volley builds the body, not when the button was
                // pressed; an empty box is replaced with a fixed default text.
                String comment = CommentTxt.getText().toString();
                if("".equals(comment)) {
                    comment = "通过";
                }

                // JSONObject.quote escapes the comment and adds the surrounding quotes itself, so
                // the builder writes none around it. ProcessId and TaskId go inside literal
                // quotes, and Processor is always empty.
                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("\"MethodName\":\"")
                        .append("CompleteTask")
                        .append("\",")
                        .append("\"CompleteType\":\"")
                        .append("pass")
                        .append("\",")
                        .append("\"ProcessId\":\"")
                        .append(processid)
                        .append("\",")
                        .append("\"TaskId\":\"")
                        .append(taskid)
                        .append("\",")
                        .append("\"Processor\":\"")
                        .append("")
                        .append("\",")
                        .append("\"Comments\":")
                        .append(JSONObject.quote(comment))
                        .append("}");

                // Here the whole reqData JSON goes through IHashMapRequest.encodeValue before it
                // is appended, unlike the bodies in loadData and loading.
                StringBuilder sb = new StringBuilder();
                sb.append("userName=\"\"&passWord=\"\"&reqData=");
                sb.append(IHashMapRequest.encodeValue("{\"Info\":[" + builder.toString() + "]}"));
                return (sb.toString()).getBytes();

            }
        };
        strRequest.setShouldCache(false);
        applica.getQueue().add(strRequest);
    }
    /**
     * Rejection: one CompleteTask call with type back, sharing loadingxx's response handling and
     * result code 20.
     */
    private void loading2() {
        getLoadingProgressDialog().setLoadingText("提交中...");
        progressDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "http://server.example:8091/Service.asmx/GetInformation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseMoudle result = applica.getGson().fromJson(response, ResponseMoudle.class);
                        progressDialog.dismiss();
                        if ("100".equals(result.getResultCode())) {
                            ToastUtil.showPrompt(mContext, "提交成功");
                            setResult(20);
                            CarUseAdminExtraWorkActivity.this.finish();
                        } else {
                            ToastUtil.showPrompt(mContext, "提交失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showPrompt(mContext, "提交失败：" + error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                // No default text is substituted here: an empty box is sent as an empty quoted
                // string.
                String comment = CommentTxt.getText().toString();

                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("\"MethodName\":\"")
                        .append("CompleteTask")
                        .append("\",")
                        .append("\"CompleteType\":\"")
                        .append("back")
                        .append("\",")
                        .append("\"ProcessId\":\"")
                        .append(processid)
                        .append("\",")
                        .append("\"TaskId\":\"")
                        .append(taskid)
                        .append("\",")
                        .append("\"Processor\":\"")
                        .append("")
                        .append("\",")
                        .append("\"Comments\":")
                        .append(JSONObject.quote(comment))
                        .append("}");

                StringBuilder sb = new StringBuilder();
                sb.append("userName=\"\"&passWord=\"\"&reqData=");
                sb.append(IHashMapRequest.encodeValue("{\"Info\":[" + builder.toString() + "]}"));
                return (sb.toString()).getBytes();

            }
        };
        strRequest.setShouldCache(false);
        applica.getQueue().add(strRequest);
    }





    /**
     * Both lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
