/*
 * Parses a checkout response: the available payment types, the order summary, the payment
 * parameter map, and the seller id, pay URL and order number. fromJson reads the base status
 * first, then fills each part only when its key is present. toJson writes only the status back.
 * The payment type list is created once in the constructor and extended by every parse.
 */
package cc.ralnedor.mall.result;

import android.util.Log;

import cc.ralnedor.mall.entity.mall.OrderInfo;
import cc.ralnedor.mall.entity.mall.PayInfo;
import cc.ralnedor.mall.entity.mall.PayTypeInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城收银台结果
 */
public class MallCheckstandResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<PayTypeInfo> payTypeInfos;

    public OrderInfo orderInfo;

    public PayInfo payInfo;

    //支付链接
    public String payUrl;

    //卖家id
    public int venderId;

    //订单号
    public String orderline;


    /**
     * payTypeInfos is created here. fromJson appends to it, so
     * parsing twice into one object accumulates the entries of both parses.
     */
    public MallCheckstandResult() {

        payTypeInfos = new ArrayList<PayTypeInfo>();
    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        Log.d("test", "jobj=" + jobj.toString());

        if (jobj.has("payTypeInfo")) {

            JSONArray resultJSONArray = jobj.optJSONArray("payTypeInfo");
            // A missing, non-array or empty payTypeInfo adds nothing, leaving the list as it was.
            if (null != resultJSONArray && resultJSONArray.length() > 0) {
                for (int i = 0; i < resultJSONArray.length(); i++) {
                    JSONObject obj = resultJSONArray.optJSONObject(i);
                    PayTypeInfo payTypeInfo = new PayTypeInfo();
                    payTypeInfo.setSign(obj.optString("sign"));
                    payTypeInfo.setShowName(obj.optString("showName"));
                    payTypeInfo.setVenderId(obj.optInt("venderId"));
                    payTypeInfo.setPayType(obj.optString("payType"));
                    payTypeInfo.setVenderName(obj.optString("venderName"));
                    // isSelect is numeric and is 0 when absent.
                    payTypeInfo.setIsSelect(obj.optInt("isSelect"));
                    payTypeInfos.add(payTypeInfo);
                }
            }
        }

        if (jobj.has("orderInfo")) {
            JSONObject orderInfoObj = jobj.optJSONObject("orderInfo");
            // A new OrderInfo replaces any earlier one each time orderInfo is present.
            orderInfo = new OrderInfo();
            orderInfo.setTitle(orderInfoObj.optString("orderTitle"));
            orderInfo.setDesc(orderInfoObj.optString("orderDesc"));
            // optDouble yields NaN when orderAmount is missing or not numeric, while
            // orderAmountShow carries the display text separately.
            orderInfo.setAmount(orderInfoObj.optDouble("orderAmount"));
            orderInfo.setSubDesc(orderInfoObj.optString("orderSubDesc"));
            orderInfo.setAmountShow(orderInfoObj.optString("orderAmountShow"));
        }


        if (jobj.has("payInfoMap")) {
            JSONObject payInfoObj = jobj.optJSONObject("payInfoMap");
            // Keys map to setters of the same name except "package", which goes to setPackAge;
            // each missing key becomes an empty string.
            payInfo = new PayInfo();
            payInfo.setTimestamp(payInfoObj.optString("timestamp"));
            payInfo.setPartnerid(payInfoObj.optString("partnerid"));
            payInfo.setNoncestr(payInfoObj.optString("noncestr"));
            payInfo.setPrepayid(payInfoObj.optString("prepayid"));
            payInfo.setPackAge(payInfoObj.optString("package"));
            payInfo.setAppId(payInfoObj.optString("appid"));
            payInfo.setPaySign(payInfoObj.optString("paySign"));
            // This payUrl is nested in payInfoMap and is separate from the top-level payUrl field
            // parsed below.
            payInfo.setPayUrl(payInfoObj.optString("payUrl"));
            payInfo.setAlipayTradeInfo(payInfoObj.optString("alipayTradeInfo"));
        }

        // These three top-level fields are overwritten only when present; otherwise they keep
        // earlier values, which are 0 or null on a new object.
        if(jobj.has("venderId")){
            venderId = jobj.optInt("venderId");
        }

        if(jobj.has("payUrl")){
            payUrl = jobj.optString("payUrl");
        }

        if(jobj.has("orderline")){
            orderline = jobj.optString("orderline");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }

}
