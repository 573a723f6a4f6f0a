/*
 * Describes one tab: its name, type, normal and clicked icon URLs, a URL to load, and the ints
 * ifFull and titleMode. It is built either with the five-argument constructor, which leaves ifFull
 * and titleMode at 0, or empty and then filled by fillFromJson. Fields are read through getters
 * only; there are no setters.
 */
package cc.ralnedor.mall.entity.common;

import cc.ralnedor.mall.entity.BaseEntity;

import org.json.JSONObject;

public class CommonTabType extends BaseEntity {

    private String tabName;
    private int tabType;
    private String iconUrl;
    private String iconClickUrl;
    private String loadUrl;
    private int ifFull;
    private int titleMode;


    public CommonTabType() {

    }

    public CommonTabType(String tabName, int tabType, String iconUrl, String iconClickUrl, String loadUrl) {
        this.tabName = tabName;
        this.tabType = tabType;
        this.iconUrl = iconUrl;
        this.iconClickUrl = iconClickUrl;
        this.loadUrl = loadUrl;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconClickUrl() {
        return iconClickUrl;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public int getIfFull() {
        return ifFull;
    }

    public int getTitleMode() {
        return titleMode;
    }

    public void fillFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString and optInt return defaults for missing keys instead of throwing, so a partial
        // object still fills every field; the catch only logs, and fields already assigned stay
        // set.
        try {
            tabName = jsonObject.optString("tabName");
            tabType = jsonObject.optInt("tabType");
            iconUrl = jsonObject.optString("iconUrl");
            iconClickUrl = jsonObject.optString("iconClickUrl");
            loadUrl = jsonObject.optString("loadUrl");
            ifFull = jsonObject.optInt("ifFull");
            titleMode = jsonObject.optInt("titleMode");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
