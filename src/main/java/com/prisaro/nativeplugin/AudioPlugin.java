/*
 * Plays 16-bit mono 44.1 kHz PCM sounds from WAV files by streaming their samples into a new
 * AudioTrack on a background thread for each call. The constructor prepares the format and
 * attributes on API 21+, and a reusable track builder on API 23+. BuildAudioTrack then picks the
 * builder, the Lollipop constructor or the legacy stream constructor to match. playSound opens the
 * sound from bundled assets or the APK expansion zip, skips the header, and copies 128-byte chunks
 * into the track. It then stops and releases the track.
 */
package com.prisaro.nativeplugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AudioPlugin
{
	public final Activity activity;
    /**
     * Size of each read chunk, and the buffer size each track requests on API 21+; older devices
     * use minBufferSize instead.
     */
    private final int BUFFER_SIZE = 128;
    /**
     * Every file is read as raw samples after this fixed number of header bytes.
     */
    private final int WAV_HEADER_SIZE = 44;
    private final int SAMPLE_RATE = 44100;
    /**
     * Used only by the pre-Lollipop constructor path.
     */
    private int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    /**
     * This field and audioAttributes are set only on API 21+, and trackBuilder only on API 23+;
     * otherwise they stay null.
     */
    private AudioFormat audioFormat;
    private AudioAttributes audioAttributes;
    private AudioTrack.Builder trackBuilder;

    public AudioPlugin(Activity activity)
    {
        this.activity = activity;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			audioFormat = new AudioFormat.Builder()
				.setSampleRate(SAMPLE_RATE)
				.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
				.build();
			AudioAttributes.Builder audioAttributesBuilder	= new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
		// The low-latency flag is requested only on API 24 and 25.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
            audioAttributesBuilder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            
            audioAttributes = audioAttributesBuilder.build();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				trackBuilder = new AudioTrack.Builder()
					.setAudioAttributes(audioAttributes)
					.setAudioFormat(audioFormat)
					.setBufferSizeInBytes(BUFFER_SIZE)
					.setTransferMode(AudioTrack.MODE_STREAM);

				// On API 26+ the builder also requests the low-latency performance mode.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
			}
		}

    }

    public void playSound(final String path)
    {
		// Full volume.
		playSound(path, 1.0f);
    }
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AudioTrack BuildAudioTrack()
	{
		AudioTrack audioTrack;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// Each build() call on the shared builder yields a new track with the same
				// settings.
				audioTrack = trackBuilder.build();
			}
			else
			{
				// API 21 and 22 path; the track gets a newly generated audio session.
				audioTrack = new AudioTrack(audioAttributes, audioFormat, BUFFER_SIZE, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
			}
		}
		else
		{
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		}

		return audioTrack;
	}

	@SuppressWarnings("deprecation")
    public void playSound(final String soundPath, final float volume)
    {
        // Each call gets its own thread and track, so sounds can overlap and the caller never
        // waits on blocking writes.
        new Thread(new Runnable()
		{
            @Override
            public void run()
			{
				AudioTrack audioTrack = BuildAudioTrack();
				// setVolume exists from API 21; older devices use the deprecated stereo call,
				// hence the suppressed warning.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					audioTrack.setVolume(volume);
				}
				else
				{
					audioTrack.setStereoVolume(volume,volume);
				}
				try
				{
					audioTrack.play();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					audioTrack.release();
					return;
				}
				byte[] audio = new byte[BUFFER_SIZE];
                InputStream audioStream = null;
                try
				{

					try
					{
						audioStream = activity.getAssets().open(soundPath);
					}
					catch (FileNotFoundException e)
					{
						// Fall back to the APK expansion file when the sound is not in the bundled assets
						try
						{
							PackageInfo package_info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

							int version = package_info.versionCode;
							// Main expansion file for the app's current versionCode, with patch
							// version 0.
							ZipResourceFile apk_expansion = APKExpansionSupport.getAPKExpansionZipFile(activity, version, 0);

							audioStream = apk_expansion.getInputStream("assets/" + soundPath);
						}
						catch (PackageManager.NameNotFoundException ee)
						{
							ee.printStackTrace();
						}
					}
					// audioStream stays null if the package lookup failed or the file is missing
					// from the expansion zip; that is reported like a missing asset.
					if (audioStream == null)
						throw new FileNotFoundException(soundPath);
					audioStream.skip(WAV_HEADER_SIZE);

					int readed;
					do
					{
						// Example: a 300-byte sample payload gives writes of 128, 128 and 44
						// bytes, then -1 ends the loop.
						readed = audioStream.read(audio);
						if (readed == -1)
							break;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							// WRITE_BLOCKING waits until every byte is queued, which paces the
							// loop to playback.
							audioTrack.write(audio, 0, readed, AudioTrack.WRITE_BLOCKING);
						}
						else
						{
							audioTrack.write(audio, 0, readed);
						}
					}
					while (readed != -1);

                    audioStream.close();
                }
				catch (IOException e)
				{
                    e.printStackTrace();
                }
				// Runs after normal completion or a caught IOException, so the track is freed in
				// both cases.
				audioTrack.stop();
				audioTrack.release();
            }}, "AudioPlugin Thread").start();
    }
}
