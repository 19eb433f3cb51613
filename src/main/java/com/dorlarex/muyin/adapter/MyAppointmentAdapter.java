/*
 * Lists appointments as rows of name, time and remarks, each with a button whose action depends on
 * whether the appointment already has an order item number. With a number, the button opens the
 * appointment detail screen. Without one, it starts a paid order to view contact details: either
 * directly, if the saved "dialog_state" preference is "Y", or after a confirmation dialog whose
 * checkbox can set that preference. submitOrder posts a JSON order and, on a successful reply,
 * splits the returned result into an order number and a price for goPay, which opens the
 * payment-mode screen.
 */
package com.dorlarex.muyin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_Centre_Appointment_Detail;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.entity.Entity_Appoint_List;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GetData methods implemented here have empty bodies; the order request in submitOrder reports
 * through its own anonymous callback instead.
 */
public class MyAppointmentAdapter extends BaseAdapter implements SendRequest.GetData {
    private List<Entity_Appoint_List> list;
    private Context context;
    private SimpleDateFormat formatter;
    private Calendar calendar;
    private AlertDialog alert;
    /**
     * Null until the dialog checkbox is first toggled, then "Y" or "N". As a field, it keeps its
     * last value across dialogs opened from this adapter.
     */
    protected String CheckState;
    /**
     * Read once in the constructor and sent as both the order's uid and the item's supplier_id.
     */
    private String uid;

    public MyAppointmentAdapter(Context context, List<Entity_Appoint_List> list) {
        this.list = list;
        this.context = context;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        uid = PreferenceUtils.getPreference("user_id");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_appointment_list, null);
            vh.item_tv_user_name = (TextView) convertView
                    .findViewById(R.id.item_tv_user_name);
            vh.item_tv_appointment_time = (TextView) convertView
                    .findViewById(R.id.item_tv_appointment_time);
            vh.item_tv_appointment_context = (TextView) convertView
                    .findViewById(R.id.item_tv_appointment_context);
            vh.lookdetials = (Button) convertView
                    .findViewById(R.id.lookdetials);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Entity_Appoint_List eal = list.get(position);

        // Only the displayed time string from the entity is shown below; the raw seconds value is
        // not formatted here.
        vh.item_tv_user_name.setText("姓名: " + eal.getContact_name());

        long time = eal.getCreate_date() * 1000L;
        calendar.setTimeInMillis(time);

        vh.item_tv_appointment_time.setText("预约时间: " + eal.getCreate_date_str());
        vh.item_tv_appointment_context.setText("预约内容: " + eal.getRemarks());

