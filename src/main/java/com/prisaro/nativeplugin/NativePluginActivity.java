/*
 * Swaps the player built by the base activity for a TouchPlugin, which forwards touches to Unity
 * scripts, then shows it and gives it focus.
 */
package com.prisaro.nativeplugin;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class NativePluginActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// create your own overrided UnityPlayer
		mUnityPlayer = new TouchPlugin(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
