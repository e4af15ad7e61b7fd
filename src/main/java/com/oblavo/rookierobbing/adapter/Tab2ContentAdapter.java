/*
 * Feeds a RecyclerView with order rows, or with a single placeholder row when no list has been set
 * or the list is empty. Binding reads each order's status, type and level to choose the status
 * label, whether the phone number is masked, which extra buttons show and whether the call button
 * works. The call button either fetches a real number from the server behind a wait dialog or
 * opens a calling dialog with the stored number. Both paths end in callPhone, which needs the
 * CALL_PHONE permission and otherwise offers the app's settings screen. Row, follow-up and
 * detail-icon clicks go to listeners set from outside, with the row position taken from the view
 * tag written during binding.
 */
package com.oblavo.rookierobbing.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lankton.flowlayout.FlowLayout;

import com.oblavo.rookierobbing.PonyContext;
import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.bean.OrderBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.HeaderParams;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.TimeUtil;
import com.oblavo.rookierobbing.widget.PopupDialog4;
import com.oblavo.rookierobbing.widget.PopupDialog5;
import com.oblavo.rookierobbing.widget.PopupOrderCallingDialog;
import com.oblavo.rookierobbing.widget.SweetAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.zw.android.framework.util.StringUtils;

public class Tab2ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes for the placeholder rows; order rows use the base adapter's default type 0,
     * so neither code collides with it.
     */
    private final static int EMPTY_VIEW = 1;
    private final static int NULL_VIEW = 2;
    private PopupDialog4 dialog;
    private PopupDialog5 reasonDialog;
    private PopupOrderCallingDialog callingDialog;
    private PopupDialog4 noticeDialog;
    /**
     * When set to "3", it hides the empty placeholder's image and tip text; any other value leaves
     * them shown.
     */
    private String flag = "";
    private SweetAlertDialog waitDialog;
    private Activity activity;
    private List<OrderBean.DataBean> list;
    private ButtonInterface buttonInterface;
    private ButtonsInterface buttonsInterface;

    /**
     * Keeps the caller's list itself, so later changes to it show only after another setList or a
     * notify call; passing null brings back the NULL_VIEW row.
     */
    public void setList(List<OrderBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public Tab2ContentAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Chooses the layout from the type given by getItemViewType; any type other than the two
        // placeholder codes gets an order row.
        if (viewType == EMPTY_VIEW) {
            View view = inflater.inflate(R.layout.layout_empty_view, viewGroup, false);
            return new EmptyViewHolder(view);
        } else if (viewType == NULL_VIEW) {
            View view = inflater.inflate(R.layout.layout_null_view, viewGroup, false);
            return new NullViewHolder(view);
        }
        View view = inflater.inflate(R.layout.fg_tab2_list_item, viewGroup, false);
        // Added once per created row; the position comes from the tag that onBindViewHolder sets
        // on every bind, so a recycled row reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {

                    mOnItemClickListener.onItemClick((Integer) v.getTag(), v);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.item_name.setText(list.get(position).getConsignee());
            holder.order_sn.setText(list.get(position).getOrder_sn());
            holder.goods_amount.setText(list.get(position).getOrder_amount());
            // Branches are tried in order and the first match wins, and getOrder_status must not
            // be null. Example: status "2" with type "1" fails this test, then matches the next
            // one through its type and shows as paid with the full number, never reaching the
            // status "2" branch.
            if (list.get(position).getOrder_status().equals("1") || "2".equals(list.get(position).getOrder_type())) {
                holder.pay_status.setText("已支付");
                // Rows from this branch show the masked number and the detail icon, whose clicks
                // go to buttonsInterface with the bound position.
                holder.phone_number.setText(toPhone(list.get(position).getMobile()));
                holder.look_reason.setVisibility(View.GONE);
                holder.looking.setVisibility(View.VISIBLE);
                holder.order_item_calling.setEnabled(true);
                holder.looking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonsInterface != null) {
                            buttonsInterface.onclick(v, position);
                        }
                    }
                });
            } else if (list.get(position).getOrder_status().equals("5") || "1".equals(list.get(position).getOrder_type()) || "1".equals(list.get(position).getLevel())) {
                holder.pay_status.setText("已支付");
                // Unlike the first paid branch, the stored number is shown unmasked and neither
                // extra button appears.
                holder.phone_number.setText(list.get(position).getMobile());
                holder.look_reason.setVisibility(View.GONE);
                holder.looking.setVisibility(View.GONE);
                holder.order_item_calling.setEnabled(true);
            } else if (list.get(position).getOrder_status().equals("2")) {
                // Rows under review (status "2") and returned rows (status "3") keep the masked
                // number and a disabled call button.
                holder.pay_status.setText("审核中");
                holder.phone_number.setText(toPhone(list.get(position).getMobile()));
                holder.look_reason.setVisibility(View.GONE);
                holder.looking.setVisibility(View.GONE);
                holder.order_item_calling.setEnabled(false);
            } else if (list.get(position).getOrder_status().equals("3")) {
                holder.pay_status.setText("已退单");
                holder.phone_number.setText(toPhone(list.get(position).getMobile()));
                holder.look_reason.setVisibility(View.GONE);
                holder.looking.setVisibility(View.GONE);
                holder.order_item_calling.setEnabled(false);
            } else if (list.get(position).getOrder_status().equals("4")) {
                holder.pay_status.setText("退单失败");
                // Status "4" is the only case that shows the reason link, which opens a dialog
                // with the order's refund error text.
                holder.look_reason.setVisibility(View.VISIBLE);
                holder.look_reason.setText("查看原因");
                holder.phone_number.setText(list.get(position).getMobile());
                holder.looking.setVisibility(View.GONE);
                holder.order_item_calling.setEnabled(true);
                holder.look_reason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every click and replaces the field, so the
                        // confirm button dismisses the one just shown.
                        reasonDialog = new PopupDialog5(activity, list.get(position).getRefund_error());
                        reasonDialog.initErrorReason();
                        reasonDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reasonDialog.onDismiss();
                            }
                        });
                        if (!reasonDialog.isShow()) {
                            reasonDialog.onShow();
                        }
                    }
                });
            }
            // The loan amount gets a 万元 unit suffix; the other fields are shown as stored.
            holder.loan_amount.setText(list.get(position).getLoan_amount() + "万元");
            holder.loan_length.setText(list.get(position).getLoan_length());
            // add_time must be a decimal string in int range, or Integer.parseInt throws while
            // binding.
            holder.order_time.setText(TimeUtil.timeLongdate(Integer.parseInt(list.get(position).getAdd_time())));
            // recordtag must not be null; INVISIBLE rather than GONE keeps the tag's space in the
            // layout.
            if (!list.get(position).getRecordtag().isEmpty()) {
                holder.item_tag.setVisibility(View.VISIBLE);
                holder.item_tag.setText(list.get(position).getRecordtag());
            } else {
                holder.item_tag.setVisibility(View.INVISIBLE);
            }
            holder.order_item_calling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only level "2" orders with status "1" fetch the real number from the server;
                    // every other order calls its stored mobile through a dialog opened with a
                    // null number.
                    if ("2".equals(list.get(position).getLevel()) && list.get(position).getOrder_status().equals("1")) {
                        // This must be assigned before getPhoneNumber runs, since both of its
                        // callbacks cancel waitDialog.
                        waitDialog = new SweetAlertDialog(activity);
                        waitDialog.setTitleText("请稍候...");
                        waitDialog.show();
                        // The goods id is sent as the member id of the request.
                        getPhoneNumber(list.get(position).getGoods_id(), list.get(position).getChannel_name());
                    } else {
                        callingDialog = new PopupOrderCallingDialog(activity, null, list.get(position).getChannel_name());
                        callingDialog.initCallingStyles();
                        callingDialog.setConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The stored mobile goes to callPhone unmasked, where its length
                                // and the permission are checked.
                                callPhone(list.get(position).getMobile());
                            }
                        });
                        if (!callingDialog.isShow()) {
                            callingDialog.onShow();
                        }
                    }
                }
            });
            // Follow-up clicks go to buttonInterface with the bound position; with no listener set
            // they do nothing.
            holder.add_follow_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonInterface != null) {
                        buttonInterface.onclick(v, position);
                    }
                }
            });
            // Read back by the row click listener added in onCreateViewHolder.
            holder.itemView.setTag(position);
        } else if (viewHolder instanceof EmptyViewHolder) {
            final EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
            // The placeholder says there is no order information yet.
            holder.tipTv.setText("暂无订单信息~");
            if ("3".equals(flag)) {
                holder.img.setVisibility(View.GONE);
                holder.tipTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Masks an 11-character number to its first three characters, e.g. 12345678901 becomes "123
     * **** ****"; null or any other length gives eleven asterisks, so no digits show.
     */
    private String toPhone(String mobile) {
        if (mobile != null && mobile.length() == 11) {
            return mobile.substring(0, 3) + " **** ****";
        }
        return "***********";
    }

    /**
     * Reports one row for a null or empty list so the placeholder chosen by getItemViewType is
     * drawn.
     */
    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size() > 0 ? list.size() : 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Null and empty lists get different placeholder types; only the EMPTY_VIEW row has a tip
        // text and image.
        if (list == null) {
            return NULL_VIEW;
        }
        if (list.size() == 0) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * 获取真实电话号码
     */
    protected void getPhoneNumber(String memberId, final String channel) {
        // Needs a logged-in user from PonyContext, since its id goes into both the headers and the
        // params. Both callbacks cancel waitDialog, which the caller creates and shows before this
        // runs.
        UserBeans user = PonyContext.context().getUser();
        OkHttpUtils.post()//
                .url(Network.netWorks)
                .headers(HeaderParams.abx(user.getUserid(), memberId))
                .params(Params.abx(user.getUserid(), memberId))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        waitDialog.cancel();
                        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("oooooooooo", response);
                        // Cancelled before parsing so the wait dialog closes even when the JSON is
                        // malformed; parse errors are only printed.
                        waitDialog.cancel();
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            // msg carries the phone number when status is "0" and an error text
                            // otherwise, which is then shown as a toast.
                            final String phone = object.getString("msg");
                            if ("0".equals(status)) {
                                callingDialog = new PopupOrderCallingDialog(activity, phone, channel);
                                callingDialog.initCallingStyle();
                                callingDialog.setConfirmClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The fetched number is dialled and the dialog dismissed;
                                        // callPhone still checks its length and the permission.
                                        callPhone(phone);
                                        callingDialog.onDismiss();
                                    }
                                });
                                if (!callingDialog.isShow()) {
                                    callingDialog.onShow();
                                }
                            } else {
                                Toast.makeText(activity, phone, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调用拨号功能
     *
     * @param number 电话号码
     */
    private void callPhone(final String number) {
        // Any number shorter than 11 characters is rejected with a toast; callers pass the stored
        // or fetched mobile, never the masked text from toPhone.
        if (StringUtils.isEmpty(number) || number.length() < 11) {
            Toast.makeText(activity, "手机号无效", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            // Without CALL_PHONE the call is not placed; a notice dialog offers the app's settings
            // screen instead, and the user must tap call again after granting it.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                noticeDialog = new PopupDialog4(activity, null);
                noticeDialog.initNoticeStyle();
                noticeDialog.setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 9 and later the settings screen is opened through the app-details
                        // action with this package's URI.
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                        }
                        activity.startActivity(localIntent);
                        noticeDialog.onDismiss();
                    }
                });
                if (!noticeDialog.isShow()) {
                    noticeDialog.onShow();
                }
                return;
            }
            // Reached only with the permission granted, so ACTION_CALL dials at once instead of
            // opening the dialer.
            activity.startActivity(intent);
        }
    }

    /**
     * Holds the views of the empty-list placeholder row.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        protected TextView tipTv;
        protected TextView msgTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tipTv = (TextView) itemView.findViewById(R.id.empty_tip_tv);
            img = (ImageView) itemView.findViewById(R.id.iv_empty);
        }
    }

    public static class NullViewHolder extends RecyclerView.ViewHolder {
        public NullViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the order row's views once, when the row is created, so binding only sets their
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected FlowLayout flowLayout;
        protected TextView pay_status;
        protected TextView loan_amount;
        protected TextView loan_length;
        protected TextView add_follow_up;
        protected TextView order_item_calling;
        protected TextView item_name;
        protected TextView order_sn;
        protected TextView goods_amount;
        protected ImageView looking;
        protected TextView phone_number;
        protected TextView look_reason;
        protected TextView order_time;
        protected TextView item_tag;


        public ViewHolder(View itemView) {
            super(itemView);
            pay_status = (TextView) itemView.findViewById(R.id.pay_status);
            look_reason = (TextView) itemView.findViewById(R.id.look_reason);
            phone_number = (TextView) itemView.findViewById(R.id.phone_number);
            looking = (ImageView) itemView.findViewById(R.id.looking);
            add_follow_up = (TextView) itemView.findViewById(R.id.add_follow_up);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            order_sn = (TextView) itemView.findViewById(R.id.order_sn);
            goods_amount = (TextView) itemView.findViewById(R.id.goods_amount);
            pay_status = (TextView) itemView.findViewById(R.id.pay_status);
            loan_amount = (TextView) itemView.findViewById(R.id.loan_amount);
            loan_length = (TextView) itemView.findViewById(R.id.loan_length);
            order_item_calling = (TextView) itemView.findViewById(R.id.order_item_calling);
            item_tag = (TextView) itemView.findViewById(R.id.item_tag);
            order_time = (TextView) itemView.findViewById(R.id.order_time);
        }

    }

    /**
     * Package-private; when null, row clicks are ignored.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener li) {
        mOnItemClickListener = li;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface ButtonInterface {  //回调接口
        void onclick(View view, int position);    //自定义的方法，为了传值
    }

    /**
     * Sets the receiver of follow-up button clicks.
     */
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public interface ButtonsInterface {  //回调接口
        void onclick(View view, int position);    //自定义的方法，为了传值
    }

    /**
     * Sets the receiver of detail-icon clicks; the icon is shown only by the first paid branch of
     * onBindViewHolder.
     */
    public void buttonsSetOnclick(ButtonsInterface buttonsInterface) {
        this.buttonsInterface = buttonsInterface;
    }
}
