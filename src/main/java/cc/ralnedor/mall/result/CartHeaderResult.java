/*
 * Builds the cart header's shop list from two arrays. Each valid entry becomes its own
 * CartShopInfo, and all invalid products are grouped into one extra CartShopInfo marked invalid
 * and added last. For example, two valid shops and three invalid products give a list of three
 * entries, the last holding the three products.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.cart.CartShopInfo;
import cc.ralnedor.mall.entity.mall.ProductInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 购物车头部信息
 * 
 */
public class CartHeaderResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the response has neither valid nor invalid products.
	 */
	public ArrayList<CartShopInfo> validProductsList;

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		super.parseBaseFields(jObj);
		// parseBaseFields returns quietly on null, so this guard keeps the optJSONArray calls
		// below from failing.
		if (jObj == null)
			return;

		JSONArray jsonArray = jObj.optJSONArray("validProductsList");
		if (jsonArray != null && jsonArray.length() > 0) {
			validProductsList = new ArrayList<CartShopInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jSubObj = jsonArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped instead of stopping the parse.
				if (jSubObj == null)
					continue;

				CartShopInfo info = new CartShopInfo();
				info.fillFromJson(jSubObj);
				validProductsList.add(info);
			}
		}

		JSONArray invalidJsonArray = jObj.optJSONArray("inValidProductsList");
		if (invalidJsonArray != null && invalidJsonArray.length() > 0) {
			CartShopInfo info = new CartShopInfo();
			info.setValid(false);
			ArrayList<ProductInfo> inValidlist = new ArrayList<ProductInfo>();

			for (int i = 0; i < invalidJsonArray.length(); i++) {
				JSONObject jSubObj = invalidJsonArray.optJSONObject(i);
				if (jSubObj == null)
					continue;

				ProductInfo proInfo = new ProductInfo();
				proInfo.fillFromJson(jSubObj);
				// Invalid products are marked neither gray nor valid, whatever fillFromJson read
				// for them.
				proInfo.setGray(false);
				proInfo.setValid(false);
				inValidlist.add(proInfo);
			}
			info.setProductInfos(inValidlist);
			// 购物车中只有失效商品时列表尚未创建
			if (validProductsList == null) {
				validProductsList = new ArrayList<CartShopInfo>();
			}
			validProductsList.add(info);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(bStatus);
	}

	/**
	 * Default field writing keeps the shop list, which toJson does not carry.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
