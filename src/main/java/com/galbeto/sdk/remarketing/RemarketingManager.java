/*
 * Caches one BannerListData per placement and hands it to containers. Login clears the cache and
 * requests every placement. An answer is stored only when it succeeded with a non-null list; every
 * container waiting for that placement is then bound and dropped from the waiting list. Logout
 * clears both the cache and the waiting containers, so those containers are never bound.
 */
package com.galbeto.sdk.remarketing;

import android.content.Context;

import com.galbeto.sdk.DatingApplication;
import com.galbeto.sdk.events.BusEventLogin;
import com.galbeto.sdk.events.BusEventLogout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tn.phoenix.api.actions.RemarketingBannersAction;
import tn.phoenix.api.data.BannerListData;

/**
 * Remarketing banners (other products) from the server, per placement. They are fetched for every
 * placement at login; a placement the server answers for is "present", and its banners are
 * "available" when the list is not empty. Containers asking before the answer are filled when it
 * comes.
 */
public class RemarketingManager {

	public enum RemarketingPlacement {
		SEARCH, VIEW_PROFILE, MENU, PROFILE;

		public String getName() {
			// Locale.US keeps the lowercasing independent of the device language; onServerAction
			// reverses it with toUpperCase under the same locale.
			return name().toLowerCase(Locale.US);
		}
	}

	private static final int SEARCH_BANNERS_INTERVAL = 10;

	private final DatingApplication application;
	private final Map<RemarketingPlacement, BannerListData> banners = new EnumMap<RemarketingPlacement, BannerListData>(RemarketingPlacement.class);
	/**
	 * Holds at most one pending list per placement; a list exists only while its answer is
	 * outstanding.
	 */
	private final Map<RemarketingPlacement, List<IRemarketingBannerContainer>> waitingContainers = new EnumMap<RemarketingPlacement, List<IRemarketingBannerContainer>>(RemarketingPlacement.class);

	public RemarketingManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
		application.getNetworkManager().registerServerAction(this, RemarketingBannersAction.class);
	}

	public void onEvent(BusEventLogin event) {
		// Waiting containers are kept, so any that asked before login are bound when these answers
		// arrive.
		banners.clear();
		for (RemarketingPlacement placement : RemarketingPlacement.values()) {
			application.getNetworkManager().sendAction(new RemarketingBannersAction(placement.getName()));
		}
	}

	public void onEvent(BusEventLogout event) {
		banners.clear();
		waitingContainers.clear();
	}

	private void onServerAction(RemarketingBannersAction action) {
		// valueOf throws IllegalArgumentException if the returned placement name matches no enum
		// constant.
		RemarketingPlacement placement = RemarketingPlacement.valueOf(action.getPlacement().toUpperCase(Locale.US));
		BannerListData data = action.isSuccess() ? action.getResponse().getData() : null;
		// A failed answer, or one with a null list, stores nothing, so the placement stays not
		// present and the next requestBanner sends a new request.
		if (data != null && data.getBannersList() != null) {
			banners.put(placement, data);
		}
		List<IRemarketingBannerContainer> containers = waitingContainers.remove(placement);
		if (containers != null) {
			for (IRemarketingBannerContainer container : containers) {
				// Bound with null when nothing was stored, which BannerImageView treats as no
				// banners.
				container.bindBannerData(banners.get(placement));
			}
		}
	}

	public int getSearchBannersInterval() {
		return SEARCH_BANNERS_INTERVAL;
	}

	public boolean isBannerPlacementPresent(RemarketingPlacement placement) {
		return banners.containsKey(placement);
	}

	public boolean isBannersAvailable(RemarketingPlacement placement) {
		// getBannersList is non-null here because onServerAction stores data only when its list is
		// non-null.
		return isBannerPlacementPresent(placement) && !banners.get(placement).getBannersList().isEmpty();
	}

	public boolean isSideMenuBannerAvailable() {
		return isBannersAvailable(RemarketingPlacement.MENU);
	}

	/**
	 * Fills the container with the placement's banners: at once when known, otherwise when the
	 * server answers (null data when it has none).
	 */
	public void requestBanner(IRemarketingBannerContainer container, RemarketingPlacement placement) {
		if (banners.containsKey(placement)) {
			container.bindBannerData(banners.get(placement));
			return;
		}
		List<IRemarketingBannerContainer> containers = waitingContainers.get(placement);
		if (containers == null) {
			containers = new ArrayList<IRemarketingBannerContainer>();
			waitingContainers.put(placement, containers);
			// Only the first container for a placement triggers a request; later ones join the
			// same list.
			application.getNetworkManager().sendAction(new RemarketingBannersAction(placement.getName()));
		}
		containers.add(container);
	}
}
