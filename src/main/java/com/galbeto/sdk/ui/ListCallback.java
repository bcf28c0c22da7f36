/*
 * Lets a paged list ask its parent to load more items.
 */
package com.galbeto.sdk.ui;

/**
 * Implemented by the parent of a paged list: told when the user scrolled to the end of the loaded items.
 */
public interface ListCallback<T> {

	void onListEnded();
}
