/*
 * Input filters that strip emoji-like characters from typed or pasted text, with an optional
 * length limit.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框过滤器：禁止输入表情符号，可限制长度
 */
public class EditTextUtil {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Every incoming character is checked, so pasted text is filtered as well; the builder
            // collects only the allowed ones.
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Surrogate halves cover characters outside the basic plane, and both halves of a
                // pair are dropped. OTHER_SYMBOL also removes any other symbol in that category.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            // Returning null tells Android to accept the input unchanged, while a returned string
            // replaces it. For example, typing a1 followed by one emoji yields a1.
            return changed ? kept.toString() : null;
        }
    };

    public static InputFilter[] getDisableEmojFilter() {
        return new InputFilter[]{EMOJI_FILTER};
    }

    public static InputFilter[] getDisableEmojFilter(int maxLength) {
        // The emoji filter runs first, so the length limit counts only the characters that remain.
        return new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter(maxLength)};
    }
}
