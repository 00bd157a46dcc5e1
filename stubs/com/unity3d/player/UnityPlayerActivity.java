// Stand-in for Unity's player activity, which the Unity engine provides: only the player field that subclasses set.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
	/**
	 * Never set here, unlike Unity's activity, which creates it in onCreate.
	 */
	protected UnityPlayer mUnityPlayer;
}
