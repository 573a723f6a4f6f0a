/*
 * Each constant carries a fixed header string, and getValue returns it unchanged.
 */
package cc.ralnedor.mall.constants;

/**
 * 文件类型及其文件头(大写十六进制)
 */
public enum FileType {
    JPEG("FFD8FF"),
    PNG("89504E47"),
    GIF("47494638"),
    BMP("424D"),
    ZIP("504B0304");

    private String value;

    FileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
