/*
 * A KeyboardView that is its own action listener. Each key code is converted with
 * ClientUtils.toKeySym and sent over SessionConnection unless the result is -1. After any key
 * whose symbol lies outside 65470 to 65481, a ListItem(308) event is posted on the default
 * EventBus. An unmapped key gives -1, so it is not sent, but the event is still posted. Width is
 * forced by setKeyBoardWidth.
 */
package com.fennetra.screenshare.session.custom;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import app.connection.watchdog.SessionConnection;
import app.ui.item.ListItem;

import app.common.input.keys.ClientUtils;

import org.greenrobot.eventbus.EventBus;

public class RPCKeypad extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

	public int measuredWidthSpec;

	public RPCKeypad(Context aContext, AttributeSet aAttributeSet) {
		super(aContext, aAttributeSet);
		// Registers itself so onKey below receives this keypad's input.
		setOnKeyboardActionListener(this);
	}

	@Override
	public void onKey(int aPrimaryCode, int[] aKeyCodes) {

		int keySym = ClientUtils.toKeySym(aPrimaryCode);
		if (keySym != -1) {
			SessionConnection.getInstance().sendKey(keySym);

		}

		// function keys keep the keypad open
		if (keySym < 65470 || keySym > 65481)
			EventBus.getDefault().post(new ListItem(308));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's width spec is ignored. Until setKeyBoardWidth runs, the spec is 0, meaning
		// unspecified with size 0.
		super.onMeasure(measuredWidthSpec, heightMeasureSpec);
	}

	public void setKeyBoardWidth(int width) {
		// EXACTLY makes the measured width equal to the given pixels.
		measuredWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	}

	/**
	 * These callbacks are required by the listener interface and do nothing.
	 */
	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

}
