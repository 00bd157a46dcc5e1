// Stand-in for Unity's player view, which the Unity engine provides: it takes touches and logs each
// message meant for the game's scripts under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events)
	{
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}

	/**
	 * Swallows each touch; Unity's player passes it to the engine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
