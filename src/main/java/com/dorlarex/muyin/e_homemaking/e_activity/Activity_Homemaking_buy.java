/*
 * Shows the purchase form for a home-service item whose details arrive as a serialized User extra,
 * prices the order, submits it and hands off to payment. During init it wires the views, then asks
 * the server for the user's coupon for this supplier and item. Every reply path of that request,
 * including failure, sets coupon_amount and calls calculation(), which fills the price labels.
 * Changing the hour count reruns the same calculation. Submitting posts an order built from those
 * fields, and the reply, handled by this activity's own getSuccessData, is split into order number
 * and amount for the pay-mode screen.
 */
package com.dorlarex.muyin.e_homemaking.e_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.entity.BaseCouponEntity;
import com.dorlarex.muyin.entity.CouponEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.DateTimePickDialogUtil;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政付款页面
 */
@SuppressLint("SimpleDateFormat")
public class Activity_Homemaking_buy extends BaseActivity implements SendRequest.GetData {

    private ImageView leftimage;
    private ImageView rightimage;
    private TextView tvSubtract;
    private TextView tvPlus;
    private TextView tvNum;
    private TextView tvTotal;
    private TextView tvPrice;
    private TextView tvDiscountPrice;
    private TextView tvMiddlePrice;
    private TextView tvCoupon;
    private TextView tvTotalPrice;
    private Button submitbtn;
    private EditText etAddress;
    private EditText etJobTime;
    private EditText etRemarks;

    /**
     * Number of service hours ordered, kept at 1 or more by the minus button and mirrored in
     * tvNum.
     */
    private int num = 1;
    /**
     * Recomputed by calculation(): price is the undiscounted subtotal and total_price is what the
     * order actually charges.
     */
    private float price;
    private float discount_price;
    private float agency_fee;
    private float total_price;
    /**
     * Set from the coupon reply; coupon_id stays at its default 0 when no coupon is returned.
     */
    private float coupon_amount;
    private int coupon_id;

