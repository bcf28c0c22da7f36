/*
 * Keeps the current user and a map of other users by id, all built from server Profile objects by
 * convertUser, which also registers each non-current user in that map. The current user's Profile
 * is saved as JSON in its own preferences file and re-applied in the constructor, with its split
 * list and the profile field dictionaries. Others read users through findUserById and hear of
 * other profiles through registered listeners. clear undoes it all.
 */
package com.galbeto.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.model.Gender;
import com.galbeto.sdk.model.MyLikedUser;
import com.galbeto.sdk.model.ProfileProperty;
import com.galbeto.sdk.model.SmsChatDataParcelable;
import com.galbeto.sdk.model.User;
import com.galbeto.sdk.model.VCard;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.data.LikeOrNotUser;
import tn.phoenix.api.data.MyLikesData;
import tn.phoenix.api.data.Photo;
import tn.phoenix.api.data.Profile;
import tn.phoenix.api.data.Property;
import tn.phoenix.api.data.SplitType;

/**
 * The current user (kept on the device, so a restarted app that is still logged in has it at once)
 * and the other users met so far, all made from the server's Profile in convertUser.
 */
public class UserManager {

	public interface UserInfoReceiveListener {
		void vCardReceived(User user);
	}

	private static final String PREFERENCES = "dating_user";
	private static final String CURRENT_PROFILE = "current_profile";

	private final DatingApplication application;
	private final SharedPreferences preferences;
	private final Gson gson = GsonConfig.createGson();
	private User currentUser;
	/**
	 * Never null: it becomes an empty list when a profile has no splits, and on clear.
	 */
	private List<SplitType> currentUserSplits = new ArrayList<SplitType>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final List<UserInfoReceiveListener> userInfoListeners = new ArrayList<UserInfoReceiveListener>();
	/**
	 * Held in memory only, apart from the offset PreferenceManager stores.
	 */
	private int likeOrNotOffset;

	public UserManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String saved = preferences.getString(CURRENT_PROFILE, null);
		if (saved != null) {
			// Skips setCurrentUser's paid-flag and save steps, so a restart restores the profile
			// exactly as last stored.
			applyCurrentProfile(gson.fromJson(saved, Profile.class));
		}
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public String getCurrentUserId() {
		return currentUser == null ? null : currentUser.getId();
	}

	/**
	 * The own profile arrived. The paid flag stays as PaymentManager set it for the same user.
	 */
	public void setCurrentUser(Profile profile) {
		User previous = currentUser;
		applyCurrentProfile(profile);
		// The previous paid flag wins only when the id is unchanged. A different user keeps the
		// flag from its own profile.
		if (previous != null && previous.getId().equals(currentUser.getId())) {
			currentUser.getVCard().setPaid(previous.getVCard().isPaid());
		}
		// Saved only after applying, so a profile that throws during conversion is never
		// persisted.
		preferences.edit().putString(CURRENT_PROFILE, gson.toJson(profile)).apply();
	}

	private void applyCurrentProfile(Profile profile) {
		// Dictionary values are replaced only when the profile carries them; otherwise the earlier
		// ones stay.
		if (profile.getDictionaries() != null && profile.getDictionaries().getFields() != null) {
			ProfileProperty.setValues(profile.getDictionaries().getFields());
		}
		currentUserSplits = profile.getSplits() != null ? profile.getSplits() : new ArrayList<SplitType>();
		currentUser = convertUser(profile);
		// convertUser compares against the old currentUser, so a new or different own user lands
		// in users. Removing it keeps the current user out of the map of others.
		users.remove(currentUser.getId());
	}

	public boolean isCurrentUser(User user) {
		return user != null && currentUser != null && currentUser.getId().equals(user.getId());
	}

	public boolean isCurrentUserForSplit(SplitType splitType) {
		return currentUserSplits.contains(splitType);
	}

	public User findUserById(String id) {
		if (currentUser != null && currentUser.getId().equals(id)) {
			return currentUser;
		}
		return users.get(id);
	}

