package com.lanravo.mallLib.MaMaHelp;

import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garvotec.BaseFragment;

import java.util.ArrayList;

/**
 * Hosts a flow of steps (register, bind phone), one fragment per step on a back stack, and the
 * count-down of the verification code shared by the steps.
 */
public abstract class StepFragmentActivity extends BaseActivity {

	public interface OnCountTimeListener {
		void onTick(long millisUntilFinished);

		void onFinish();

		void stop();
	}

	private final ArrayList<OnCountTimeListener> listeners = new ArrayList<OnCountTimeListener>();
	private CountDownTimer timer;

	@Override
	protected void initViews() {
	}

	private Fragment current() {
		return getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Shows a new step of class cls, handing it data through onEnter; the step before stays on the back stack. */
	public void pushFragmentToBackStack(Class<?> cls, Object data) {
		Fragment fragment = Fragment.instantiate(this, cls.getName());
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onEnter(data);
		}
		boolean first = current() == null;
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment, cls.getName());
		if (!first) {
			ft.addToBackStack(cls.getName());
		}
		ft.commitAllowingStateLoss();
	}

	/** Goes back to the step of class cls with msg (onBackWithData), or opens it when it is not on the stack. */
	public void goToFragment(Class<?> cls, Message msg) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment target = fm.findFragmentByTag(cls.getName());
		if (target != null) {
			if (target != current() && !fm.popBackStackImmediate(cls.getName(), 0)) {
				fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			if (target instanceof BaseFragment) {
				((BaseFragment) target).onBackWithData(msg);
			}
		} else {
			pushFragmentToBackStack(cls, msg);
		}
	}

	/** Back one step, or closes the flow from its first step. */
	public void doReturnBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		doReturnBack();
	}

	public void addListener(OnCountTimeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Starts (again) the count-down of total ms, telling the listeners every interval ms. */
	public void startCount(long total, long interval) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(total, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				for (OnCountTimeListener l : new ArrayList<OnCountTimeListener>(listeners)) {
					l.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				timer = null;
				for (OnCountTimeListener l : new ArrayList<OnCountTimeListener>(listeners)) {
					l.onFinish();
				}
			}
		}.start();
	}

	public void stopCount() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		for (OnCountTimeListener l : new ArrayList<OnCountTimeListener>(listeners)) {
			l.stop();
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
