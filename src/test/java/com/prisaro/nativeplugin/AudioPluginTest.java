/*
 * Plays sounds through the audio plugin and compares what reaches the shadowed AudioTrack with the
 * PCM body of the source WAV, taken from the test assets or from an expansion zip in the OBB
 * directory. The play helper hooks a write listener, calls playSound and joins the plugin's
 * thread, so assertions run only after playback ends.
 */
package com.prisaro.nativeplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioPluginTest
{
	/**
	 * Collects every buffer written during one test; JUnit makes a new instance per test, so
	 * nothing carries over between tests.
	 */
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private int channels;

	/** Plays a sound as Unity's scripts do and waits for the plugin's thread. */
	private void play(NativePluginActivity activity, String path) throws Exception
	{
		ShadowAudioTrack.addAudioDataListener((track, data, format) ->
		{
			written.write(data, 0, data.length);
			channels = track.getChannelCount();
		});
		new AudioPlugin(activity).playSound(path, 0.5f);
		waitForPlayback();
	}

	/**
	 * Joins only threads that are alive and named "AudioPlugin Thread" at the moment of the call;
	 * if there are none, it returns at once.
	 */
	static void waitForPlayback() throws InterruptedException
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("AudioPlugin Thread"))
				thread.join();
	}

	private static byte[] pcm(byte[] wav)
	{
		// Skips 44 bytes, the size of a canonical WAV header, which leaves the sample data that
		// the AudioTrack writes should match.
		return Arrays.copyOfRange(wav, 44, wav.length);
	}

	@Test
	public void playsMonoPcmFromTheAssets() throws Exception
	{
		play(NativePluginTest.launch(), "beep.wav");
		assertArrayEquals(pcm(Files.readAllBytes(Paths.get("src/test/assets/beep.wav"))), written.toByteArray());
		assertEquals(1, channels);
	}

	@Test
	public void playsASoundThatIsOnlyInTheExpansionFile() throws Exception
	{
		NativePluginActivity activity = NativePluginTest.launch();
		ShadowEnvironment.addExternalDir("sdcard");
		// The file is named main.<version>.<package>.obb with version 0, and the expected bytes
		// come from the zip's assets/tone.wav entry.
		Files.copy(Paths.get("src/test/expansion.zip"), new File(activity.getObbDir(), "main.0.com.prisaro.nativeplugin.obb").toPath());
		play(activity, "tone.wav");
		try (ZipFile zip = new ZipFile("src/test/expansion.zip"))
		{
			assertArrayEquals(pcm(zip.getInputStream(zip.getEntry("assets/tone.wav")).readAllBytes()), written.toByteArray());
		}
	}

	@Test
	public void aTrackThatCannotStartWritesNothing() throws Exception
	{
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		play(NativePluginTest.launch(), "beep.wav");
		assertEquals(0, written.size());
	}

	@Test
	public void aSoundThatIsNowhereEndsWithoutACrash() throws Exception
	{
		Throwable[] uncaught = new Throwable[1];
		// Records any exception that escapes the plugin's thread; the handler is cleared only
		// after play has joined that thread.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
		play(NativePluginTest.launch(), "missing.wav");
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(uncaught[0]);
	}
}
