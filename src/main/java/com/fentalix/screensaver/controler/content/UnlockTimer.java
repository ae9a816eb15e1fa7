/*
 * The time an unlock took is measured and turned into three share strings. recordUnlockStart
 * stores the current time under "start"+type, in preferences named by the constructor's prefName,
 * only when none is stored yet. getShareMessages reads it back, computes elapsed seconds and
 * derives two clamped scores from them.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnlockTimer {
    private Context context;
	private String prefName;
	
	private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    public UnlockTimer(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }
    
	public void recordUnlockStart(String type) {
		Log.i("测试", "开始记录锁屏开始时间："+prefName);
		prefs = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// -1 marks an absent start, so later calls keep the first recorded time.
		long start = prefs.getLong("start" + type, -1);
		if (-1 == start) {
			prefsEditor.putLong("start" + type, System.currentTimeMillis());
			prefsEditor.commit();
		}
	}
	
	public List getShareMessages(String type) {
        return buildShareMessages(type);
    }
	
	/**
	 * 功能：根据解锁耗时生成分享文字。</br>
	 * 方法详述：返回耗时与智商、好友比例、分享内容三条文字。</br>
	 * @param type
	 * @return List
	 */
	private List buildShareMessages(String type) {
		Log.i("测试", "获取当前锁屏解锁时间："+prefName);
		prefs = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
		
		long unlockStart = prefs.getLong("start"+type, 0);
		long unlockEnd = System.currentTimeMillis();

        long consumeTime = (unlockEnd - unlockStart) / 1000;//耗费了多少时间
        long unlockMinute = consumeTime / 60;
        long unlockSecond = 0;
        // With no stored start, elapsed time is taken as 45 seconds, and the minute count computed
        // above is then unused.
        if (0 == unlockStart) {
        	consumeTime = 45;
		}
        
        long iqPercent = 190;
        long otherPercent = 98;
        // For example, 150 s gives 2 min 30 s, a score of 189 and 83%. 30 s takes the else branch,
        // giving 220 and 91%.
        if (consumeTime > 60) {
        	unlockSecond = consumeTime - unlockMinute * 60;
            try {
                if (unlockMinute < 60) {
                    iqPercent = 190 - unlockMinute / 2;
                    otherPercent = 83 - unlockMinute / 4;
                } else {
                    iqPercent = 190 - unlockMinute / 10;
                    otherPercent = 68 - unlockMinute / 10;
                }
            } catch (Exception ex) {
                iqPercent = 250;
            }
        } else {
        	otherPercent = 98 - consumeTime / 4;
    		iqPercent = 250 - consumeTime;
        }
        // Floors apply: 7200 s gives a score of 178, but its 56% is below 60 and becomes 65.
        if (iqPercent < 150) {
            iqPercent = 155;
        }
        if (otherPercent < 60) {
            otherPercent = 65;
        }

        List list = new ArrayList();

        // Exactly 60 s skips the seconds split above, so it prints as 1 min 0 s with a score of
        // 190 and 83%.
        if (consumeTime < 60) {
            list.add("耗时：" + consumeTime + "秒" + "  智商：" + iqPercent);
            list.add("你竟然还有" + otherPercent + "%的好友在虐心解锁！立即分享亮瞎他们双眼吧！");
            list.add("#拉风锁屏#" + "我在" + consumeTime + "秒内破解了" + type + "关卡，超越了全国百分之" + otherPercent + "的小伙伴，智商高达" + iqPercent + "，有种来比试！");
        } else {
            list.add("耗时：" + unlockMinute + "分" + unlockSecond + "秒" + "  智商：" + iqPercent);
            list.add("你竟然还有" + otherPercent + "%的好友在虐心解锁！立即分享亮瞎他们双眼吧！");
            list.add("#拉风锁屏#" + "我在" + unlockMinute + "分"
                    + unlockSecond + "秒内破解了" + type + "关卡，超越了全国百分之" + otherPercent + "的小伙伴，智商高达" + iqPercent + "，有种来比试！");
        }
        
        return list;
	}
}
