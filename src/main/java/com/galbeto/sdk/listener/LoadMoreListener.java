/*
 * A single-method callback; implementers supply loadMore, which takes and returns nothing.
 */
package com.galbeto.sdk.listener;

public interface LoadMoreListener {

	void loadMore();
}
