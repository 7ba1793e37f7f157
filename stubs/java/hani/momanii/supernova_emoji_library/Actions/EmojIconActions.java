package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for the supernova emoji library's EmojIconActions (no registry here serves the
 * library): the image button opens and closes a small panel of emoji just above the input
 * bar; tapping one types it into the edit text at the cursor.
 */
public class EmojIconActions {

    /**
     * This stub offers only these fixed emoji in one row, whereas the library's panel offers its
     * full emoji set in category pages.
     */
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D",
            "\uD83D\uDE09", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\u2764"};

    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView button;
    private final PopupWindow panel;
    private int keyboardIcon;
    private int smileyIcon;

    public EmojIconActions(Context context, View rootView, final EmojiconEditText editText,
            ImageView button) {
        this.rootView = rootView;
        this.editText = editText;
        this.button = button;
        LinearLayout row = new LinearLayout(context);
        for (final String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(28);
            key.setPadding(16, 16, 16, 16);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.getText().replace(Math.max(editText.getSelectionStart(), 0),
                            Math.max(editText.getSelectionEnd(), 0), emoji);
                }
            });
            row.addView(key);
        }
        panel = new PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void ShowEmojIcon() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isShowing()) {
                    panel.dismiss();
                    button.setImageResource(smileyIcon);
                } else {
                    // Just above the bar that holds the button and the edit text.
                    panel.showAtLocation(rootView, Gravity.BOTTOM, 0,
                            ((View) button.getParent()).getHeight());
                    button.setImageResource(keyboardIcon);
                }
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        button.setImageResource(smileyIcon);
    }
}
