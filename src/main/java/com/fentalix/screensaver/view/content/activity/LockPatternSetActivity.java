/*
 * Lets the user draw an unlock pattern and save its hash as a password. If the stored password is
 * empty, a pattern of at least 4 cells is hashed into password and the confirm button is enabled.
 * If a password is already stored, a matching pattern clears the drawing and a mismatch shows a
 * failure tip; in both cases confirm stays disabled. Clicking confirm stores the line-visibility
 * choice and the password under the current setting's key, and in change mode it also stores that
 * key as the password group. A "welcome_load" broadcast closes the screen.
 */
package com.fentalix.screensaver.view.content.activity;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.settings.SettingsStore;
import com.fentalix.controler.tools.settings.item.SettingItem;
import com.fentalix.screensaver.controler.content.ScreenSaverHelper;
import com.fentalix.screensaver.view.tools.ComLPModuleSaver;
import com.fentalix.screensaver.view.saver.extend.LockPatternModuleSaver;
import com.fentalix.screensaver.view.saver.extend.OnPatternListener;
import com.fentalix.screensaver.view.saver.extend.PatternCell;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.view.tools.settings.layout.BaseSettingActivity;
import com.tendcloud.tenddata.TCAgent;

public class LockPatternSetActivity extends BaseSettingActivity implements View.OnClickListener {

    TextView notifyText;
    Button confirmButton;
    LockPatternModuleSaver lockPatternView;
    
    private CheckBox showLineCheck;
    private Context context;
    /**
     * Holds the hash of the last accepted pattern; it stays null until the empty-password branch
     * sets it.
     */
    String password;
    
    /**
     * Read from the "father_change" extra; when true, onClick also records the setting key as
     * "lock_password_group".
     */
    private boolean isChangeMode = false;
    
    private OnPatternListener patternListener = new OnPatternListener() {
		@Override
		public void onPatternStart() {
		}
		@Override
		public void onPatternCellAdded(List<PatternCell> pattern) {
		}
		@Override
		public void onPatternDetected(List<PatternCell> pattern) {
			String pd = SettingsStore.getInstance(context).getPassword();
			// With no stored password, the drawn pattern becomes the new candidate, and this
			// branch always returns before the comparison below.
			if(pd.equals("")) {
			    // With 5 cells, the hash is kept and confirm is enabled; with 3 cells, confirm is
			    // disabled and "ShortPoint" is shown; with 1 cell or null, the prompt is shown
			    // again.
			    if(pattern != null && pattern.size() >= 4 && confirmButton != null) {
			        notifyText.setText(ResourceUtil.getStringId(context, "settings_show_unlock_pattern"));
	            	// The pattern view must be a ComLPModuleSaver for this cast to hold; the hash
	            	// is turned into a string with String.valueOf.
	            	password = String.valueOf(((ComLPModuleSaver) lockPatternView).patternToHash(pattern));
	            	confirmButton.setEnabled(true);
			    } else {
			        if(confirmButton != null) {
			            confirmButton.setEnabled(false);
			            // An empty non-null list is not size 1, so it falls to the size < 4 branch
			            // and shows "ShortPoint".
			            if(pattern == null || pattern.size() == 1) {
			                notifyText.setText(ResourceUtil.getStringId(context, "settings_show_unlock_pattern"));
			            } else if (pattern.size() < 4) {
			                notifyText.setText("ShortPoint");
			            }
			        }
			    }
                return;
			}
            // A stored password exists here; confirmButton is not null-checked because onCreate
            // always assigns it.
            if(pattern != null && pattern.size() >= 4) { 
                // Compares the drawn pattern's hash with the stored password through equals.
                if(((ComLPModuleSaver) lockPatternView).patternToHash(pattern).equals(pd)) {
                    lockPatternView.invalidate();
                    // On a match the drawing is cleared and the prompt is reset.
                    lockPatternView.clearPattern();
                    notifyText.setText(ResourceUtil.getStringId(context, "settings_show_unlock_pattern")); 
                    confirmButton.setEnabled(false);
                } else {
                    notifyText.setText(ResourceUtil.getStringId(context, "text_selection_fail_tip"));
                    confirmButton.setEnabled(false);
                }
                return;
            } else {
                // Patterns shorter than 4 cells get the same hints as in the empty-password
                // branch.
                confirmButton.setEnabled(false);
                if(pattern == null || pattern.size() == 1) {
                    notifyText.setText(ResourceUtil.getStringId(context, "settings_show_unlock_pattern"));
                } else if (pattern.size() < 4) {
                    notifyText.setText("ShortPoint");
                }
            }
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if("welcome_load".equals(intent.getAction())) {
				finish();
			}
		}};
    
    @Override
    protected void onResume() {
    	super.onResume();
        TCAgent.onResume(this);
    };
    
    @Override
    protected void onPause() {
    	super.onPause();
        TCAgent.onPause(this);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with saveState in onSaveInstanceState, and is called before any view is built.
        ScreenSaverHelper.getInstance(this).restoreState(savedInstanceState);
        context = this;
        
        setContentView(ResourceUtil.getLayoutId(context, "activity_lock_pattern_set"));
        
        lockPatternView = (LockPatternModuleSaver) findViewById(ResourceUtil
				.getId(context, "lock_pattern_set_lock_pattern"));
        lockPatternView.setOnPatternListener(patternListener);
        
        notifyText = (TextView) findViewById(ResourceUtil
				.getId(context, "lock_pattern_set_text_notify"));

        confirmButton = (Button) this
				.findViewById(ResourceUtil.getId(context,
						"lock_pattern_set_button_confirm"));	
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        // getExtras() can be null when the intent carries no extras; the exception is caught and
        // change mode defaults to false.
        try {
        	isChangeMode = this.getIntent().getExtras().getBoolean("father_change", false);
        } catch (Exception e) {
        	isChangeMode = false;
        }

        showLineCheck = (CheckBox) this
				.findViewById(ResourceUtil.getId(context,
						"lock_pattern_set_check_showline"));
        // Starts the checkbox from the stored "lock_pattern_line" value, which onClick writes
        // back.
        if (SettingsStore.getInstance(context).getBoolean("lock_pattern_line")) {
        	showLineCheck.setChecked(true);
        } else {
        	showLineCheck.setChecked(false);
        }
        
        this.findViewById(ResourceUtil.getId(this, "lock_password_set_back")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LockPatternSetActivity.this.finish();
			}
        	
        });
        
        // Registered last and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("welcome_load");
        registerReceiver(receiver, filter);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
        if(lockPatternView != null)lockPatternView.clearPattern();
        unregisterReceiver(receiver);
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Helper state is written before super saves the view state.
		ScreenSaverHelper.getInstance(this).saveState(outState);
		super.onSaveInstanceState(outState);
	}
    
    @Override
    public void onClick(View v) {
    	String msg;
    	// Only the confirm button uses this listener, and it is enabled only after password has
    	// been set. The key of the SettingItem from getSetting is used both as the password slot
    	// and as the group value.
    	String value = ((SettingItem) this.getSetting()).getKey();
		SettingsStore.getInstance(context).setBoolean("lock_pattern_line", showLineCheck.isChecked());
		SettingsStore.getInstance(context).savePassword(value, password);
		// Only change mode also records the key as the active password group.
		if(isChangeMode) SettingsStore.getInstance(context).setString("lock_password_group", value);
		msg = getResources()
				.getString(ResourceUtil.getStringId(context, "toast_password_gridview_set_success"));
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		finish();
    }
}
