/*
 * Launches the app's launcher activity and checks two things through the messages logged under the
 * "Unity" tag: that the touch plug-in is the content view, and that each touch of a gesture
 * reaches the game. The static helpers launch, contentView and unityMessages are shared with the
 * audio tests and the example.
 */
package com.prisaro.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativePluginTest
{
	/** Starts the app's launcher activity as Android does, from the manifest. */
	static NativePluginActivity launch() throws Exception
	{
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.prisaro.nativeplugin");
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through its start-up lifecycle; asSubclass fails if the
		// manifest's launcher is not a NativePluginActivity.
		return Robolectric.buildActivity(launcher.asSubclass(NativePluginActivity.class), intent).setup().get();
	}

	static View contentView(NativePluginActivity activity)
	{
		// The view passed to setContentView is the first child of the android.R.id.content frame.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static List<String> unityMessages()
	{
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void launchShowsTouchPluginAndTellsTheGame() throws Exception
	{
		assertTrue(contentView(launch()) instanceof TouchPlugin);
		assertEquals(List.of("InputDispatcher.OnTouchEvent()"), unityMessages());
	}

	@Test
	public void eachTouchOfAGestureReachesTheGame() throws Exception
	{
		View view = contentView(launch());
		long start = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions)
			view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 5, 5, 0));
		List<String> messages = unityMessages();
		// There is one message from launch plus one per action, so the touch messages start at
		// index 1.
		assertEquals(4, messages.size());
		for (int i = 0; i < 3; i++)
		{
			// Splitting "InputController.OnTouchEvent(1 <millis>)" on parentheses and spaces gives
			// the name, the action and a time in milliseconds, which must be near the wall clock.
			String[] parts = messages.get(i + 1).split("[( )]");
			assertEquals("InputController.OnTouchEvent", parts[0]);
			assertEquals(actions[i], Integer.parseInt(parts[1]));
			assertTrue(Math.abs(Long.parseLong(parts[2]) - System.currentTimeMillis()) < 5000);
		}
	}
}
