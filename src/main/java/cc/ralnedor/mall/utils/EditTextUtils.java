/*
 * Edits an EditText's content at the cursor. Insertion first replaces any selected range. Backward
 * deletion removes a whole bracketed tag in one step when the text before the cursor ends with
 * one, using the length that findEmojiTagLength works out.
 */
package cc.ralnedor.mall.utils;

import android.text.Selection;
import android.widget.EditText;

/**
 * 插入表情字符串和输入删除字符
 *
 */
public class EditTextUtils {

    /**
     * 从光标处插入
     *
     * @param content
     * @param mInput
     */
    public static void insertText(CharSequence content, EditText mInput) {
        int start = Selection.getSelectionStart(mInput.getText());
        int end = Selection.getSelectionEnd(mInput.getText());
        // Removing the selection moves the cursor to where the selection began, so the insert
        // below lands in its place.
        if (start != end) {// 有选中部分
            mInput.getText().replace(start, end, "");
        }
        // The end is read again because the replace above has changed the text.
        int index = Selection.getSelectionEnd(mInput.getText());
        mInput.getText().insert(index, content);
    }

    public static void deleteBackward(EditText mInput) {
        if (mInput.getText().length() == 0) {
            return;
        }
        int finish = Selection.getSelectionEnd(mInput.getText());
        int start = Selection.getSelectionStart(mInput.getText());
        // A cursor at 0 has nothing before it, so nothing is deleted.
        if (finish > 0) {
            //没有选中
            if (finish == start) {
                int length = findEmojiTagLength(finish, mInput);
                mInput.getText().delete(finish - length, finish);
            } else {//有选中
                // With a selection the whole range goes, whether or not it holds tags.
                mInput.getText().delete(start, finish);
            }

        }
    }

    /**
     * 查找表情的长度，可能长度不固定，暂时兼容一下长度的表情
     *
     * @param currentPosition
     * @return
     */
    public static int findEmojiTagLength(int currentPosition, EditText mInput) {
        // Suffixes of the text before the cursor are tried with lengths 3, 4, 5 and 6, in that
        // order, and the first one that begins with [ and ends with ] gives the length; otherwise
        // 1. Example: for hi[ab] with the cursor at 6, the 3-character suffix ab] fails and [ab]
        // passes, so 4 characters are deleted.
        String substring = mInput.getText().toString().substring(0, currentPosition);
        // The literal is a three-character tag, so 3 is the shortest length tried.
        if (substring.length() >= "[\u7231]".length()) {
            String emojiTag = substring.substring(substring.length() - "[\u7231]".length(), substring.length());
            if (emojiTag.startsWith("[") && emojiTag.endsWith("]")) {
                return emojiTag.length();
            } else {
                if (substring.length() >= 4) {
                    emojiTag = substring.substring(substring.length() - 4, substring.length());
                    if (emojiTag.startsWith("[") && emojiTag.endsWith("]")) {
                        return emojiTag.length();
                    } else {
                        if (substring.length() >= 5) {
                            emojiTag = substring.substring(substring.length() - 5, substring.length());
                            if (emojiTag.startsWith("[") && emojiTag.endsWith("]")) {
                                return emojiTag.length();
                            } else {
                                if (substring.length() >= 6) {
                                    emojiTag = substring.substring(substring.length() - 6, substring.length());
                                    if (emojiTag.startsWith("[") && emojiTag.endsWith("]")) {
                                        return emojiTag.length();
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    return 1;
                                }
                            }
                        } else {
                            return 1;
                        }
                    }
                } else {
                    return 1;
                }
            }
        } else {
            return 1;
        }
    }

}
