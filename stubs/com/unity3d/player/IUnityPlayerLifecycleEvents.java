// Stand-in for Unity's player lifecycle callbacks, which the Unity engine provides; it has no members here.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents
{
}
