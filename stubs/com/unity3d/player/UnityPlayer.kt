// Stand-in for Unity's UnityPlayer (the engine is not here): a message to a game object is logged.
package com.unity3d.player

import android.util.Log

object UnityPlayer {
    @JvmStatic
    fun UnitySendMessage(gameObject: String, methodName: String, message: String) {
        Log.i("Unity", "UnitySendMessage $gameObject $methodName $message")
    }
}
