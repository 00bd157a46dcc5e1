/*
 * Unity player view that reports touches to Unity. Construction sends an empty OnTouchEvent
 * message to InputDispatcher. Each real event sends its action code and wall-clock time to
 * InputController before normal handling.
 */
package com.prisaro.nativeplugin;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class TouchPlugin extends UnityPlayer
{

	public TouchPlugin(Context context) {
		super(context);
		onTouchEvent(null);
	}

	public TouchPlugin(Context context,
			IUnityPlayerLifecycleEvents backend) {
		super(context, backend);
		onTouchEvent(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
        if (null == event)
        {
            UnitySendMessage("InputDispatcher", "OnTouchEvent", "");			
        	return false;
        }
        // Event time converted from uptime to wall-clock milliseconds
        long msTicks =   System.currentTimeMillis() - (SystemClock.uptimeMillis()-event.getEventTime());
        UnitySendMessage("InputController", "OnTouchEvent", event.getAction()+" "+msTicks);
		return super.onTouchEvent(event);
	}

}
