/*
 * Carries a TutorialManager.TutorialType fixed at construction, so subscribers can tell which
 * tutorial the event concerns.
 */
package com.galbeto.sdk.events.tutorial;

import com.galbeto.sdk.manager.TutorialManager;

public class BusEventHideTutorialViewFinished {

	private final TutorialManager.TutorialType tutorialType;

	public BusEventHideTutorialViewFinished(TutorialManager.TutorialType tutorialType) {
		this.tutorialType = tutorialType;
	}

	public TutorialManager.TutorialType getTutorialType() {
		return tutorialType;
	}
}
