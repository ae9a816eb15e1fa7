/*
 * Builds the nine-dot pattern unlock view and holds the saved pattern and line-display setting
 * read from SettingsStore. The constructor inflates the layout, sets the first hint text and hooks
 * an OnPatternListener, given this controller, to the LockPatternModuleSaver, so drawn patterns go
 * through that listener. Several fields are package-private so other classes in this package can
 * reach them. refresh must run before a drawing is compared, since it loads savedPattern. release
 * recycles the pattern view's bitmaps and drops references, after which cancel, reset and
 * resetHint would fail on null fields.
 */
package com.fentalix.screensaver.view.saver.extend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.tool.ResourceUtil;

public final class PatternController {

    private OnPatternListener drawListener;
    LockPatternModuleSaver patternView;
    private RelativeLayout rootView;
    TextView hintText;
    ImageView changeButton;
    String savedPattern;
    UnlockListener listener;
    private Context context;

    public PatternController(Context context) {
        // Created first, before the pattern view exists; it is attached to that view once the
        // layout is inflated.
        this.drawListener = new OnPatternListener(this);

        this.context = context;
        this.rootView =
                ((RelativeLayout) View.inflate(context, ResourceUtil.getLayout(context, "layout_pattern_keyboard"), null));
        this.hintText =
                ((TextView) this.rootView.findViewById(ResourceUtil.getId(context, "pattern_keyboard_text")));
        this.hintText.setText("绘制解锁图案");
        this.patternView =
                ((LockPatternModuleSaver) this.rootView.findViewById(ResourceUtil.getId(context, "pattern_keyboard_keyboard")));

        this.patternView.setOnPatternListener(this.drawListener);
        this.changeButton =
                ((ImageView) this.rootView.findViewById(ResourceUtil.getId(context, "pattern_keyboard_image_change_unlock")));
        this.changeButton.setOnClickListener(new PatternChangeClickListener(this));
    }

    public final void refresh() {
        this.savedPattern = SettingsStore.getInstance(this.context).getString("lock_password_nine");
        // lock_pattern_line true turns stealth mode off so drawn lines are shown; false turns it
        // on.
        boolean showLines = SettingsStore.getInstance(this.context).getBoolean("lock_pattern_line");
        if (showLines) {
            this.patternView.setStealthMode(false);
        } else {
            this.patternView.setStealthMode(true);
        }
        boolean patternSelected = "lock_password_nine".equals(
                SettingsStore.getInstance(this.context).getSelected("lock_password_group"));
        // Here the button becomes INVISIBLE, keeping its space in the layout, unlike the keypad's
        // GONE.
        if (patternSelected) {
            this.changeButton.setVisibility(View.INVISIBLE);
            return;
        }
        this.changeButton.setVisibility(View.VISIBLE);
    }

    public final void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public final View getView() {
        return this.rootView;
    }

    public final void release() {
        this.listener = null;
        this.hintText = null;
        // The null check means a second release skips recycleBitmaps instead of failing on a null
        // view.
        if (this.patternView != null) {
            this.patternView.recycleBitmaps();
            this.patternView = null;
        }
        this.rootView = null;
        this.context = null;
    }

    /** Drops what is drawn. */
    public final void cancel() {
        this.patternView.clearPattern();
    }

    /** Back to the first hint, with the saved pattern read again. */
    public final void reset() {
        this.hintText.setText("绘制解锁图案");
        refresh();
    }

    /**
     * Unlike reset, this leaves savedPattern and the settings as they are and only clears the
     * drawing and the hint.
     */
    public final void resetHint() {
        this.patternView.clearPattern();
        this.hintText.setText("绘制解锁图案");
    }
}