        // A new listener is set on each bind and captures this position's entry, so a recycled
        // button always acts on the row it currently shows.
        vh.lookdetials.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String item_no = eal.getOrder_item_no();
                // No order item number means no order exists yet, so the click leads to ordering
                // and paying instead of the detail screen.
                if (TextUtils.isEmpty(item_no)) {
                    // "Y" is written only by the dialog's confirm button with the box checked;
                    // from then on, clicks skip the dialog and order at once.
                    if ((PreferenceUtils.getPreference("dialog_state"))
                            .equals("Y")) {
                        submitOrder(eal);
                    } else {
                        show(eal);
                    }
                } else {
                    //预约详情
                    Intent intent = new Intent(context, Activity_Centre_Appointment_Detail.class);
                    intent.putExtra("appoint_id", eal.getAppoint_id());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public void getSuccessData(String data) {

    }

    /**
     * Both price and order number are passed as the strings split from the server reply, together
     * with a fixed item label and the appointment id.
     */
    public void goPay(int appoint_id, String ordernum, String price) {
        Intent intent = new Intent(context,
                Activity_ChangerPayMode.class);
        intent.putExtra("ordernum", ordernum);
        intent.putExtra("name", "查看联系方式");
        intent.putExtra("price", price);
        intent.putExtra("appoint_id", appoint_id);
        context.startActivity(intent);
    }


    @Override
    public void getFailureData(String data) {

    }

    class ViewHolder {
        private TextView item_tv_user_name;
        private TextView item_tv_appointment_time;
        private TextView item_tv_appointment_context;
        private Button lookdetials;
    }

    /**
     * Builds a custom confirmation dialog each time it is called and stores it in the alert field,
     * so the button handlers dismiss the most recently shown one.
     */
    private void show(final Entity_Appoint_List eal) {
        View view = View.inflate(context, R.layout.dialog_select_appoint,
                null);
        alert = new AlertDialog.Builder(context).create();

        // show() must come before setLayout and setContentView: an AlertDialog installs its own
        // content into the window when first shown, which would replace a view set earlier.
        alert.show();
        // Width is screen width minus 120 px; on a 1080 px screen the dialog is 960 px wide.
        alert.getWindow().setLayout(
                ScreenUtils.getInstance(context).getScreenWidth() - 120,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        CheckBox cb_appoint_dialog = (CheckBox) view.findViewById(R.id.cb_appoint_dialog);
        Button btn_sure_appoint_dialog = (Button) view.findViewById(R.id.btn_sure_appoint_dialog);
        Button btn_cannel_appoint_dialog = (Button) view.findViewById(R.id.btn_cannel_appoint_dialog);
        cb_appoint_dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CheckState = "Y";
                } else {
                    CheckState = "N";
                }

            }
        });
        btn_sure_appoint_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the order is sent, so a checked box takes effect
                // on the very next click.
                PreferenceUtils.savePreference("dialog_state", CheckState);
                alert.dismiss();
                submitOrder(eal);
            }
        });
        btn_cannel_appoint_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Builds the body as array_info (order type 7, contact name and phone from preferences, amount
     * and actual amount both the view-phone fee) and array_item_list. Despite its name,
     * array_item_list is a JSON object holding one array_item with buy_num 1.
     */
    public void submitOrder(final Entity_Appoint_List eal) {
        try {
            String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL, NetAddress.submitorder);
            JSONObject object = new JSONObject();
            JSONObject array_info = new JSONObject();
            JSONObject array_item_list = new JSONObject();
            JSONObject array_item = new JSONObject();
            array_info.put("uid", uid);
            array_info.put("order_type", 7);
            array_info.put("contact_name", PreferenceUtils.getPreference("realName"));
            array_info.put("contact_tel", PreferenceUtils.getPreference("user_phone_number"));
            array_info.put("amount", eal.getView_tel_amount());
            array_info.put("actual_amount", eal.getView_tel_amount());
            array_item.put("item_id", eal.getAppoint_id());
            array_item.put("item_name", "查看联系方式");
            array_item.put("amount", eal.getView_tel_amount());
            array_item.put("remarks", "查看联系方式");
            array_item.put("actual_amount", eal.getView_tel_amount());
            array_item.put("supplier_id", uid);
            array_item.put("buy_num", 1);
            array_item_list.put("array_item", array_item);
            object.put("array_info", array_info);
            object.put("array_item_list", array_item_list);

            Log.i("inff", object.toString());
            SendRequest request = new SendRequest(context, new SendRequest.GetData() {
                @Override
                public void getSuccessData(String data) {
                    Log.i("getSuccessData", data);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String message = jsonObject.getString("message");
                            // The server message is shown before the result is read, so it appears
                            // even if parsing the result then fails.
                            ShowUtils.showMsg(context, message);
                            String result = jsonObject
                                    .getString("result");

                            // The result must have the form "order|price": "A12|9.90" gives order
                            // "A12" and price "9.90", split at the first '|'.
                            String orderstr = result.substring(0,
                                    result.indexOf("|"));
                            String allprice = result.substring(
                                    result.indexOf("|") + 1,
                                    result.length());

                            goPay(eal.getAppoint_id(), orderstr, allprice);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void getFailureData(String data) {
                }
            });
            // The post is started here; the payment screen opens only from the success callback
            // above.
            request.sendPost(url, object, context);
        } catch (Exception e) {

        }
    }

}
