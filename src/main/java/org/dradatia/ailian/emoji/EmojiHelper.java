/*
 * Turns bracketed emoji codes in a message into image spans on a copy of the text. It scans pairs
 * of marks left to right and matches each enclosed code against a code table whose order lines up
 * with the image table.
 */
package org.dradatia.ailian.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.dradatia.ailian.R;

/**
 * Emoji in message text: a code between startMark and endMark, such as [e2], shows as its image.
 */
public class EmojiHelper {

    public static final char startMark = '[';
    public static final char endMark = ']';
    /**
     * CODES and IMAGES are parallel, so the code at index i draws the image at index i and the two
     * must grow together.
     */
    static final String[] CODES = {"e1", "e2", "e3", "e4"};
    static final int[] IMAGES = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4};

    /** The text with its emoji codes as images; null when it holds no known code. */
    public static SpannableString toSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        boolean found = false;
        // Each pass takes the next start mark and the first end mark after it. For "hi [e2]!"
        // start is 3, end is 6, the code is "e2", and the span covers 3 to 7, including both
        // marks.
        int start = text.indexOf(startMark);
        while (start >= 0) {
            int end = text.indexOf(endMark, start);
            // An unclosed mark stops the scan, and the text after it stays plain.
            if (end < 0) {
                break;
            }
            String code = text.substring(start + 1, end);
            for (int i = 0; i < CODES.length; i++) {
                if (CODES[i].equals(code)) {
                    Drawable image = context.getResources().getDrawable(IMAGES[i], null);
                    // 20 density-independent pixels, e.g. 40 pixels at density 2.
                    int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                    image.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(image), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    found = true;
                }
            }
            // The search resumes from the end mark, so a start mark between a start and its end is
            // never treated as one. In "[a[e1]" the code read is "a[e1".
            start = text.indexOf(startMark, end);
        }
        // Null means no code matched, even when the text has brackets.
        return found ? spannable : null;
    }
}
