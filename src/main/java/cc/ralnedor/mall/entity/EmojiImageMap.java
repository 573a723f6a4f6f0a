/*
 * Maps bracketed emoticon tokens such as "[哈哈]" to image file names through one static HashMap
 * shared by the whole process. The map stays empty until an EmojiImageMap is constructed, because
 * the constructor fills it rather than a static initializer. Callers therefore create an instance
 * once and then read EmojiImageMap.emojiMap directly.
 */
package cc.ralnedor.mall.entity;

import java.util.HashMap;

/**
 * Instances hold no state of their own; constructing one serves only to fill the shared static
 * map.
 */
public class EmojiImageMap {
    /**
     * Values are declared Object although every entry put here is a String file name, so readers
     * cast or call toString. The field is public and not final, so other code can add or replace
     * entries.
     */
    public static HashMap<String, Object> emojiMap = new HashMap<String, Object>();

    // 表情文字到图片文件名的映射，在构造时填充
    public EmojiImageMap() {
        // Each put replaces any existing value for the same key, so building a second instance
        // rewrites these entries without creating duplicates. It also restores any of these keys
        // that other code had changed.
        emojiMap.put("[爱你]", "a001.png");
        emojiMap.put("[拜拜]", "a002.png");
        emojiMap.put("[鲜花]", "a003.png");
        emojiMap.put("[悲伤]", "a004.png");
        emojiMap.put("[鄙视]", "a005.png");
        emojiMap.put("[闭嘴]", "a006.png");
        emojiMap.put("[馋嘴]", "a007.png");
        emojiMap.put("[吃惊]", "a008.png");
        // Keys include the square brackets and must match exactly: "[哈哈]" looks up "a015.png",
        // while "哈哈" alone returns null.
        emojiMap.put("[打哈欠]", "a009.png");
        emojiMap.put("[打脸]", "a010.png");
        emojiMap.put("[顶]", "a011.png");
        emojiMap.put("[给力]", "a012.png");
        // File names are not all numbered: "[狗]" maps to doge.png between a012 and a013, so a name
        // cannot be worked out from a key's position.
        emojiMap.put("[狗]", "doge.png");
        emojiMap.put("[肥皂]", "feizao.png");
        emojiMap.put("[感冒]", "a013.png");
        emojiMap.put("[鼓掌]", "a014.png");
        emojiMap.put("[哈哈]", "a015.png");
        emojiMap.put("[害羞]", "a016.png");
        emojiMap.put("[汗]", "a017.png");
        emojiMap.put("[呵呵]", "a018.png");
        emojiMap.put("[黑线]", "a019.png");
        emojiMap.put("[哼]", "a020.png");
        emojiMap.put("[花心]", "a021.png");
        emojiMap.put("[嘻嘻]", "a022.png");
        emojiMap.put("[挤眼]", "a023.png");
        emojiMap.put("[可爱]", "a024.png");
        emojiMap.put("[可怜]", "a025.png");
        emojiMap.put("[酷]", "a026.png");
        emojiMap.put("[困]", "a027.png");
        // From this entry on, the files are named by word rather than by an aNNN number.
        emojiMap.put("[懒得理你]", "lande.png");
        emojiMap.put("[泪]", "lei.png");
        emojiMap.put("[马到成功]", "madao.png");
        emojiMap.put("[猫]", "mao.png");
        emojiMap.put("[男孩儿]", "nanhaier.png");
        emojiMap.put("[怒]", "nu.png");
        emojiMap.put("[怒骂]", "numa.png");
        emojiMap.put("[女孩儿]", "nvhaier.png");
        emojiMap.put("[钱]", "qian.png");
        emojiMap.put("[亲亲]", "qinqin.png");
        emojiMap.put("[傻眼]", "shayan.png");
        emojiMap.put("[生病]", "bing.png");
        emojiMap.put("[神兽]", "shenshou.png");
        emojiMap.put("[失望]", "shiwang.png");
        emojiMap.put("[衰]", "shuai.png");
        emojiMap.put("[睡觉]", "shuijiao.png");
        emojiMap.put("[思考]", "sikao.png");
        emojiMap.put("[太开心]", "taikai.png");
        emojiMap.put("[偷笑]", "touxiao.png");
        emojiMap.put("[吐]", "tu.png");
        emojiMap.put("[兔子]", "tuzi.png");
        emojiMap.put("[挖鼻屎]", "wabishi.png");
        emojiMap.put("[委屈]", "weiqu.png");
        emojiMap.put("[笑哭]", "xiaoku.png");
        emojiMap.put("[熊猫]", "xiong.png");
        emojiMap.put("[嘘]", "xu.png");
        emojiMap.put("[阴险]", "yinxian.png");
        emojiMap.put("[疑问]", "yiwen.png");
        emojiMap.put("[右哼哼]", "youheng.png");
        emojiMap.put("[晕]", "yun.png");
        emojiMap.put("[炸鸡啤酒]", "zhaji.png");
        emojiMap.put("[抓狂]", "kuang.png");
        emojiMap.put("[猪头]", "zhutou.png");
        emojiMap.put("[最右]", "zuiyou.png");
        emojiMap.put("[左哼哼]", "zuoheng.png");
        emojiMap.put("[互粉]", "hufen.png");
        emojiMap.put("[囧]", "jiong.png");
        emojiMap.put("[萌]", "meng.png");
        emojiMap.put("[神马]", "shenma.png");
        // Lookups are case-sensitive, so "[v5]" and "[OK]" only match with exactly this casing.
        emojiMap.put("[v5]", "v5.png");
        emojiMap.put("[囍]", "xi.png");
        emojiMap.put("[织]", "zhi.png");
        emojiMap.put("[不要]", "buyao.png");
        emojiMap.put("[棒]", "good.png");
        emojiMap.put("[来]", "lai.png");
        emojiMap.put("[OK]", "ok.png");
        emojiMap.put("[拳头]", "quantou.png");
        emojiMap.put("[弱]", "ruo.png");
        emojiMap.put("[握手]", "woshou.png");
        emojiMap.put("[耶]", "ye.png");
        emojiMap.put("[赞]", "zan.png");
        emojiMap.put("[作揖]", "zuoyi.png");
        emojiMap.put("[伤心]", "shangxin.png");
        emojiMap.put("[心]", "xin.png");
        // Object and weather tokens follow the same bracket format and map to plain image file
        // names like the faces above.
        emojiMap.put("[蛋糕]", "dangao.png");
        emojiMap.put("[飞机]", "feiji.png");
        emojiMap.put("[干杯]", "ganbei.png");
        emojiMap.put("[话筒]", "huatong.png");
        emojiMap.put("[蜡烛]", "lazhu.png");
        emojiMap.put("[礼物]", "liwu.png");
        emojiMap.put("[绿丝带]", "lvsidai.png");
        emojiMap.put("[围脖]", "weibo.png");
        emojiMap.put("[音乐]", "yinyue.png");
        emojiMap.put("[照相机]", "xiangji.png");
        emojiMap.put("[闹钟]", "zhong.png");
        emojiMap.put("[浮云]", "fuyun.png");
        emojiMap.put("[沙尘暴]", "shabao.png");
        emojiMap.put("[太阳]", "taiyang.png");
        emojiMap.put("[微风]", "weifeng.png");
        emojiMap.put("[下雨]", "xiayu.png");
        emojiMap.put("[月亮]", "yueliang.png");
    }
}