	/**
	 * Keeps a user met elsewhere (e.g. from a notification) for findUserById; a known user with a
	 * vCard is not replaced by one without.
	 */
	public void addUser(User user) {
		// A user with a vCard always replaces the stored one; one without only fills an empty
		// slot. A bare User "7" after a full User "7" is ignored, while the reverse order replaces
		// it.
		if (user != null && !isCurrentUser(user) && (user.getVCard() != null || !users.containsKey(user.getId()))) {
			users.put(user.getId(), user);
		}
	}

	/**
	 * Another user's profile arrived: it is kept and the listeners are told.
	 */
	public void onUserInfoReceived(Profile profile) {
		User user = convertUser(profile);
		// Iterates over a copy, so a listener may add or remove listeners inside its callback.
		for (UserInfoReceiveListener listener : new ArrayList<UserInfoReceiveListener>(userInfoListeners)) {
			listener.vCardReceived(user);
		}
	}

	public void addUserInfoListener(UserInfoReceiveListener listener) {
		if (!userInfoListeners.contains(listener)) {
			userInfoListeners.add(listener);
		}
	}

	public void removeUserInfoListener(UserInfoReceiveListener listener) {
		userInfoListeners.remove(listener);
	}

	/**
	 * Makes a User of a server profile and keeps it (other users) for findUserById.
	 */
	public User convertUser(Profile profile) {
		// A fresh User on every call, so a user met before is replaced in the map, not updated in
		// place.
		User user = new User(profile.getId());
		VCard vCard = new VCard();
		vCard.setScreenName(profile.getScreenName());
		vCard.setAge(profile.getAge());
		vCard.setBirthday(profile.getBirthday());
		vCard.setGender(convertGender(profile.getGender()));
		vCard.setTargetGender(convertGender(profile.getTargetGender()));
		vCard.setCity(profile.getCity());
		vCard.setCountry(profile.getCountry());
		vCard.setCountryCode(profile.getCountryCode());
		vCard.setLocationString(profile.getLocationString());
		vCard.setLatitude(profile.getLatitude());
		vCard.setLongitude(profile.getLongitude());
		vCard.setDistance(profile.getDistance());
		vCard.setDescription(profile.getDescription());
		vCard.setPhoto(profile.getPhoto());
		vCard.setPhotoCount(profile.getPhotoCount());
		vCard.setPaid(profile.isPaid());
		vCard.setOnline(profile.isOnline());
		vCard.setRecentlyOnline(profile.isRecentlyOnline());
		vCard.setNew(profile.isNew());
		vCard.setHot(profile.isHot());
		vCard.setFreeToCommunicate(profile.isFreeToCommunicate());
		vCard.setVipInSearch(profile.isVipInSearch());
		vCard.setTrusted(profile.isTrusted());
		vCard.setCommunicationAllowed(profile.isCommunicationAllowed());
		vCard.setFavorite(profile.isFavorite());
		vCard.setWinked(profile.isWinked());
		vCard.setLookingFor(profile.getLookingFor());
		vCard.setSafeModeSettings(profile.getSafeModeSettings());
		if (profile.getSmsChatData() != null) {
			vCard.setSmsChatDataParcelable(new SmsChatDataParcelable(profile.getSmsChatData().isSmsChatAvailable(),
					profile.getSmsChatData().isOneClickAvailable()));
		}
		for (ProfileProperty.PropertyType type : ProfileProperty.PropertyType.values()) {
			// Every PropertyType needs a Profile field with the derived name, or readProfileField
			// throws.
			vCard.setProperty(type, (Property) readProfileField(profile, propertyName(type)));
		}
		user.setVCard(vCard);
		List<Photo> photos = profile.getPhotos();
		// With no photo list, the main photo alone becomes the list. With neither, the entries
		// stay null.
		if (photos == null && profile.getPhoto() != null) {
			photos = new ArrayList<Photo>();
			photos.add(profile.getPhoto());
		}
		user.setPhotoEntries(photos);
		if (!isCurrentUser(user)) {
			users.put(user.getId(), user);
		}
		return user;
	}

