/*
 * Maps an integer action code to a display text and to a drawable resource id, using two separate
 * switch lookups that callers can use side by side for the same code. Text for each recognised
 * code comes from StringDecoder.decode, and icons come from generated R.drawable ids. The two
 * tables cover different codes: text covers 2 to 15 and 51 to 53, while icons cover 2 to 15 only.
 * Any code not listed gets the default value, an empty string for text or 0 for the icon.
 */
package app.util;

import app.codec.StringDecoder;

import me.taldano.bmap.R;

public class ActionResources {
    public static String getActionText(int action) {
        // This value is returned unchanged when no case matches, so action 1 or 16 gives this
        // literal empty string and never calls the decoder.
        String text = "";
        switch (action) {
            case 2:
                text = StringDecoder.decode("");
                break;
            case 3:
                text = StringDecoder.decode("");
                break;
            case 4:
                text = StringDecoder.decode("");
                break;
            case 5:
                text = StringDecoder.decode("");
                break;
            case 6:
                text = StringDecoder.decode("");
                break;
            case 7:
                text = StringDecoder.decode("");
                break;
            case 8:
                text = StringDecoder.decode("");
                break;
            case 9:
                text = StringDecoder.decode("");
                break;
            case 10:
                text = StringDecoder.decode("");
                break;
            case 11:
                text = StringDecoder.decode("");
                break;
            case 12:
                text = StringDecoder.decode("");
                break;
            case 13:
                text = StringDecoder.decode("");
                break;
            case 14:
                text = StringDecoder.decode("");
                break;
            case 15:
                text = StringDecoder.decode("");
                break;
            // Codes 51 to 53 have text entries here but no icon entry below, so getActionIconRes
            // returns 0 for them.
            case 51:
                text = StringDecoder.decode("");
                break;
            case 52:
                text = StringDecoder.decode("");
                break;
            case 53:
                text = StringDecoder.decode("");
                break;
        }
        return text;
    }

    /**
     * Lookup with the same code numbering as getActionText, but it has no cases for 51 to 53.
     */
    public static int getActionIconRes(int action) {
        // 0 is Android's null resource id, so a caller can check for it before loading a drawable
        // for an unknown code.
        int icon = 0;
        switch (action) {
            case 2:
                icon = R.drawable.action2;
                break;
            case 3:
                icon = R.drawable.action3;
                break;
            case 4:
                icon = R.drawable.action4;
                break;
            case 5:
                icon = R.drawable.action5;
                break;
            case 6:
                icon = R.drawable.action6;
                break;
            case 7:
                icon = R.drawable.action7;
                break;
            case 8:
                icon = R.drawable.action8;
                break;
            case 9:
                icon = R.drawable.action9;
                break;
            case 10:
                icon = R.drawable.action10;
                break;
            case 11:
                icon = R.drawable.action11;
                break;
            case 12:
                icon = R.drawable.action12;
                break;
            case 13:
                icon = R.drawable.action13;
                break;
            case 14:
                icon = R.drawable.action14;
                break;
            // Code 15 maps to action_end instead of following the actionN naming used for codes 2
            // to 14.
            case 15:
                icon = R.drawable.action_end;
                break;
        }
        return icon;
    }
}
