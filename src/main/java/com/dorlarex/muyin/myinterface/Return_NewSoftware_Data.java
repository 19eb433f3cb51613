package com.dorlarex.muyin.myinterface;

/**
 * Listener handed to engien.Request_NewSoftware by the settings screen. The version check
 * answers on its own (it opens UpdateEditionActivity or shows the "already latest" toast), so
 * the listener carries no callback.
 */
public interface Return_NewSoftware_Data {
}
