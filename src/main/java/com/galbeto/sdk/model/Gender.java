/*
 * The two gender values of a vCard, matched by name.
 */
package com.galbeto.sdk.model;

public enum Gender {
	MALE, FEMALE
}