    private User user;
    private TextView titletext;
    private String usernumphone, username, uid, allprice, orderstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemaking_buy);
    }

    @Override
    protected void init() {

        // The extra describes the service item rather than the account: its uid, sid, real name,
        // logo and prices are sent as the item's id, supplier, name, photo and unit prices. A
        // missing extra falls back to an empty User so the getters below still have an object to
        // call.
        user = (User) getIntent().getSerializableExtra("user");
        if (user == null || "".equals(user)) {
            user = new User();
        }


        leftimage = (ImageView) findViewById(R.id.leftimage);
        rightimage = (ImageView) findViewById(R.id.rightimage);
        titletext = (TextView) findViewById(R.id.titletext);
        titletext.setText("立即购买");
        rightimage.setVisibility(View.GONE);

        tvSubtract = (TextView)  findViewById(R.id.tvSubtract);
        tvPlus = (TextView)  findViewById(R.id.tvPlus);
        tvNum = (TextView)  findViewById(R.id.tvNum);
        etAddress = (EditText)  findViewById(R.id.etAddress);
        etJobTime = (EditText)  findViewById(R.id.etJobTime);
        etRemarks = (EditText)  findViewById(R.id.etRemarks);
        tvTotal = (TextView)  findViewById(R.id.tvTotal);
        tvPrice = (TextView)  findViewById(R.id.tvPrice);
        tvDiscountPrice = (TextView)  findViewById(R.id.tvDiscountPrice);
        tvMiddlePrice = (TextView)  findViewById(R.id.tvMiddlePrice);
        tvCoupon = (TextView)  findViewById(R.id.tvCoupon);
        tvTotalPrice = (TextView)  findViewById(R.id.tvTotalPrice);
        submitbtn = (Button)  findViewById(R.id.submitbtn);

        // The starting quantity is read from the layout's text in tvNum, which therefore has to
        // parse as an integer.
        num = Integer.valueOf(tvNum.getText().toString());

        addListener();
        getCoupon();

    }

    private void addListener() {

        leftimage.setOnClickListener(this);
        tvSubtract.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        submitbtn.setOnClickListener(this);

        // The same pattern formats the current time, which seeds the picker when the job-time
        // field is still empty; otherwise the field's existing text is passed to it.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        etJobTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = etJobTime.getText().toString().trim();
                if ("".equals(string)) {
                    string = sdf.format(new Date());
                }
                final DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        Activity_Homemaking_buy.this, string);
                dateTimePicKDialog.dateTimePicKDialog(etJobTime);
            }
        });
    }

    private void getCoupon() {

        try {
            JSONObject object = new JSONObject();
            uid = PreferenceUtils.getPreference("user_id");
            // The coupon lookup is keyed by the logged-in user plus the item's supplier id and
            // item id taken from the User extra.
            object.put("user_id", uid);

            String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.person_coupon);

            object.put("supplier_id", user.getSid());
            object.put("item_id", user.getUid());

            SendRequest request = new SendRequest(this, new SendRequest.GetData() {
                @Override
                public void getSuccessData(String s) {
                    try {
                        if (!TextUtils.isEmpty(s)) {
                            BaseCouponEntity baseCouponEntity = HttpUtils.getPerson(s, BaseCouponEntity.class);

                            // A status of -1 means no coupon applies, so the discount is zero.
                            if (baseCouponEntity.getStatus() == -1) {
                                coupon_amount = 0;
                            } else {
                                CouponEntity couponEntity = baseCouponEntity.getResult();
                                coupon_id = couponEntity.getCoupon_id();
                                coupon_amount = couponEntity.getCoupon_amount();
                            }
                        } else {
                            coupon_amount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        coupon_amount = 0;
                    }
                    // calculation() runs on the success, empty and exception paths, and also from
                    // getFailureData below, so the price labels are first filled only after the
                    // coupon request answers.
                    calculation();
                }

                @Override
                public void getFailureData(String s) {
                    coupon_amount = 0;
                    calculation();
                }
            });

            request.sendPost(url, object, this);
        } catch (Exception e) {
        }
    }

    private void calculation() {
        // Example: num 2, unit price 50, discount price 40, agency fee 10, coupon 5 gives price
        // 100, discount_price 80 and total_price 80 + 10 - 5 = 85.
        price = num * user.getPrice();
        discount_price = num * user.getDiscount_price();
        // The agency fee is added once per order; it is not multiplied by the hour count.
        agency_fee = user.getAgency_fee();

        total_price = discount_price + agency_fee - coupon_amount;
        tvTotal.setText("共计" + num + "小时，服务价格：" + price + "元");
        tvPrice.setText(price + "元");
        tvCoupon.setText(coupon_amount + "元");
        tvDiscountPrice.setText(discount_price + "元");
        tvMiddlePrice.setText(agency_fee + "元");
        tvTotalPrice.setText(total_price + "元");
    }

    @Override
    protected void onResume() {

        // These values are read again on each resume, so after the user returns from LoginActivity
        // the submit check sees the new uid.
        uid = PreferenceUtils.getPreference("user_id");
        usernumphone = PreferenceUtils.getPreference("user_phone_number");
        username = PreferenceUtils.getPreference("user_nickname");

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.tvSubtract:
                // Pressing minus at 1 only shows a toast, which keeps the quantity from going
                // below one.
                if (num == 1) {
                    Toast.makeText(this, "数量不能小于 1", Toast.LENGTH_SHORT).show();
                    return;
                }
                num--;
                tvNum.setText(String.valueOf(num));
                calculation();
                break;
            case R.id.tvPlus:
                num++;
                tvNum.setText(String.valueOf(num));
                calculation();
                break;
            case R.id.submitbtn:
                // An empty uid means no stored login, so submitting opens the login screen instead
                // of posting the order.
                if (!TextUtils.isEmpty(uid)) {
                    submitOrder();
                } else {
                    ShowUtils.showMsg(Activity_Homemaking_buy.this,
                            "您还没有登录,请先登录！");
                    startActivity(new Intent(Activity_Homemaking_buy.this,
                            LoginActivity.class));
                }
                break;
        }
    }

    private void submitOrder() {
        try {
            String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
                    NetAddress.submitorder);
            JSONObject object = new JSONObject();
            JSONObject array_info = new JSONObject();
            JSONObject array_item_list = new JSONObject();
            JSONObject array_item = new JSONObject();

            // The order body nests the buyer details and totals under array_info and the single
            // purchased item under array_item_list.array_item.
            array_info.put("uid", uid);
            array_info.put("contact_name", username);
            array_info.put("contact_tel", usernumphone);
            array_item.put("item_id", user.getUid());
            array_info.put("order_type", 1);
            array_item.put("item_name", user.getReal_name());
            array_item.put("item_photo_url", user.getLogo());
            array_item.put("supplier_id", user.getSid());
            array_item.put("buy_num", num);
            // Sends 0 when no coupon was returned.
            array_item.put("coupon_id", coupon_id);
            // amount is the undiscounted subtotal, and actual_amount is the discounted total after
            // the agency fee and coupon.
            array_item.put("amount", price);
            array_item.put("actual_amount", total_price);

            array_info.put("amount", price);
            array_info.put("actual_amount", total_price);

            // Address, job time and free-text remarks are joined with "|" into one field. Empty
            // inputs still keep their separators, for example "A||" when only the address is
            // filled.
            array_item.put("remarks", etAddress.getText().toString() + "|"
                    + etJobTime.getText().toString() + "|"
                    + etRemarks.getText().toString());

            array_item_list.put("array_item", array_item);
            object.put("array_info", array_info);
            object.put("array_item_list", array_item_list);
            // Passing this as the callback routes the order reply to this activity's
            // getSuccessData and getFailureData, unlike the coupon request, which uses its own
            // anonymous handler.
            SendRequest send = new SendRequest(this, this);
            send.sendPost(url, object, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void getSuccessData(String get) {
        if (!TextUtils.isEmpty(get)) {
            try {
                JSONObject jsonObject = new JSONObject(get);
                String str = jsonObject.getString("result");
                // The result is expected as an order number and an amount separated by "|". For
                // example, "A123|85.0" yields orderstr "A123" and allprice "85.0".
                orderstr = str.substring(0, str.indexOf("|"));
                allprice = str.substring(str.indexOf("|") + 1, str.length());
                goPay(orderstr, allprice);
                // Closing this page after starting payment means pressing back from the pay screen
                // does not return to the filled-in order form.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the server's order number and amount, plus the item's name, to the pay-mode screen as
     * extras.
     */
    private void goPay(String orderstr, String allprice) {
        Intent assss = new Intent(Activity_Homemaking_buy.this,
                Activity_ChangerPayMode.class);
        assss.putExtra("ordernum", orderstr);
        assss.putExtra("price", allprice);
        assss.putExtra("name", user.getReal_name());
        startActivity(assss);
    }

    @Override
    public void getFailureData(String get) {

    }
}
