/*
 * Reuses SearchSuggestParam's userId, keyword, toJson and JSON-text serialization unchanged, and
 * adds no fields.
 */
package cc.ralnedor.mall.param;

/**
 * 推荐标签(label/suggest.json): labels matching keyword, or popular ones when it is empty.
 * The same fields as search/suggest.json.
 */
public class LabelSuggestParam extends SearchSuggestParam {

    private static final long serialVersionUID = 1L;
}
