/*
 * Shows a searchable, letter-indexed list of the brand names of the products passed in under
 * "productlist", and opens ProductDetailListActivity for a tapped brand. onCreate groups the
 * products by brand into map and copies one brand name per product into strs. init then turns strs
 * into sorted SortBean rows for SortAdapter, so onCreate must have filled strs first. The side bar
 * jumps to the first row of a letter, the edit box narrows the rows on every text change, and a
 * tap maps the row's name back through map to a product bid. setListData and getSuccessData form a
 * separate request path that fetches one page of products by bid and opens the detail list with
 * them.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.SortAdapter;
import com.dorlarex.muyin.entity.BaseProductDetailListEntity;
import com.dorlarex.muyin.entity.Entity_Product;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.entity.Entity_Result_List;
import com.dorlarex.muyin.entity.SortBean;
import com.dorlarex.muyin.myview.ClearEditText;
import com.dorlarex.muyin.myview.SideBar;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.CharacterParser;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PinyinComparator;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//商品品牌 选择界面
public class ProductSelectActivity extends BaseActivity implements SendRequest.GetData {
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    /**
     * One brand name per product, in intent order; a brand shared by three products appears three
     * times, and so does its row.
     */
    private String[] strs;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Every row built from strs, kept sorted; filterData treats it as the full list and shows it
     * as is when the filter is empty.
     */
    private List<SortBean> SourceDateList;
    private PinyinComparator pinyinComparator;
    private List<Entity_Product> arrList;
    /**
     * Brand name to the products carrying it, used on a row tap to turn the row's name back into a
     * bid.
     */
    private Map<String, List<Entity_Product>> map;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);

        // The extra must be an ArrayList of Entity_Product, or the cast throws ClassCastException.
        arrList = (ArrayList<Entity_Product>) getIntent().getSerializableExtra("productlist");

        map = list4Map(arrList);

         // Filled here because init builds the list rows from strs.
         strs = new String[arrList.size()];
        int i = 0;
        for (Entity_Product ep : arrList) {
            strs[i] = ep.getBrand_name();

            i++;
        }
    }

    /**
     * Groups products by brand name, keeping input order inside each group; for products A (brand
     * X), B (brand Y), C (brand X) the result is {X: [A, C], Y: [B]}. Null or empty input gives an
     * empty map.
     */
    public Map<String, List<Entity_Product>> list4Map(List<Entity_Product> list) {
        Map<String, List<Entity_Product>> map = new HashMap<String, List<Entity_Product>>();

        if (list == null || list.size() == 0)
            return map;

        for (Entity_Product ep : list) {
            List<Entity_Product> epList = map.get(ep.getBrand_name());
            if (epList == null) {
                epList = new ArrayList<Entity_Product>();
            }

            epList.add(ep);
            // The put matters only for a brand's first product; for later products it stores the
            // same list again.
            map.put(ep.getBrand_name(), epList);
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        tv_title.setText("品牌");
        iv_right.setVisibility(View.GONE);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.product_select_sidrbar);
        dialog = (TextView) findViewById(R.id.product_select_dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has this letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.product_select_list);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                int bid = map.get(((SortBean) adapter.getItem(position)).getName()).get(0).getBid();
                Intent intent = new Intent(ProductSelectActivity.this, ProductDetailListActivity.class);
                // The detail screen gets both the bid and the brand name as extras.
                intent.putExtra("BID", bid);
                intent.putExtra("BRAND", ((SortBean) adapter.getItem(position)).getName());
                startActivity(intent);
            }
        });
        // strs must already have been filled by onCreate at this point.
        SourceDateList = filledData(strs);


        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The adapter gets the sorted list, so the letter positions it reports follow the pinyin
        // order.
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText = (ClearEditText) findViewById(R.id.product_select_filter_edit);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setListeners();
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
    }


    // 为品牌名生成带首字母的列表数据
    private List<SortBean> filledData(String[] date) {
        List<SortBean> mSortList = new ArrayList<SortBean>();
        // Each name's sort letter is the upper-cased first character of its characterParser
        // spelling; a spelling starting with "z" gives "Z", and any first character outside A-Z
        // gives "#".
        for (int i = 0; i < date.length; i++) {
            SortBean sortModel = new SortBean();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(date[i]).substring(0, 1)
                    .toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter shows SourceDateList itself; otherwise a row matches when its name
        // contains the text or its spelling begins with it, both compared case-sensitively.
        List<SortBean> filterDateList = new ArrayList<SortBean>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Sorting again keeps rows of one letter together, so the side bar's positions stay
        // correct.
        adapter.updateListView(filterDateList);
    }

    /**
     * Asks for page 1 of up to 10 products of brand bid, newest first by create_date; any
     * exception while building or sending is dropped, and the reply comes to getSuccessData or
     * getFailureData.
     */
    protected void setListData(int bid) {
        try {
            JSONObject object = new JSONObject();
            object.put("page_index", 1);
            object.put("page_size", 10);
            object.put("bid", bid);
            object.put("order_by", "create_date desc");

            SendRequest request = new SendRequest(ProductSelectActivity.this, this);
            request.sendPost(NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.get_info_page_by_bid), object, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void getSuccessData(String data) {
        Log.i("inff", data);
        // An empty reply is ignored without a message.
        if (!TextUtils.isEmpty(data)) {
            BaseProductDetailListEntity person = HttpUtils.getPerson(data, BaseProductDetailListEntity.class);
            int status = person.getStatus();
            if (status == 0) {
                Entity_Result_List result = person.getResult();
                List<Entity_Product_List> result_rel = result.getResult();
                // Copied into an ArrayList so it goes into the Intent as a Serializable extra.
                ArrayList<Entity_Product_List> canResult = new ArrayList<Entity_Product_List>();

                for (Entity_Product_List epl : result_rel) {
                    Log.i("Entity_Product_List", epl.toString());
                    canResult.add(epl);
                }

                // Opens the detail list with the fetched rows under "producttablist", unlike the
                // row tap, which passes BID and BRAND.
                Intent intent = new Intent(ProductSelectActivity.this, ProductDetailListActivity.class);
                intent.putExtra("producttablist", canResult);
                startActivity(intent);
            } else {
                ShowUtils.showMsg(this, "数据获取失败");

            }
        }
    }

    @Override
    public void getFailureData(String data) {
        Log.i("Failure", data);
        // Any request failure only logs and shows a retry message.
        ShowUtils.showMsg(this, "获取列表失败，请稍后再试");
    }

}
