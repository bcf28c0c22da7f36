package tn.phoenix.api.rpc.notifications;

import tn.phoenix.api.data.ActivitiesData;

/**
 * Socket message pushed to the user another user winked at, visited or asked for a photo: the new
 * activity as the activities list gives it, with the sender.
 */
public class NewActivityMessage extends ActivitiesData.Activity {
}
