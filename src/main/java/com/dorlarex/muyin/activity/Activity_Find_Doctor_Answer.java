/*
 * Shows a grid of common question types fetched from the server and lets the user pick one or type
 * their own, then hands that text to Activity_Find_Doctor_Answer_Result. onCreate requests the
 * labels through setTagData. getSuccessData copies them into tagResult, and setGridViewList turns
 * each label name into a grid cell. A grid tap or the search icon sends the chosen text as the
 * CONTEXT extra and calls finish, so this screen does not remain behind the result screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseProductTagEntity;
import com.dorlarex.muyin.entity.OneCategory;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 问答专家
 */
public class Activity_Find_Doctor_Answer extends BaseActivity implements SendRequest.GetData{
    /**
     * Labels from the last successful response; null until one arrives.
     */
    private ArrayList<OneCategory> tagResult;
    /**
     * Records which request was sent so getSuccessData knows how to parse the reply; only
     * PRODUCT_TAG is handled.
     */
    private int dataType;
    private ImageView iv_select_wenimage;
    private static int PRODUCT_TAG = 1;
    private EditText et_select_find_word;
    private GridView gv_select_text;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_title;
    /**
     * Text passed on as CONTEXT, taken either from the input box or from a tapped grid cell.
     */
    String context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pro_answer);
        // Labels are requested straight away; the grid stays empty until the reply arrives.
        setTagData();
    }

    // 获取标签内容
    private void setTagData() {
        try{
            // Set before sending so that the matching branch in getSuccessData parses the reply.
            dataType = PRODUCT_TAG;
            JSONObject object = new JSONObject();
            object.put("b_label", 5);
            object.put("label_p_id", 0);
            SendRequest request = new SendRequest(this, this);
            request.sendPost(NetAddress.getPublicUrl(NetAddress.SERVICE_TAG, NetAddress.get_label), object, this);
        }catch(Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.iv_select_wenimage:
                setFindSelect();
                break;

            default:
                break;
        }
    }

    private void setFindSelect() {
        context = et_select_find_word.getText().toString();
        // Empty text shows a prompt and keeps the user on this screen.
        if (context.equals("") || context == null) {
            ShowUtils.showMsg(this, "请选择或填写问题类型！");
        } else {
            Intent intent = new Intent(this, Activity_Find_Doctor_Answer_Result.class);
            intent.putExtra("CONTEXT", context);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void init() {
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        // The shared title bar is reused: title set to search and the right image hidden.
        tv_title.setText("搜索");
        iv_right.setVisibility(View.GONE);
        et_select_find_word = (EditText) findViewById(R.id.et_select_find_word);
        iv_select_wenimage = (ImageView) findViewById(R.id.iv_select_wenimage);
        gv_select_text = (GridView) findViewById(R.id.gv_select_text);
        setListeners();
    }

    private void setListeners() {
        iv_select_wenimage.setOnClickListener(this);
        gv_select_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                context = (String) item.get("ItemText");
                et_select_find_word.setText(context);
                Intent intent = new Intent(Activity_Find_Doctor_Answer.this,
                        Activity_Find_Doctor_Answer_Result.class);
                intent.putExtra("CONTEXT", context);
                startActivity(intent);
                finish();
            }
        });
        iv_left.setOnClickListener(this);
        iv_select_wenimage.setOnClickListener(this);
    }

    @Override
    public void getSuccessData(String json) {
        if (!TextUtils.isEmpty(json)) {
            if(dataType == PRODUCT_TAG){

                BaseProductTagEntity person_list = HttpUtils.getPerson(json, BaseProductTagEntity.class);
                int status = person_list.getStatus();
                // Only status 1 counts as success; any other status leaves the grid empty with no
                // message.
                if(status == 1){
                    List<OneCategory> result = person_list.getResult();
                    // A new list is built each time, so a repeated reply replaces the labels
                    // instead of adding to them.
                    tagResult = new ArrayList<OneCategory>();
                    for (OneCategory one : result) {
                        tagResult.add(one);
                    }
                    setGridViewList();
                }

            }
        }
    }

    // 显示常用问题
    private void setGridViewList() {
        // One single-entry map per label; SimpleAdapter binds each map's ItemText value to
        // tv_question_type in item_gridview_text.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < tagResult.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", tagResult.get(i).getLabel_name());
            lstImageItem.add(map);
        }

        final SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.item_gridview_text,
                new String[] { "ItemText"}, new int[] {
                R.id.tv_question_type });
        gv_select_text.setAdapter(saImageItems);
    }

    @Override
    public void getFailureData(String failure) {
        // A failed request is only logged; the grid stays empty and the user sees no message.
        Log.i("getFailureData", failure);
    }
}
