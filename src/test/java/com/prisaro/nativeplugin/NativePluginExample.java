/*
 * Drives the plug-in from system properties. It sends each tap as a down-up pair to the activity's
 * content view and can install an expansion zip as the main OBB file. It then plays each listed
 * sound in order, waiting for each one to finish. Log output goes to stdout, and every AudioTrack
 * write prints its size and channel count.
 */
package com.prisaro.nativeplugin;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part around the plug-in (Android's input, the store's expansion file,
 * Unity's C# calls) and prints what reaches the game and the audio tracks.
 * mvn -q test -Dtest=NativePluginExample -Dtaps=x:y,x:y -Dsounds=path[:volume],... [-Dobb=expansion.zip]
 */
@RunWith(RobolectricTestRunner.class)
public class NativePluginExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		ShadowEnvironment.addExternalDir("sdcard");
		ShadowAudioTrack.addAudioDataListener((track, data, format) ->
			System.out.println("AudioTrack write: " + data.length + " bytes, " + track.getChannelCount() + " channel(s)"));
		NativePluginActivity activity = NativePluginTest.launch();
		View view = NativePluginTest.contentView(activity);
		// An unset or empty property splits into one empty string, which the isEmpty check skips;
		// each tap is written as x:y, such as 120:300.
		for (String tap : System.getProperty("taps", "").split(","))
		{
			if (tap.isEmpty())
				continue;
			String[] xy = tap.split(":");
			// DOWN and UP share one down time, so together they form a single gesture.
			long down = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
				view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
		}
		if (System.getProperty("obb") != null)
		{
			String name = activity.getPackageName();
			// The versionCode fills in the main.<version>.<package>.obb name; Files.copy fails if
			// that file already exists.
			int version = activity.getPackageManager().getPackageInfo(name, 0).versionCode;
			Files.copy(Paths.get(System.getProperty("obb")), new File(activity.getObbDir(), "main." + version + "." + name + ".obb").toPath());
		}
		AudioPlugin plugin = new AudioPlugin(activity);
		for (String sound : System.getProperty("sounds", "").split(","))
		{
			if (sound.isEmpty())
				continue;
			System.out.println("playSound " + sound);
			// "beep.wav:0.8" gives playSound("beep.wav", 0.8f); without a volume, the one-argument
			// overload is used.
			String[] args = sound.split(":");
			if (args.length > 1)
				plugin.playSound(args[0], Float.parseFloat(args[1]));
			else
				plugin.playSound(args[0]);
			AudioPluginTest.waitForPlayback();
		}
	}
}