	private static Gender convertGender(tn.phoenix.api.data.Gender gender) {
		// Maps by constant name, so each API gender needs a same-named constant here, or valueOf
		// throws IllegalArgumentException.
		return gender == null ? null : Gender.valueOf(gender.name());
	}

	/**
	 * ABOUT_HAIR_COLOR is the profile field "hairColor".
	 */
	private static String propertyName(ProfileProperty.PropertyType type) {
		// The first six characters are dropped as "ABOUT_" without checking them. The first word
		// stays lower case and each later word is capitalised.
		String[] words = type.name().substring("ABOUT_".length()).toLowerCase().split("_");
		StringBuilder name = new StringBuilder(words[0]);
		for (int i = 1; i < words.length; i++) {
			name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
		}
		return name.toString();
	}

	private static Object readProfileField(Profile profile, String name) {
		try {
			// getDeclaredField looks at Profile itself, so a subclass instance such as
			// LikeOrNotUser still resolves the field there. setAccessible reaches private fields.
			Field field = Profile.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(profile);
		} catch (NoSuchFieldException e) {
			// Rethrown unchecked, so convertUser's callers handle no checked exceptions.
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The editable own profile fields of a vCard as the server names them: the description and
	 * each dictionary property's id.
	 */
	public Map<String, String> getProfileFields(VCard vCard) {
		// A linked map keeps description first, then the properties in enum order.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("description", vCard.getDescription());
		for (ProfileProperty.PropertyType type : ProfileProperty.PropertyType.values()) {
			Property property = vCard.getProperty(type);
			if (property != null) {
				// A value loaded from the server holds its title as id; the dictionary gives the id.
				String id = property.getId();
				for (Property value : ProfileProperty.getValues(type)) {
					// Every entry is checked and the last title match wins; with no match the
					// stored id goes out unchanged. A stored id "Tall" with an entry titled "Tall"
					// whose id is "2" sends "2".
					id = value.getTitle().equals(property.getId()) ? value.getId() : id;
				}
				fields.put(propertyName(type), id);
			}
		}
		return fields;
	}

	public List<MyLikedUser> convertMyLikedUsers(List<MyLikesData.LikedUser> likedUsers) {
		List<MyLikedUser> result = new ArrayList<MyLikedUser>();
		for (MyLikesData.LikedUser likedUser : likedUsers) {
			// An entry without a user yields a MyLikedUser with a null user rather than being
			// skipped.
			User user = likedUser.getUser() == null ? null : convertUser(likedUser.getUser());
			result.add(new MyLikedUser(user, new Date(likedUser.getTime())));
		}
		return result;
	}

	public User convertLikeOrNotUser(LikeOrNotUser likeOrNotUser) {
		return convertUser(likeOrNotUser);
	}

	public int getCurrentLikeOrNotOffset() {
		return likeOrNotOffset;
	}

	public void setCurrentLikeOrNotOffset(int offset) {
		likeOrNotOffset = offset;
	}

	/**
	 * Drops the cached images of the own main photo, so a changed main photo is loaded anew.
	 */
	public void clearUserMainPhotoCache() {
		// Only the current main photo's three URLs are dropped; removeFromCache skips null ones.
		if (currentUser != null && currentUser.getVCard().getPhoto() != null) {
			Photo photo = currentUser.getVCard().getPhoto();
			ResourceManager resourceManager = application.getResourceManager();
			resourceManager.removeFromCache(photo.getAvatarUrl());
			resourceManager.removeFromCache(photo.getPreviewUrl());
			resourceManager.removeFromCache(photo.getFullSizeUrl());
		}
	}

	/**
	 * Forgets the current user and everything met (logout).
	 */
	public void clear() {
		currentUser = null;
		currentUserSplits = new ArrayList<SplitType>();
		users.clear();
		likeOrNotOffset = 0;
		// With the saved profile removed, the next start has no current user. Listeners and
		// dictionary values stay.
		preferences.edit().remove(CURRENT_PROFILE).apply();
	}
}
