/*
 * Builds the numeric keypad unlock view and checks each entered code against the number password
 * read from SettingsStore. The constructor inflates the layout and wires the keyboard and the
 * change button. refresh must run before any input is checked: until then savedPassword is null
 * and no entry can equal it. A match calls onDeciphering on the listener if one is set, and a
 * mismatch shows a long error toast. release drops the listener, keyboard, view and context, and
 * cancel, resetKeyboard and the toast path would then fail on the null keyboard.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.screensaver.view.tools.OnPasswordListener;
import com.fentalix.screensaver.view.tools.PasswordKeyboard;
import com.fentalix.tool.ResourceUtil;

public final class PasswordController
        implements OnPasswordListener {
    private Context context;

    public PasswordController(Context context) {
        this.context = context;

        // The inflated view has no parent; the caller attaches it through getView, as
        // ScreenSaverActivity does into its password container.
        this.view = View.inflate(this.context, ResourceUtil.getLayout(this.context, "layout_password"), null);

        this.keyboard =
                ((PasswordKeyboard) this.view.findViewById(ResourceUtil.getId(this.context, "password_keyboard_main")));

        this.keyboard.setOnPasswordListener(this);
        this.keyboard.setPasswordVisible(false);

        this.changeButton =
                ((ImageView) this.view.findViewById(ResourceUtil.getId(this.context, "password_keyboard_image_change_unlock")));
        this.changeButton.setOnClickListener(new PasswordChangeClickListener(this));
        // Child index 2 of the keyboard is drawn at 0.4 opacity. Catching Error rather than
        // Exception is what lets a NoSuchMethodError from this call reach the fallback, and the
        // return skips that fallback when the call works.
        try {
            this.keyboard.getChildAt(2).setAlpha(0.4F);
            return;
        } catch (Error error) {
            // setAlpha is missing on old platforms, fall back to an alpha animation
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.4F);
            animation.setDuration(10L);
            // fillAfter keeps the 0.4 alpha after the 10 ms animation ends; without it the child
            // would return to full opacity.
            animation.setFillAfter(true);
            this.keyboard.getChildAt(2).startAnimation(animation);
        }
    }
    /**
     * Stays null until setListener; a matching code is then accepted with nothing told.
     */
    UnlockListener unlockListener;
    private PasswordKeyboard keyboard;
    private ImageView changeButton;
    private View view;
    /**
     * Null until refresh; equals against null is always false, so no code unlocks before the first
     * refresh.
     */
    private String savedPassword;

    public final void refresh() {
        // Re-read on every call, so a password changed in settings takes effect at the next
        // refresh without rebuilding the view.
        this.savedPassword = SettingsStore.getInstance(this.context).getString("lock_password_number");
        boolean numberSelected = "lock_password_number".equals(
                SettingsStore.getInstance(this.context).getSelected("lock_password_group"));
        // The change button is GONE (taking no space) when the number lock is the selected group.
        // It is shown otherwise, as when the activity builds this keypad as the fallback for voice
        // unlock.
        if (numberSelected) {
            this.changeButton.setVisibility(View.GONE);
            return;
        }
        this.changeButton.setVisibility(View.VISIBLE);
    }

    public final void setListener(final UnlockListener listener) {
        this.unlockListener = listener;
    }

    public final View getView() {
        return this.view;
    }

    public final void release() {
        this.unlockListener = null;
        this.keyboard = null;
        this.view = null;
        this.context = null;
    }

    /** Drops what is typed. */
    public final void cancel() {
        this.keyboard.clear();
    }

    /** Reads the saved password again. */
    public final void reset() {
        refresh();
    }

    /**
     * Has the same effect as cancel; ScreenSaverActivity.refreshLockViews calls this one before
     * the lock is shown again.
     */
    public final void resetKeyboard() {
        this.keyboard.clear();
    }

    @Override
    public final void onComplete(String password) {
        // Compares the whole entered string with the saved one, so "1234" matches only a saved
        // "1234", and any mismatch keeps the keyboard open behind the toast.
        if (password.equals(savedPassword)) {
            if (this.unlockListener != null) {
                this.unlockListener.onDeciphering();
            }
        } else {
            Toast.makeText(this.keyboard.getContext(), "密码错误，请重试！", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public final void onSubmit(String password) {
        // Same check as onComplete, so either keyboard callback can end in an unlock.
        if (password.equals(savedPassword)) {
            if (this.unlockListener != null)
                this.unlockListener.onDeciphering();
        } else {
            Toast.makeText(this.keyboard.getContext(), "密码错误，请重试！", Toast.LENGTH_LONG).show();
        }
    }
}
