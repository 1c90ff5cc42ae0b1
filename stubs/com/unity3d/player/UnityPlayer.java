// Stand-in for Unity's player: only the members the plug-in uses.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	// Unity hands the message to methodName of gameObject; here it is logged under the tag "Unity".
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.d("Unity", gameObject + " " + methodName + " " + message);
	}
}
