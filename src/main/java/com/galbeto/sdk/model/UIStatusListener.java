/*
 * Single callback interface; implementers get the new visible-screen state.
 */
package com.galbeto.sdk.model;

/**
 * Told when the application gets a visible screen (true) or loses its last one (false).
 */
public interface UIStatusListener {

	void onUIStatusChange(boolean hasUI);
}
