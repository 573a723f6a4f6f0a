/*
 * Models one product line as a shop's cart or order shows it. fillFromJson copies values out of a
 * server JSON object into the fields, which the getters then expose. checkStatus can come from
 * setCheckStatus or from the isOpenBuy value read by fillFromJson, whichever runs last. The gray
 * and valid flags are never read from JSON; callers set them.
 */
package cc.ralnedor.mall.entity.mall;

import cc.ralnedor.mall.entity.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo extends BaseEntity {

//    qrcodeUrl	二维码地址	string
//    imgUrl	图片地址	string
//    price	价格	string
//    oldPrice	原价	string
//    title	标题	string
//    tipList	提示信息

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopHeadUrl() {
        return shopHeadUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductSpecName() {
        return productSpecName;
    }

    public ArrayList<String[]> getTipList() {
        return tipList;
    }

    public String getIsActFirst() {
        return isActFirst;
    }

    public String getIsActLast() {
        return isActLast;
    }

    public int getActId() {
        return actId;
    }

    public String getActName() {
        return actName;
    }

    public String getActDesc() {
        return actDesc;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /** 二维码图片地址 */
    private String qrcodeUrl;
    /** 商品图片地址 */
    private String imgUrl;
    /** 商品价格 */
    private String price;
    /** 原价 */
    private String oldPrice;
    /** 商品标题 */
    private String title;
    /** 店铺名称 */
    private String shopName;
    /** 店铺头像路径 */
    private String shopHeadUrl;
    /** 商品名称 */
    private String productName;
    /** 商品链接 */
    private String productUrl;
    /** 商品缩略图 */
    private String productImage;
    /** 商品规格 */
    private String productSpecName;
    /** 特价/促销信息 */
    private ArrayList<String[]> tipList;
    /** 是否是买赠主商品 */
    private String isActFirst;
    /** 是否是买赠赠品 */
    private String isActLast;
    /** 限时活动id */
    private int actId;
    /** 限时活动名称 */
    private String actName;
    /** 限时活动描述 */
    private String actDesc;
    /** 商品是否继续check，1：继续, 2：不继续 */
    private int checkStatus;

    /**
     * Returns at once on null and keeps whatever the fields held. Otherwise it overwrites each
     * listed field, and org.json's optString gives "" and optInt gives 0 for a missing key.
     * Refilling from JSON that lacks a key therefore resets that field rather than keeping its old
     * value.
     */
    public void fillFromJson(JSONObject json){
        if(json == null) return;
        qrcodeUrl = json.optString("qrcodeUrl");
        imgUrl = json.optString("imgUrl");
        price = json.optString("price");
        oldPrice = json.optString("oldPrice");
        title = json.optString("title");
        shopName = json.optString("shopName");
        shopHeadUrl = json.optString("shopHeadUrl");
        cartId = json.optInt("cartId");
        productId = json.optInt("productId");
        productName = json.optString("productName");
        productUrl = json.optString("productUrl");
        productImage = json.optString("productImage");
        number = json.optInt("number");
        productSpecName = json.optString("productSpecName");
        productSpecKey = json.optString("productSpecKey");
        isOpenBuy = json.optString("isOpenBuy");
        isNeedReChoose = json.optString("isNeedReChoose");
        reChooseContent = json.optString("reChooseContent");
        isActFirst = json.optString("isActFirst");
        isActLast = json.optString("isActLast");
        actId = json.optInt("actId");
        actName = json.optString("actName");
        actDesc = json.optString("actDesc");
        // productPrice is read as an int, while price and oldPrice stay as strings.
        productPrice = json.optInt("productPrice");
        JSONArray array = json.optJSONArray("tipList");
        // tipList is replaced only when the array exists and has items; an absent or empty array
        // keeps the earlier list, which is null on a fresh object.
        if(array != null && array.length() > 0){
            tipList = new ArrayList<String[]>();
            for(int i = 0; i < array.length(); i++){
                JSONObject item = array.optJSONObject(i);
                // Each tip becomes three strings: color as decimal text, tipName and tipContent.
                // For example, {"color":3,"tipName":"A","tipContent":"B"} gives {"3","A","B"}, and
                // a missing color gives "0".
                String[] values = new String[3];
                values[0] = item.optInt("color") + "";
                values[1] = item.optString("tipName");
                values[2] = item.optString("tipContent");
                tipList.add(values);
            }
        }
        // isOpenBuy comes from optString, so it is never null here. Only the exact value "N"
        // forces checkStatus to 2. Any other value, including "" when the key is missing, leaves
        // checkStatus as it was: 0 on a fresh object, or whatever setCheckStatus last stored.
        if(isOpenBuy.equals("N")) checkStatus = 2;
    }

    private int  productPrice;

    public int getProductPrice() {
        return productPrice;
    }

    /** 商品唯一标识符 */
    private int cartId ;
    private int productId ;
    private String productSpecKey;
    /** 是否可购买 N 不可购买 */
    private String isOpenBuy;
    /** 是否需要需要商品重选Y/N */
    private String isNeedReChoose;
    /** 需要重选时候描述 */
    private String reChooseContent;
    /** 购买数量 */
    private int number;
    /** 是否灰显 */
    private boolean isGray = false;
    /** 是否有效 */
    private boolean isValid = true;

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean gray) {
        isGray = gray;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
