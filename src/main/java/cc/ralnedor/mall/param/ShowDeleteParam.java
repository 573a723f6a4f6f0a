/*
 * Reuses ShowDetailParam unchanged: same userId and showId body, same serialized form.
 */
package cc.ralnedor.mall.param;

/**
 * 删除舞友秀(show/deleteshow.json): the same fields as show/detail.json.
 */
public class ShowDeleteParam extends ShowDetailParam {

    private static final long serialVersionUID = 1L;
}
