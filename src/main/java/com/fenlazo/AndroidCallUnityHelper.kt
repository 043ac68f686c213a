package com.fenlazo

import com.unity3d.player.UnityPlayer

/**
 * Sends a message to the Unity game object and method set by setCallParams.
 */
object AndroidCallUnityHelper {
    private var gameObject = ""
    private var methodName = ""

    fun setCallParams(gameObject: String, methodName: String) {
        this.gameObject = gameObject
        this.methodName = methodName
    }

    fun invokeMethod(message: String) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message)
    }
}
