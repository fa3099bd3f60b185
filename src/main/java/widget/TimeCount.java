/*
 * Counts down on a TextView, showing the remaining whole seconds while clicks are disabled, then
 * re-enabling it with a prompt to request the code again.
 */
package widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

	TextView btnGetcode;

	public TimeCount(long millisInFuture, long countDownInterval,
			TextView btnGetCode) {
		super(millisInFuture, countDownInterval);
		this.btnGetcode = btnGetCode;
	}

	@Override
	public void onFinish() {
		btnGetcode.setText("再次获取验证码");
		btnGetcode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btnGetcode.setClickable(false);
		// Integer division truncates, so 59800 ms shows 59.
		btnGetcode.setText("倒计时("+millisUntilFinished / 1000+") 秒");
	}
}
