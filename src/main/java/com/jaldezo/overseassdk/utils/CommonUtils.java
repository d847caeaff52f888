/*
 * Small TextView and clipboard helpers. setTextViewText never passes null to setText, and copyStr
 * reports whether a clipboard service was found.
 */
package com.jaldezo.overseassdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

public class CommonUtils {

    public static String getEditText(TextView textView) {
        return textView.getText().toString();
    }

    public static void setTextViewText(TextView textView, String text) {
        // For example, null shows as "", so callers need no null check.
        textView.setText(text == null ? "" : text);
    }

    /**
     * Puts text on the clipboard; false when there is no clipboard.
     */
    public static boolean copyStr(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip's label is the fixed text "text", and the clip replaces whatever was on the
        // clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
