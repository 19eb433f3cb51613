/*
 * Confirms and submits a one-item order, either for a person (typeid 3 with a User extra) or for a
 * goods service (any other typeid with a ServiceEntity extra). onCreate picks the item name and
 * price, and init fills the views, after which addListener asks the server for a matching coupon.
 * The coupon response writes the coupon amount and the amount due into two text views. Submitting
 * reads that displayed amount back, posts the order, splits the reply into an order number and a
 * total, and opens the payment screen. typeId, user or service, price and coupon_id carry state
 * between these steps.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseCouponEntity;
import com.dorlarex.muyin.entity.CouponEntity;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class Activity_SubmitOrder extends BaseActivity implements
        SendRequest.GetData {
    private String uid;
    private Intent intent;
    private String username;
    private String usernumphone;
    private String name;
    /**
     * The unit price shown and used for the amount due; for a person it is the discount price only
     * when the "ejianzheng" extra is true.
     */
    private float price;
    private TextView buythingsname;
    private TextView pricenumber;
    private Button submitbtn;
    private TextView title, coupontext, paid_amount;
    private ImageView leftImage, rightimage;
    private ServiceEntity service;
    private User user;
    private int typeId;
    /**
     * Stays 0 until a coupon response supplies an id, and is sent with the order either way.
     */
    private int coupon_id;
    private String orderstr;
    private String allprice;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = PreferenceUtils.getPreference("user_id");
        intent = getIntent();
        // A missing extra gives 0, which falls into the service branch, so a "service" extra is
        // then required.
        typeId = intent.getIntExtra("typeid", 0);
        boolean ejianzheng = intent.getBooleanExtra("ejianzheng", false);
        if (typeId == 3) {
            user = (User) intent.getSerializableExtra("user");
            name = user.getNick_name();
            if (ejianzheng) {
                price = user.getDiscount_price();
            } else {
                price = user.getPrice();
            }
        } else {
            service = (ServiceEntity) intent.getSerializableExtra("service");
            name = service.getGoods_name();
            price = service.getDiscount_price();
        }
        setContentView(R.layout.activity_submitorder);
    }

    @Override
    protected void onResume() {

        // The login values are reread on every resume, so returning from LoginActivity picks up
        // the new user id before the submit button checks it.
        uid = PreferenceUtils.getPreference("user_id");
        usernumphone = PreferenceUtils.getPreference("user_phone_number");
        username = PreferenceUtils.getPreference("user_nickname");
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.submitbtn:// 提交

                // An empty uid means no logged-in user, so the order is not sent and the login
                // screen is opened instead.
                if (!TextUtils.isEmpty(uid)) {
                    submitOrder();
                } else {
                    // 如果用户没有登录
                    ShowUtils.showMsg(Activity_SubmitOrder.this, "您还没有登录,请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void init() {
        coupontext = (TextView) findViewById(R.id.coupontext);
        paid_amount = (TextView) findViewById(R.id.paid_amount);
        title = (TextView) findViewById(R.id.titletext);
        leftImage = (ImageView) findViewById(R.id.leftimage);
        rightimage = (ImageView) findViewById(R.id.rightimage);
        rightimage.setVisibility(View.GONE);
        title.setText("提交订单");
        submitbtn = (Button) findViewById(R.id.submitbtn);
        buythingsname = (TextView) findViewById(R.id.buythingsname);
        pricenumber = (TextView) findViewById(R.id.pricenumber);
        buythingsname.setText(name);
        // The float's own string form is shown, e.g. a price of 99 displays as "￥99.0".
        pricenumber.setText("￥" + price);
        addListener();
    }

    private void addListener() {
        leftImage.setOnClickListener(this);
        submitbtn.setOnClickListener(this);
        getCoupon();
    }

    // 获取对应的优惠卷
    private void getCoupon() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_id", uid);
            // The coupon endpoint and the supplier and item ids come from the User for a person
            // order and from the ServiceEntity otherwise.
            if (typeId == 3) {
                url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
                        NetAddress.person_coupon);
                obj.put("supplier_id", user.getSid());
                obj.put("item_id", user.getUid());
            } else {
                url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
                        NetAddress.goods_coupon);
                obj.put("supplier_id", service.getSid());
                obj.put("item_id", service.getGid());
            }
            Log.i("inff_order", obj.toString());
            SendRequest request = new SendRequest(Activity_SubmitOrder.this,
                    new SendRequest.GetData() {

                        @Override
                        public void getSuccessData(String json) {
                            Log.i("inff", json);
                            try {
                                if (!TextUtils.isEmpty(json)) {
                                    BaseCouponEntity baseCouponEntity = HttpUtils
                                            .getPerson(json,
                                                    BaseCouponEntity.class);
                                    // A status of -1 is handled as "no coupon": the coupon shows
                                    // ￥0 and the full price is due.
                                    if (baseCouponEntity.getStatus() == -1) {
                                        coupontext.setText("￥0");
                                        paid_amount.setText("￥" + price);
                                    } else {
                                        CouponEntity couponEntity = baseCouponEntity
                                                .getResult();
                                        // The coupon id is kept so that submitOrder sends it with
                                        // the item.
                                        coupon_id = couponEntity.getCoupon_id();
                                        coupontext.setText("￥"
                                                + couponEntity
                                                .getCoupon_amount());
                                        // Going through decimal strings avoids float rounding in
                                        // the subtraction; for example, a price of 99.9 with a 10
                                        // coupon shows ￥89.9 rather than a long binary fraction.
                                        paid_amount.setText("￥"
                                                + new BigDecimal(Float.toString(price))
                                                .subtract(new BigDecimal(String.valueOf(couponEntity
                                                .getCoupon_amount()))).toPlainString());
                                    }
                                } else {
                                    // 返回数据为空
                                    coupontext.setText("￥0");
                                    paid_amount.setText("￥" + price);
                                }
                            } catch (Exception mException) {
                                mException.printStackTrace();
                                coupontext.setText("￥0");
                                paid_amount.setText("￥" + price);
                            }
                        }

                        @Override
                        public void getFailureData(String error) {
                            // A failed request shows the same no-coupon amounts as an empty reply.
                            coupontext.setText("￥0");
                            paid_amount.setText("￥" + price);
                        }
                    });
            Log.i("inff", obj.toString());
            request.sendPost(url, obj, Activity_SubmitOrder.this);
        } catch (Exception mException) {

        }
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        try {

            String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
                    NetAddress.submitorder);
            JSONObject object = new JSONObject();
            JSONObject array_info = new JSONObject();
            JSONObject array_item_list = new JSONObject();
            JSONObject array_item = new JSONObject();
            array_info.put("uid", uid);
            array_info.put("contact_name", username);
            array_info.put("contact_tel", usernumphone);
            // item
            if (typeId == 3) {
                array_item.put("item_id", user.getUid());
                array_info.put("order_type", 1);
                array_item.put("item_name", user.getReal_name());
                array_item.put("item_photo_url", user.getLogo());
                array_item.put("supplier_id", user.getSid());
            } else {
                array_item.put("item_id", service.getGid());
                array_info.put("order_type", 2);
                array_item.put("item_name", service.getGoods_name());
                array_item.put("item_photo_url", service.getGoods_images_id());
                array_item.put("supplier_id", service.getSid());
            }
            array_item.put("buy_num", 1);
            array_item.put("coupon_id", coupon_id);
            // Both amount fields of the item and of the order are taken from the displayed amount
            // due with the ￥ sign stripped. This makes the order depend on the coupon response
            // having filled that view.
            array_item.put("amount", paid_amount.getText().toString()
                            .replaceAll("￥", ""));
            array_item.put("actual_amount",
                    paid_amount.getText().toString().replaceAll("￥", ""));
            array_info.put("amount", paid_amount.getText().toString()
                            .replaceAll("￥", ""));
            array_info.put("actual_amount", paid_amount.getText().toString()
                    .replaceAll("￥", ""));
            // 合并
            array_item_list.put("array_item", array_item);
            object.put("array_info", array_info);
            object.put("array_item_list", array_item_list);
            // This activity is passed as the callback, so the server reply arrives in
            // getSuccessData below.
            SendRequest request = new SendRequest(Activity_SubmitOrder.this,
                    Activity_SubmitOrder.this);
            request.sendPost(url, object, Activity_SubmitOrder.this); // 发送数据

        } catch (Exception e) {

        }
    }

    @Override
    public void getSuccessData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                String resultstr = obj.getString("result");
                // The result is expected as "order number|total"; for example, "A100|89.9" gives
                // orderstr "A100" and allprice "89.9".
                orderstr = resultstr.substring(0, resultstr.indexOf("|"));
                allprice = resultstr.substring(resultstr.indexOf("|") + 1,
                        resultstr.length());
                goPay(orderstr, allprice);
                // The screen closes after starting payment, so going back from payment does not
                // return to this form.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getFailureData(String result) {
    }

    /**
     * Opens the payment-mode screen with the order number, the total and a display name, which is
     * the real name for a person and the goods name for a service.
     */
    public void goPay(String ordernum, String price) {
        Intent intent = new Intent(this, Activity_ChangerPayMode.class);
        intent.putExtra("ordernum", ordernum);
        intent.putExtra("price", price);
        if (typeId == 3) {
            intent.putExtra("name", user.getReal_name());
        } else {
            intent.putExtra("name", service.getGoods_name());
        }
        startActivity(intent);
    }

}
