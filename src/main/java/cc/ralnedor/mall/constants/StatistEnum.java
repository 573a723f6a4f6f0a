/*
 * Event codes that each pair a key string, identical to the constant's name, with a Chinese
 * description; only the key has a getter.
 */
package cc.ralnedor.mall.constants;

public enum StatistEnum {

    S0000001("S0000001", "推送到达"),
    S0000002("S0000002", "推送打开"),
    S0000003("S0000003", "异常时将异常信息发送到后端");

    private String key;
    private String desc;

    StatistEnum(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }
}
