/*
 * Shows the app name, its installed version and an upgrade button, and runs the purchase flow.
 * onCreate creates a LicenseChecker. A successful status starts an inventory query, and the
 * response or failure updates the premium flag that LicenseHelper keeps in PreferenceStore. Once
 * premium, the button is hidden and the title changes. When opened with the upgrade action that
 * DrawerService sends, a non-premium user is taken into the purchase at once, and purchase results
 * from onActivityResult go back to the checker.
 */
package com.eltetia.drawonscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltetia.drawonscreen.license.LicenseCallback;
import com.eltetia.drawonscreen.license.DialogListener;
import com.eltetia.drawonscreen.license.LicenseChecker;
import com.eltetia.drawonscreen.license.LicenseFailure;
import com.eltetia.drawonscreen.license.LicenseHelper;
import com.eltetia.drawonscreen.license.LicenseListener;
import com.eltetia.drawonscreen.license.LicenseResponse;
import com.eltetia.drawonscreen.license.LicenseStatus;
import com.eltetia.drawonscreen.storage.PreferenceStore;

// *****************************************************************************
// MainActivity
//
// This is the main interface, it only has an upgrade button, the app name
// and the installed version number.
//
// *****************************************************************************
public class MainActivity 
  extends Activity
  implements
    View.OnClickListener,
    LicenseCallback,
    LicenseListener,
    DialogListener
{

  private Button upgradeButton;
  private TextView titleView;
  private LicenseChecker licenseChecker;
  private PreferenceStore prefs;
  
  /**
   * onNewIntent does not call setIntent, so this still checks the intent that created the
   * activity; later upgrade requests are handled directly in onNewIntent.
   */
  private boolean isUpgradeIntent() {
    // Get current intent
    Intent intent = this.getIntent();
    // Compare and return value
    String action = intent.getAction();
    if (action == null) return false;
    return action.equals(ACTION_UPGRADE);
  }

  /**
   * Keeps "1.0.0" if the package manager cannot find this package.
   */
  private String getAppVersion() {
    String version = "1.0.0";
    PackageManager pm = this.getPackageManager();
    try {
      // Retrieve package info
      PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
      // Use version name
      version = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Keep the default version
    }
    return version;
  }

  @Override
  public void onLicenseStatus(LicenseStatus status) {
    // If init succeeded, query the purchased items
    if ((licenseChecker != null) && (!status.isFailure())) {
      licenseChecker.queryInventory(this);
    }
  }

  /**
   * A non-premium result only starts a purchase when the activity was opened with the upgrade
   * action; a normal launch just leaves the button visible.
   */
  @Override
  public void onLicenseResponse(LicenseStatus status, LicenseResponse response) {
    if (licenseChecker != null) {
      LicenseHelper.updateFromResponse(status, response, prefs);
      if (isPremium()) {
        upgradeButton.setVisibility(View.GONE);
        titleView.setText(R.string.app_name_premium);
      } else if (isUpgradeIntent()) {
        requestUpgrade();
      }
    }
  }

  /**
   * Even after a failure, the flag is recomputed from preferences; if it still reports premium,
   * the UI switches to the premium state.
   */
  @Override
  public void onLicenseFailure(LicenseStatus status, LicenseFailure failure) {
    if (licenseChecker != null) {
      LicenseHelper.updateFromFailure(status, failure, prefs);
      if (isPremium()) {
        upgradeButton.setVisibility(View.GONE);
        titleView.setText(R.string.app_name_premium);
      }
    }
  }

  public boolean isPremium() {
    if (prefs == null) {
      return false;
    }
    return LicenseHelper.isPremium(prefs);
  }

  /**
   * Does nothing before the checker exists, after onDestroy has released it, or once the user is
   * premium, which keeps a second purchase from starting.
   */
  public void requestUpgrade() {
    if ((licenseChecker != null) && (!isPremium())) {
      licenseChecker.launchPurchase(
        this,
        "d77b12d3fa8145fbd76a6a58a8ca24f7",
        LICENSE_UPGRADE,
        MainActivity.this,
      "");
    }
  }

  /**
   * Every result is forwarded to the checker and super is not called, so the checker has to tell
   * its own request apart.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (licenseChecker != null) {
      licenseChecker.handleActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.main_upgrade) {
      requestUpgrade();
    }
  }

  /**
   * prefs is created before the checker, because the license callbacks read and write it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_layout);

    // Get references to buttons
    upgradeButton = findViewById(R.id.main_upgrade);
    titleView = findViewById(R.id.main_title);

    // Get references to labels
    TextView versionLabel = findViewById(R.id.main_version);

    upgradeButton.setOnClickListener(this);
    titleView.setText(R.string.app_name);
    versionLabel.setText(getAppVersion());

    prefs = new PreferenceStore(this);

    // Create and initialize license checker
    licenseChecker = new LicenseChecker(this, LICENSE_KEY);
    licenseChecker.setListener(this);
  }

  /**
   * The checker is set to null after destroy, so the callbacks' null checks drop any result that
   * arrives late.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (licenseChecker != null) {
      licenseChecker.destroy();
      licenseChecker = null;
    }
  }

  /**
   * Handles an upgrade request sent while this activity already exists; other actions are ignored.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    // Get current action (may be null)
    String action = intent.getAction();
    // Check action value, if defined
    if (action != null) {
      if (action.equals(ACTION_UPGRADE)) {
        requestUpgrade();
      }
    }
  }

  private static final String ACTION_UPGRADE = "com.eltetia.drawonscreen.action.upgrade";

  private static final int LICENSE_UPGRADE = 1000;

  private static final String LICENSE_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
