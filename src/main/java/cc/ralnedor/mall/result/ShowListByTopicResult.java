/*
 * Parses the topic's show list exactly as ShowListResult parses its lists, including its
 * serialization.
 */
package cc.ralnedor.mall.result;

/**
 * 话题下的舞友秀列表(show/listbytopic.json): the same reply as show/list.json
 */
public class ShowListByTopicResult extends ShowListResult {

    private static final long serialVersionUID = 1L;
}
