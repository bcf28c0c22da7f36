/*
 * Shows a payment URL, taken from the arguments, in a WebView built in code. It reports loading
 * through the application's event bus: a show-progress event when a fresh load starts, and a
 * hide-progress event when a page finishes or the view goes away. The WebView's history is saved
 * into the fragment's instance state and restored from it, so a recreated fragment reopens its
 * page instead of loading the URL again.
 */
package com.galbeto.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbeto.sdk.R;
import com.galbeto.sdk.events.BusEventChangeProgressVisibility;

/**
 * The payment web page of the server, opened inside the app. Back goes back in the page history
 * first.
 */
public class PaymentFragmentWeb extends BaseContentFragment {

	public enum InvocationPlace {
		OTHER
	}

	/**
	 * Argument key: newInstance stores the URL under it and getUrl reads it back.
	 */
	private static final String EXTRA_URL = "payment_url";

	/**
	 * Created anew in each onCreateView. onSaveInstanceState and onBackPressed check it for null
	 * because they can run when no view has been built.
	 */
	private WebView webView;

	public static PaymentFragmentWeb newInstance(String url) {
		PaymentFragmentWeb fragment = new PaymentFragmentWeb();
		Bundle extras = new Bundle();
		extras.putString(EXTRA_URL, url);
		fragment.setArguments(extras);
		return fragment;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code, not inflated from a layout, so its id is set here by hand.
		webView = new WebView(getActivity());
		webView.setId(R.id.payment_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// A page load can finish after the fragment has been removed; this check keeps a
				// detached fragment from posting the event.
				if (isAdded()) {
					getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
				}
			}
		});
		// A restored history reopens the last page without loading getUrl() again. Only a fresh
		// start shows the progress indicator, which onPageFinished or onDestroyView later hides.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI());
			webView.loadUrl(getUrl());
		}
		return webView;
	}

	public String getUrl() {
		// Relies on the fragment coming from newInstance; without arguments, getArguments()
		// returns null.
		return getArguments().getString(EXTRA_URL);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		// Hidden every time, so a load still running when the view goes away does not leave the
		// indicator showing.
		getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress());
		// The page may have changed what the member paid for: the gates follow the zones.
		getApplication().getNetworkManager().requestPaymentZones();
		super.onDestroyView();
	}

	@Override
	public boolean onBackPressed() {
		// Back walks the page history first and returns true to consume the press. Only on the
		// first page does the base class handle it.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public String getTitle() {
		return getString(R.string.payment_title);
	}

	@Override
	public int getActionBarTitleView() {
		return R.layout.action_bar_title_without_menu;
	}
}
