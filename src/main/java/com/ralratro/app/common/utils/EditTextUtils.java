package com.ralratro.app.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for EditText.setFilters.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * Caps the text at exactly max characters.
     */
    public static InputFilter getLengthFilter(int max) {
        return new InputFilter.LengthFilter(max);
    }

    /**
     * Rejects any input that contains an emoji (the whole inserted text is dropped) and shows tip.
     */
    public static InputFilter getEmojiFilter(final String tip) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsEmoji(source, start, end)) {
                    ToastUtils.show(tip);
                    return "";
                }
                // null keeps the input as it is.
                return null;
            }
        };
    }

    private static boolean containsEmoji(CharSequence source, int start, int end) {
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // misc technical (⌚ ⏰)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows, stars (⭐)
                || codePoint == 0x200D  // zero width joiner
                || codePoint == 0xFE0F  // emoji presentation selector
                || codePoint == 0x20E3; // keycap
    }
}
