/*
 * Lists questions matching a keyword in a paged pull-to-refresh list and opens the chosen
 * question. onCreate reads the user type, the stored user id and the keyword passed as CONTEXT.
 * init then sets up the views and loads page 1 through setData, which posts the keyword with page
 * size 10. getSuccessData replaces or extends canResultList, the list shared with Pro_Adapter, and
 * enables load-more only after a full page. When a later page cannot be fetched the page counter
 * is stepped back, so the next load-more asks for that page again.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.Pro_Adapter;
import com.dorlarex.muyin.entity.BaseProAnswer_Entity;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 问答专家
 */
public class Activity_Find_Doctor_Answer_Result extends BaseActivity implements SendRequest.GetData,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TextView tv_title;
    private ImageView iv_right;
    private ImageView iv_left;
    private ImageView iv_select_second_wenimage;
    private EditText et_select_second_find_word;
    private String context;
    /**
     * Backing list shared by reference with Pro_Adapter and changed in place, so the adapter only
     * needs notifyDataSetChanged.
     */
    private ArrayList<ProResult_Detial_Entity> canResultList;
    private LinearLayout wuneirlinea;
    private XListView xListView;
    private Pro_Adapter adapter;
    /**
     * Page last requested, starting at 1; setData's parameter shadows it, so setData changes the
     * field through this.page.
     */
    private int page;
    private LinearLayout nonetlinea;
    private int listSize;
    /**
     * Stored user type; the value 6 changes both the query filter and the screen a tapped question
     * opens.
     */
    private int user_type;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pro_answer);
        canResultList = new ArrayList<ProResult_Detial_Entity>();
        // Read under the key suerType, defaulting to 0 when nothing is stored.
        user_type = PreferenceUtils.getInt("suerType", 0);
        uid = PreferenceUtils.getPreference("user_id");
        context = getIntent().getStringExtra("CONTEXT");

    }

    private void setData(int page, String keyword) {
        if (HttpUtils.isNetworkAvailable(this)) {
            nonetlinea.setVisibility(View.GONE);
            try{
                JSONObject object = new JSONObject();
                // User type 6 sends status 1 as a filter; every other type sends is_close 1
                // instead.
                if(user_type ==6){
                    object.put("status",1);
                }else{
                    object.put("is_close",1);
                }
                object.put("page_index", page);
                object.put("page_size", 10);
                object.put("content", keyword);
                SendRequest request = new SendRequest(this,
                        this);
                request.sendPost(
                        NetAddress.getPublicUrl(NetAddress.SERVICE_ASK, NetAddress.question_list),
                        object, this);
            }catch(Exception e){

            }

        } else if (page == 1) {
            nonetlinea.setVisibility(View.VISIBLE);
        } else {
            this.page--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.iv_select_second_wenimage:
                setSelectFind();
                break;

            default:
                break;
        }
    }

    private void setSelectFind() {
        context = et_select_second_find_word.getText().toString();
        // An empty keyword shows a prompt and sends no request.
        if (context.equals("") || context == null) {
            ShowUtils.showMsg(this, "请选择或填写问题类型！");
        } else {
            // A new keyword restarts at page 1, so getSuccessData clears the old results before
            // adding the new ones.
            page = 1;
            setData(page, context);
        }
    }
    @Override
    protected void init() {
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        et_select_second_find_word = (EditText) findViewById(R.id.et_select_second_find_word);
        iv_select_second_wenimage = (ImageView) findViewById(R.id.iv_select_second_wenimage);
        nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
        wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
        xListView = (XListView) findViewById(R.id.xlistview);
        // Both pull actions start enabled; getSuccessData turns load-more off after a short page.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(this);
        tv_title.setText("搜索");
        iv_right.setVisibility(View.GONE);
        setViews();
        // The first page is requested with the keyword from CONTEXT, after setViews has copied it
        // into the input box.
        page = 1;
        setData(page, context);
        setListeners();

    }

    private void setViews() {
        et_select_second_find_word.setText(context);
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
        xListView.setXListViewListener(this);
        iv_select_second_wenimage.setOnClickListener(this);
    }

    @Override
    public void getSuccessData(String json) {
        if (!TextUtils.isEmpty(json)) {
            BaseProAnswer_Entity proAnswer_Entity = HttpUtils.getPerson(json,
                    BaseProAnswer_Entity.class);
            int status = proAnswer_Entity.getStatus();
            // Status 1 counts as success; any other status shows a failure message and leaves the
            // list as it was.
            if (status == 1) {
                List<ProResult_Detial_Entity> result_list = proAnswer_Entity.getResult().getResult();
                listSize = result_list.size();
                // Page 1 replaces the list; later pages are appended.
                if(page == 1){
                    canResultList.clear();
                }
                canResultList.addAll(result_list);
                setListAdapter();
                // Fewer than 10 rows means the last page: 4 rows disables load-more, 10 keeps it
                // on.
                if(listSize < 10){
                    xListView.setPullLoadEnable(false);
                }else{
                    xListView.setPullLoadEnable(true);
                }
            } else {
                ShowUtils.showMsg(this, "查询失败");
            }
        }
    }

    @Override
    public void getFailureData(String failure) {
        Log.i("getFailureData", failure);
        // A failed later page is stepped back, so after page 2 fails the counter returns to 1 and
        // the next load-more asks for page 2 again; page 1 is never decremented.
        if (page > 1) {
            page--;
        }
    }

    private void setListAdapter() {
        // The empty-content view shows whenever the list ends up with no rows.
        if(canResultList.size() == 0 || canResultList == null){
            wuneirlinea.setVisibility(View.VISIBLE);
        }else{
            wuneirlinea.setVisibility(View.GONE);
        }
        if(adapter==null){
            adapter=new Pro_Adapter(this,canResultList);
            xListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        canResultList.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        // Load-more stays off during a refresh until getSuccessData sees a full page.
        xListView.setPullLoadEnable(false);
        setData(page, context);
        // The indicators are stopped right after the request is sent, not when the reply arrives.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; setData or getFailureData undoes this when the
        // page cannot be fetched.
        page++;
        setData(page, context);
        onLoad();

    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }


     @Override
     public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
         Intent intent =new Intent();
         try {
             // Position minus one gives the list index, so position 1 opens canResultList index 0;
             // any exception here, such as an out-of-range position or a uid that is not a number,
             // is caught and nothing opens.
             int id=canResultList.get(position-1).getQid();
             // Type 6 opens Activity_FreeQuiz with the stored user id as to_uid, other types open
             // AnswerActivity, and both receive the question's qid.
             if(user_type==6){
                 intent.setClass(this,Activity_FreeQuiz.class);
                 intent.putExtra("to_uid",Integer.parseInt(uid));
             }else{
                 intent.setClass(this,AnswerActivity.class);
             }
             intent.putExtra("qid", id);
             startActivity(intent);
         }catch(Exception e){

         }
     }




}
