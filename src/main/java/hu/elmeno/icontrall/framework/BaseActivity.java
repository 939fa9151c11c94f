/*
 * Abstract base for the app's screens. The layout-taking onCreate registers the activity in the
 * application's shared activity list and inflates the given layout. It then installs the toolbar
 * as the support action bar and tints the status bar and action bar from the theme colours.
 * onDestroy removes the activity from that list and dismisses any loading dialog, which
 * showLoading creates lazily on the UI thread. The plain onCreate(Bundle) does none of this setup.
 */
package hu.elmeno.icontrall.framework;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

	private final String TAG = "BaseActivity";

	/**
	 * Assigned by findViewById in onCreate and then bound again by ButterKnife, so both lookups
	 * must resolve to the same R.id.toolbar view.
	 */
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	private LoadingDialog loadingDialog;

	protected SystemBarTintManager mTintManager;
	protected FrameLayout rootView;

	public abstract String getActionBarTitle();

	/**
	 * Subclasses call this with their layout id. The activity is added to the shared list even
	 * before super.onCreate runs.
	 */
	protected void onCreate(Bundle savedInstanceState, int layout) {
		IContrallApplication.getActivities().add(this);
		super.onCreate(savedInstanceState);
		setContentView(layout);
		toolbar = findViewById(R.id.toolbar);
		rootView = findViewById(R.id.mainLayout);

		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		// The tint manager must exist before setCurrentColor, which reads mTintManager and would
		// throw if it were still null.
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		setCurrentColor();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemMenu) {
		Log.e("mainact", "menuitemclick:" + itemMenu.getOrder());

		// An item whose order is 0 is treated as the back/up action, but the super result is still
		// returned, so the framework also sees the click.
		if (itemMenu.getOrder() == 0) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(itemMenu);
	}

	/**
	 * Sends a message-history query through the ConnectionManager singleton, using rowid as the
	 * message body.
	 */
	public void requestDeviceMessageHistoryForDevice(String rowid) {
		SocketInput requestInput = new SocketInput();
		requestInput.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_MESSAGE_HISTORY);
		requestInput.setMessage(rowid);
		ConnectionManager.getInstance().sendMessage(requestInput);
	}

	protected void setCurrentColor() {
		int mainColor = getResources().getColor(R.color.ColorPrimary);
		int darkColor = getResources().getColor(R.color.ColorPrimaryDark);
		mTintManager.setTintColor(darkColor);
		ColorDrawable colorDrawable = new ColorDrawable(mainColor);
		ColorDrawable transparentDrawableBg = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		// The primary colour sits under a transparent layer, and the result is applied only when a
		// support action bar has been set.
		LayerDrawable drawable = new LayerDrawable(new Drawable[] { colorDrawable, transparentDrawableBg });
		if (getSupportActionBar() != null) {
			getSupportActionBar().setBackgroundDrawable(drawable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IContrallApplication.getActivities().remove(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Safe to call from any thread because the body is posted to the UI thread. Calling it with
	 * false before any show still creates the dialog, then dismisses it.
	 */
	protected void showLoading(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(BaseActivity.this);
				}
				if (show) {
					loadingDialog.show();
				} else {

					loadingDialog.dismiss();
				}
			}
		});

	}
}
