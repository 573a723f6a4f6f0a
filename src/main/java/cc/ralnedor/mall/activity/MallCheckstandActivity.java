/*
 * Runs a cashier flow for an order handed in by extras. createParam rebuilds the request from the
 * extras and the current orderline on every call, so each request after cashierinfo carries the
 * orderline the server returned last. Pay sends topay with the chosen vender id, opens the
 * returned URL and sets paying, so the next onResume sends querystatus once. The status reply
 * starts PayResultActivity, and when that returns, this screen finishes and passes orderStatus to
 * its caller.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.PayWayAdapter;
import cc.ralnedor.mall.entity.mall.OrderInfo;
import cc.ralnedor.mall.entity.mall.PayTypeInfo;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.MallCheckstandParam;
import cc.ralnedor.mall.result.MallCheckstandResult;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.ArrayList;

/**
 * 收银台: 网页 goCashier 带来 extra token, merchantCode, ext, fkey. pay/cashierinfo.json 取订单和支付方式,
 * 选一种后 pay/topay.json 取支付链接并打开; 回到本页时 pay/querystatus.json 查询, 结果交给 PayResultActivity,
 * 它关闭后把 orderStatus (1 已支付, 2 未支付) 返回给打开本页的网页
 */
public class MallCheckstandActivity extends BaseActivity {

    private TextView orderTitleText;
    private TextView orderDescText;
    private TextView amountText;
    private ListView payWayList;
    private ArrayList<PayTypeInfo> payTypes = new ArrayList<PayTypeInfo>();
    private PayWayAdapter payWayAdapter;
    private OrderInfo orderInfo;
    /**
     * Null until cashierinfo succeeds; the pay button refuses to go on while it is null, and each
     * topay reply replaces it.
     */
    private String orderline;
    /** 已打开支付页面, 回到本页时查询支付结果 */
    private boolean paying;
    /**
     * 1 when querystatus answered with code 0, otherwise 2; kept until onActivityResult returns
     * it.
     */
    private int orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mall_checkstand);
        orderTitleText = (TextView) findViewById(R.id.text_order_title);
        orderDescText = (TextView) findViewById(R.id.text_order_desc);
        amountText = (TextView) findViewById(R.id.text_order_amount);
        payWayList = (ListView) findViewById(R.id.listview_payway);
        // Single choice is what lets getCheckedItemPosition report the chosen pay method.
        payWayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        payWayAdapter = new PayWayAdapter(this, payTypes);
        payWayList.setAdapter(payWayAdapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        sendRequest(createParam().toJson().toString(), "pay/cashierinfo.json");
    }

    private MallCheckstandParam createParam() {
        MallCheckstandParam param = new MallCheckstandParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setToken(getIntent().getStringExtra("token"));
        param.setMerchantCode(getIntent().getStringExtra("merchantCode"));
        param.setExt(getIntent().getStringExtra("ext"));
        param.setFkey(getIntent().getStringExtra("fkey"));
        param.setOrderline(orderline);
        return param;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before sending, so each return from the pay page queries only once; a resume
        // without an open pay page sends nothing.
        if (paying) {
            paying = false;
            sendRequest(createParam().toJson().toString(), "pay/querystatus.json");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_pay:
                int position = payWayList.getCheckedItemPosition();
                // -1 means no row is checked; paying also waits until cashierinfo has returned an
                // orderline.
                if (orderline == null || position < 0 || position >= payTypes.size()) {
                    showToast("请选择支付方式");
                    return;
                }
                MallCheckstandParam param = createParam();
                param.setVenderId(payTypes.get(position).getVenderId());
                sendRequest(param.toJson().toString(), "pay/topay.json");
                break;
        }
    }

    @Override
    protected void onTaskResult(NetRequest task) {
        if (task.result == null || task.result.bStatus == null) {
            return;
        }
        // querystatus is handled before the code check because a failure code is itself an answer:
        // code 0 gives 1 (paid), and anything else gives 2.
        if (task.extraPath.equals("pay/querystatus.json")) {
            orderStatus = task.result.bStatus.code == 0 ? 1 : 2;
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderStatus", orderStatus);
            intent.putExtra("amount", orderInfo.getAmount());
            startActivityForResult(intent, 1);
            return;
        }
        // For cashierinfo and topay, a nonzero code shows the server's message and changes
        // nothing.
        if (task.result.bStatus.code != 0) {
            showToast(task.result.bStatus.message);
            return;
        }
        MallCheckstandResult result = (MallCheckstandResult) task.result;
        switch (task.extraPath) {
            case "pay/cashierinfo.json":
                orderInfo = result.orderInfo;
                orderline = result.orderline;
                orderTitleText.setText(orderInfo.getTitle());
                orderDescText.setText(orderInfo.getDesc() + " " + orderInfo.getSubDesc());
                // Formats to two decimals, e.g. 12.5 is shown as ￥12.50.
                amountText.setText(String.format("￥%.2f", orderInfo.getAmount()));
                payTypes.clear();
                payTypes.addAll(result.payTypeInfos);
                payWayAdapter.notifyDataSetChanged();
                // Checks the rows the server marks with isSelect 1; under single choice, a later
                // marked row replaces an earlier one.
                for (int i = 0; i < payTypes.size(); i++) {
                    if (payTypes.get(i).getIsSelect() == 1) {
                        payWayList.setItemChecked(i, true);
                    }
                }
                break;
            case "pay/topay.json":
                orderline = result.orderline;
                // Uses payInfo's URL when it is not blank, otherwise the top-level payUrl.
                String payUrl = result.payInfo != null && TextUtil.isNotBlank(result.payInfo.getPayUrl()) ? result.payInfo.getPayUrl() : result.payUrl;
                // Set before the URL opens, so that the following onResume queries the status.
                paying = true;
                UrlUtil.openUrl(this, payUrl, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from PayResultActivity, even a cancelled one, ends the checkout with the
        // stored status.
        if (requestCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("orderStatus", orderStatus);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
