/*
 * Prints, rather than asserts, what the main screen shows after a normal start. It prints the
 * header day, date and info, the browse-type title, the empty-list tip when it is visible, and one
 * line per list row. It runs as a JUnit test so that Robolectric can host the activity.
 */
package com.callanix.example;

import static com.callanix.example.AppRunner.text;

import android.view.View;
import android.widget.ListAdapter;

import com.callanix.example.activity.MainActivity;
import com.callanix.example.view.SwitchView;
import com.callanix.example.view.SwitchViewState;
import com.renrito.simpleclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动器（不是测试）：在 Robolectric 中按清单的启动 Intent 启动应用，打印主界面显示的内容
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLauncher {
	@Test
	public void start() throws Exception {
		MainActivity main = AppRunner.startApp();
		StringBuilder sb = new StringBuilder("\n===== 主界面 =====\n");
		sb.append(text(main, R.id.day_tv)).append("  ").append(text(main, R.id.date_tv)).append("  ")
				.append(text(main, R.id.date_info_tv)).append('\n');
		sb.append("[").append(text(main, R.id.title_tv)).append("]\n");
		ListAdapter adapter = AppRunner.adapter(main);
		if (main.findViewById(R.id.tip_llyt).getVisibility() == View.VISIBLE) {
			sb.append(main.getString(R.string.activity_alarm_clock_main_tip)).append('\n');
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			SwitchView sv = row.findViewById(R.id.switch_sv);
			// Expired one-time rows hide the switch, so those rows print the tip text instead of
			// on (开) or off (关).
			String state = sv.getVisibility() == View.VISIBLE ? (SwitchViewState.isChecked(sv) ? "开" : "关")
					: text(row, R.id.tip_tv);
			sb.append(text(row, R.id.title)).append(" | ").append(text(row, R.id.cycle)).append(" | ")
					.append(state).append('\n');
		}
		// Printed in one call so the screen dump comes out as one block.
		System.out.println(sb);
	}
}
