/*
 * Produces a tag string of the form "t=<type>&cp=<cp>&re=<re>" for a request URL. The constructor
 * applies preset values for a known URL, and chained setters can override them afterwards.
 */
package cc.ralnedor.mall.param;

public class RequestTagBuilder {
    private String type = "";
    private int cp = 0;
    private int re = 0;

    public RequestTagBuilder(String requestUrl) {
        applyLoginDefaults(requestUrl);
    }

    private void applyLoginDefaults(String requestUrl) {
        // Only "common/applogin.json" has presets, which print as "t=misclogin&cp=2&re=0". Any
        // other URL prints "t=&cp=0&re=0", and a null URL makes the string switch throw
        // NullPointerException.
        switch (requestUrl) {
            case "common/applogin.json":
                this.setType("misclogin").setCp(2).setRe(0);
                break;
        }
    }

    public RequestTagBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public RequestTagBuilder setCp(int cp) {
        this.cp = cp;
        return this;
    }

    public RequestTagBuilder setRe(int re) {
        this.re = re;
        return this;
    }

    public String getType() {
        return type;
    }

    public int getCp() {
        return cp;
    }

    public int getRe() {
        return re;
    }

    @Override
    public String toString() {
        return "t=" + getType() + "&cp=" + getCp() + "&re=" + getRe();
    }
}
