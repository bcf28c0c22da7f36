/*
 * Preloads user photos just ahead of the scroll direction of a list, and cancels loads that drift
 * out of range. onScroll works out the direction from how the first visible position changes. When
 * the direction flips, it cancels loads far from the visible rows, and it then queues a new window
 * of positions. indexUrlMap records which list position started each successful load, so that
 * range cancellation can find the URLs again.
 */
package com.galbeto.sdk.util.images;

import android.text.TextUtils;

import com.galbeto.sdk.model.User;
import com.galbeto.sdk.util.Debug;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchImagePreloader extends BaseImagePreloader {
	private final String TAG = "SearchImagePreloader";
	private final int DIRECTION_FORWARD = 0;
	private final int DIRECTION_BACKWARD = 1;
	
	/**
	 * STOP_PRELOAD_OFFSET is the margin kept around visible rows when the direction flips, and
	 * START_PRELOAD_OFFSET is how many rows ahead get preloaded.
	 */
	private int STOP_PRELOAD_OFFSET = 1;
	private int START_PRELOAD_OFFSET = 5;
	
	private int lastDirection = DIRECTION_FORWARD;
	private int lastFirstVisible;
	private List<User> users;
	private LinkedTreeMap<Integer, String> indexUrlMap = new LinkedTreeMap<Integer, String>();
	
	/**
	 * A new list makes the old position-to-URL mapping meaningless, so it is cleared; any loads
	 * already started remain in the base class.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
		indexUrlMap.clear();
	}
	
	public void onScroll(int firstVisibleItem, int lastVisibleItem) {
		if (users != null && !users.isEmpty()) {
			int currentDirection = lastDirection;
			// An unchanged first position keeps the previous direction.
			if (firstVisibleItem > lastFirstVisible) {
				currentDirection = DIRECTION_FORWARD;
			} else if (firstVisibleItem < lastFirstVisible) {
				currentDirection = DIRECTION_BACKWARD;
			}
			
			if (currentDirection != lastDirection) {
				stopOffsetPreloading(firstVisibleItem, lastVisibleItem);
			}
			
			lastDirection = currentDirection;
			
			// Preloading runs only when the first visible row moved, so repeated callbacks for the
			// same position do nothing.
			if (firstVisibleItem != lastFirstVisible) {
				preloadNextUrls(firstVisibleItem, lastVisibleItem);
			}
			
			lastFirstVisible = firstVisibleItem;
		}
	}

	/**
	 * Forward, with last visible 10 and offset 5, the window is 11..15; backward, with first
	 * visible 3, it is -2..2, which clamps to 0..2.
	 */
	private void preloadNextUrls(int firstVisiblePosition, int lastVisiblePosition) {
		int startIndex = 0;
		int endIndex = 0;
		switch (lastDirection) {
		case DIRECTION_FORWARD:
			startIndex = lastVisiblePosition + 1;
			endIndex = lastVisiblePosition + START_PRELOAD_OFFSET;
			break;
		case DIRECTION_BACKWARD:
			startIndex = firstVisiblePosition - START_PRELOAD_OFFSET;
			endIndex = firstVisiblePosition - 1;
			break;
		}
		
		startIndex = Math.max(startIndex, 0);
		endIndex = Math.max(endIndex, 0);
		endIndex = Math.min(endIndex, users.size() - 1);
		// When the window runs past the list end, start is pulled down to end; for example, last
		// visible 12 of 13 users gives 13..17, which clamps to 12..12.
		startIndex = Math.min(startIndex, endIndex);
		
		Debug.logD(TAG, "preloadNextUrls firstVisiblePosition=" + firstVisiblePosition + 
				" startIndex = " + startIndex + " endIndex = " + endIndex);
		
		cancelPreloadingsOutOfRange(startIndex, endIndex);
		
		for (int i = startIndex; i <= endIndex; i++) {
			User user = users.get(i);
			// Users without a photo are skipped; the avatar URL is preferred, and the full-size
			// URL is used when the avatar URL is empty.
			if (user.getVCard().getPhoto() == null) {
				continue;
			}
			String url = user.getVCard().getPhoto().getAvatarUrl();
			if (TextUtils.isEmpty(url)) {
				url = user.getVCard().getPhoto().getFullSizeUrl();
			}
			if (!preloadingImages.containsKey(url)) {
				loadUrl(i, url);
			}
		}
	}
	
	/**
	 * The position is recorded only when the base class accepts the load, so only started loads
	 * can be cancelled by range.
	 */
	private void loadUrl(int index, String url) {
		if (super.loadUrl(url)) {
			indexUrlMap.put(index, url);
			Debug.logD(TAG, "loadUrl index=" + index);
		}
	}
	
	private void stopOffsetPreloading(int firstVisiblePosition, int lastVisiblePosition) {
		Debug.logD(TAG, "stopOffsetPreloading");
		cancelPreloadingsOutOfRange(firstVisiblePosition - STOP_PRELOAD_OFFSET, 
				lastVisiblePosition + STOP_PRELOAD_OFFSET);
	}
	
	private void cancelPreloadingsOutOfRange(int startRange, int endRange) {
		Iterator<Map.Entry<Integer, String>> iterator = indexUrlMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> next = iterator.next();
			int key = next.getKey();
			// Entries are removed through the iterator so the map can be changed during the walk.
			if (key < startRange || key > endRange) {
				cancelPreloading(next.getValue());
				iterator.remove();
			}
		}
	}
	
	public void setStartPreloadOffset(int offset) {
		this.START_PRELOAD_OFFSET = offset;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}
	@Override
	public void stopAllPreloads() {
		super.stopAllPreloads();
		indexUrlMap.clear();
	}
}
