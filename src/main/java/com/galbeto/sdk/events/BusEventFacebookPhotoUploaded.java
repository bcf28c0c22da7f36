/*
 * Has no state; posting it just signals subscribers of this type.
 */
package com.galbeto.sdk.events;

public class BusEventFacebookPhotoUploaded {
}
