/*
 * Activity base in which each lifecycle callback is final: it calls super first, then the matching
 * overridable hook. Subclasses can add behaviour without being able to skip the framework call. On
 * post-create, the controller gets the intent's URI and opens the document.
 */
package com.almetix.iapppdf.emdev.ui;

import android.app.Activity;
import android.os.Bundle;

import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

/**
 * Activity base of the viewer: makes the controller, hands the lifecycle to the *Impl hooks and
 * opens the intent's document once the activity is created.
 */
public abstract class AbstractActionActivity<A extends Activity, C extends ViewerActivityController> extends Activity {
	private C controller;

	protected AbstractActionActivity(boolean shouldBeTaskRoot, int... menuIds) {
	}

	public C getController() {
		return controller;
	}

	protected abstract C createController();

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is created before onCreateImpl, so subclass code in that hook can already
		// use getController().
		controller = createController();
		onCreateImpl(savedInstanceState);
	}

	protected void onCreateImpl(Bundle savedInstanceState) {
	}

	@Override
	protected final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onPostCreateImpl(savedInstanceState);
	}

	protected void onPostCreateImpl(Bundle savedInstanceState) {
		// The URI must reach the controller before startDecoding, which reads it; the empty string
		// is passed as the password.
		controller.afterCreate(this, getIntent().getData());
		controller.startDecoding("");
	}

	@Override
	protected final void onStart() {
		super.onStart();
		onStartImpl();
	}

	protected void onStartImpl() {
	}

	@Override
	protected final void onResume() {
		super.onResume();
		onResumeImpl();
	}

	protected void onResumeImpl() {
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// isFinishing() tells the hook whether the activity is closing for good rather than only
		// leaving the screen.
		onPauseImpl(isFinishing());
	}

	protected void onPauseImpl(boolean finishing) {
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// The same finishing flag reaches the hook as clearCache.
		onDestroyImpl(isFinishing());
	}

	protected void onDestroyImpl(boolean clearCache) {
	}
}
