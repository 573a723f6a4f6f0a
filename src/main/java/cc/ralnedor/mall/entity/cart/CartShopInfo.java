/*
 * One shop's block in a shopping cart: shop fields plus a ProductInfo list built from a JSON
 * object by fillFromJson. isValid must be set before fillFromJson runs, because products are
 * marked gray during parsing only if the shop is already invalid. Calling setValid(false)
 * afterwards leaves the existing products ungrayed.
 */
package cc.ralnedor.mall.entity.cart;

import cc.ralnedor.mall.entity.mall.ProductInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartShopInfo implements Serializable {

	private int shopId;
	private String shopName;
	private String isHaveCoupon;
	private String shopUrl;
	private ArrayList<ProductInfo> productInfos;
	/**
	 * checkStatus, isGray and isValid are not read from JSON; fillFromJson leaves them as they
	 * were.
	 */
	private int checkStatus;

	/** 是否灰色(显示用) */
	private boolean isGray = false;

	/** 是否有效 */
	private boolean isValid = true;

	public void fillFromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		shopId = jsonObject.optInt("shopId");
		shopName = jsonObject.optString("shopName");
		isHaveCoupon = jsonObject.optString("isHaveCoupon");
		shopUrl = jsonObject.optString("shopUrl");

		JSONArray jsonArray = jsonObject.optJSONArray("productList");

		// A missing or empty productList leaves productInfos untouched: null on a fresh object, or
		// the list from an earlier call.
		if (jsonArray != null && jsonArray.length() > 0) {
			productInfos = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectChild = jsonArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than added as empty
				// products.
				if (jsonObjectChild != null) {
					ProductInfo productInfo = new ProductInfo();
					productInfo.fillFromJson(jsonObjectChild);
					if(!isValid){
						productInfo.setGray(true);
					}
					productInfos.add(productInfo);
				}
			}
		}
	}

	public String getShopName() {
		return shopName;
	}

	public ArrayList<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(ArrayList<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public boolean isGray() {
		return isGray;
	}

	public void setGray(boolean isGray) {
		this.isGray = isGray;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean valid) {
		isValid = valid;
	}
}
