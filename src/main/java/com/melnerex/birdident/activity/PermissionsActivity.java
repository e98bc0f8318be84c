/*
 * Walks the user through a pager of permission pages, one per permission that was denied at start,
 * and finishes when none are missing. Grants show up either as a local broadcast or when the
 * activity resumes; both re-run updateUi, which shows the done state or the Next button. The
 * "PERMISSION_OVERLAY" entry is tested with Settings.canDrawOverlays instead of the normal
 * permission check. The list of pages survives recreation through the saved instance state.
 */
package com.melnerex.birdident.activity;

import adapters.PermissionPagerAdapter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.birdlist.PermissionFragment;
import app.permission.PermissionChecker;
import app.permission.PermissionNames;
import app.permission.PermissionRequester;

import com.melnerex.birdident.R;

import java.util.ArrayList;

public class PermissionsActivity extends AppCompatActivity implements View.OnClickListener {
	private PermissionPagerAdapter pagerAdapter;
	/**
	 * Permission names in page order. The list only grows: granted entries stay, and newly denied
	 * ones are added in onResume.
	 */
	private ArrayList<String> permissions;
	private ViewPager viewPager;
	private Button nextButton;
	private ImageView doneImage;

	// Listens for permission-granted broadcasts.
	private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a grant, the pager jumps to the first page whose permission is still missing.
			updateUi();
			Integer missingItem = findFirstMissingPermission();
			if (missingItem != null) {
				viewPager.setCurrentItem(missingItem);
			}
		}
	};

	private void bindViews() {
		viewPager = findViewById(R.id.viewPager);
		nextButton = findViewById(R.id.btnNextFinish);
		doneImage = findViewById(R.id.wellDone);
	}

	private void updateNextButton() {
		final int position = viewPager.getCurrentItem();
		// Next is shown only once the current page's permission is granted, so the user cannot
		// skip ahead.
		nextButton.setVisibility(isPermissionGranted(permissions.get(position)) ? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * Returns the index of the first missing permission in list order, or null when all are
	 * granted. Overlay permission counts as missing only on Android 6 or later.
	 */
	@TargetApi(23)
	private Integer findFirstMissingPermission() {
		for (int i = 0; i < permissions.size(); i++) {
			final String p = permissions.get(i);
			// The overlay permission is a special settings grant, not a runtime permission.
			if (p.equals("PERMISSION_OVERLAY")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
					return i;

				continue;
			}
			if (!PermissionChecker.isPermissionGranted(this, PermissionNames.fromName(p)))
				return i;
		}
		return null;
	}
	@TargetApi(23)
	private boolean isPermissionGranted(final String permission) {
		if (permission.equals("PERMISSION_OVERLAY")) {
			// Below Android 6 the overlay permission is treated as granted.
			return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
					(Settings.canDrawOverlays(getApplicationContext()));
		}
		return PermissionChecker.isPermissionGranted(this, PermissionNames.fromName(permission));
	}

	private void setupPager() {
		nextButton.setOnClickListener(this);
		pagerAdapter = new PermissionPagerAdapter(permissions, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
				// Neighbouring pages get the scroll offset and the current page gets the rest; at
				// an offset of 0.3 the current page receives 0.7.
				if (pagerAdapter.fragments.get(position - 1) instanceof PermissionFragment)
					((PermissionFragment) pagerAdapter.fragments.get(position - 1)).applyProgress(offset);
				if (pagerAdapter.fragments.get(position + 1) instanceof PermissionFragment)
					((PermissionFragment) pagerAdapter.fragments.get(position + 1)).applyProgress(offset);
				if (pagerAdapter.fragments.get(position) instanceof PermissionFragment)
					((PermissionFragment) pagerAdapter.fragments.get(position)).applyProgress(1 - offset);
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				updateUi();
			}
		});
		// The transformer only resets every page to no hardware layer.
		viewPager.setPageTransformer(false, (view, position) -> {
			resetPageLayer(view, position);
		});
	}
	private static void resetPageLayer(@NonNull View view, float position) {
		view.setLayerType(View.LAYER_TYPE_NONE, null);
	}
	/**
	 * With nothing missing, the pager is hidden, the done image is shown and the button reads
	 * Done. Otherwise the button reads Next, and its visibility follows the current page.
	 */
	private void updateUi() {
		if (findFirstMissingPermission() == null) {
			viewPager.setVisibility(View.INVISIBLE);
			doneImage.setVisibility(View.VISIBLE);
			nextButton.setText(R.string.done);
		} else {
			nextButton.setText(R.string.next);
		}
		updateNextButton();
	}
	@Override
	public void onClick(View v) {
		// Done finishes the activity; Next jumps to the first page still missing a permission.
		if (v == nextButton) {
			Integer perm = findFirstMissingPermission();
			if (perm == null) {
				finish();
			} else {
				viewPager.setCurrentItem(perm);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_permissions);

		// A restored list keeps the same pages after recreation; on a fresh start the list is
		// taken from the currently denied permissions.
		this.permissions = savedInstanceState != null ?
				savedInstanceState.getStringArrayList("KEY_NECESSARY_PERMISSIONS") :
				new ArrayList<>(app.photos.PermissionChecker.findDeniedPermissions(this));

		bindViews();
		setupPager();
		// Registered with the local broadcast manager only; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver, new IntentFilter("PERMISSION_GRANTED_BROADCAST"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If somehow there's a new missing permission, add it to the pager.
		boolean newPermission = false;
		// Catches permissions revoked while the activity was in the background; the adapter is
		// told only when a page is added.
		for (String p : app.photos.PermissionChecker.findDeniedPermissions(this)) {
			if (!permissions.contains(p)) {
				permissions.add(p);
				if (!newPermission) newPermission = true;
			}
		}
		if (newPermission) {
			pagerAdapter.notifyDataSetChanged();
		}

		updateUi();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so the page list and its order survive recreation.
		outState.putStringArrayList("KEY_NECESSARY_PERMISSIONS", permissions);
		super.onSaveInstanceState(outState);
	}
}
