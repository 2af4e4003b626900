/*
 * Runs the screen-drawing overlay as a foreground service: onCreate builds the drawing overlay,
 * menu bar, picker overlays, dialog painter, shake sensor monitor and license checker, and
 * registers itself as the listener of each. User choices come back through the listener methods,
 * which update the shared in-memory DrawerSettings, apply the change to the overlays and write it
 * to PreferenceStore with an immediate commit. Color and size pickers are gated by a premium flag
 * that LicenseHelper keeps in the same preferences, and saved premium color and size are restored
 * only once a license response arrives. Notification actions reach onStartCommand, and shutdown
 * goes through a confirmation dialog whose answer lands in onDialogResult. Most listener methods
 * dereference the overlays without null checks, so they rely on onCreate having run first.
 */
package com.eltetia.drawonscreen;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.eltetia.drawonscreen.drawer.DrawerResources;
import com.eltetia.drawonscreen.drawer.DrawerSettings;
import com.eltetia.drawonscreen.drawer.ShapeType;
import com.eltetia.drawonscreen.license.DialogListener;
import com.eltetia.drawonscreen.license.LicenseChecker;
import com.eltetia.drawonscreen.license.LicenseHelper;
import com.eltetia.drawonscreen.license.LicenseListener;
import com.eltetia.drawonscreen.license.LicenseResponse;
import com.eltetia.drawonscreen.license.LicenseStatus;
import com.eltetia.drawonscreen.overlay.ActionListener;
import com.eltetia.drawonscreen.overlay.ColorDrawer;
import com.eltetia.drawonscreen.overlay.DrawingOverlay;
import com.eltetia.drawonscreen.overlay.MenuBarOverlay;
import com.eltetia.drawonscreen.overlay.OnPositionSelectedListener;
import com.eltetia.drawonscreen.overlay.OnShakeActionListener;
import com.eltetia.drawonscreen.overlay.OnShapeSelectedListener;
import com.eltetia.drawonscreen.overlay.OnSizeSelectedListener;
import com.eltetia.drawonscreen.overlay.PointerPainter;
import com.eltetia.drawonscreen.overlay.PositionPickerOverlay;
import com.eltetia.drawonscreen.overlay.ScreenEdge;
import com.eltetia.drawonscreen.overlay.ShakeControllerOverlay;
import com.eltetia.drawonscreen.overlay.ShapeChangeListener;
import com.eltetia.drawonscreen.overlay.ShapePickerOverlay;
import com.eltetia.drawonscreen.overlay.SizePickerOverlay;
import com.eltetia.drawonscreen.overlay.ToolbarListener;
import com.eltetia.drawonscreen.storage.PreferenceStore;
import com.eltetia.drawonscreen.util.ColorUtil;
import com.eltetia.drawonscreen.util.SensorListener;
import com.eltetia.drawonscreen.util.SensorMonitor;

// *****************************************************************************
// Draw On Screen
//
// This application allows the user to draw on the screen.
//
// *****************************************************************************
public class DrawerService
  extends Service
  implements 
    LicenseListener,
    DialogListener,
    ToolbarListener,
    ActionListener,
    ShapeChangeListener,
    OnPositionSelectedListener,
    OnShakeActionListener,
    OnShapeSelectedListener,
    OnSizeSelectedListener,
    SensorListener
{  
  // ------------------------------------
  // Overlays
  private DrawingOverlay overlay;
  private MenuBarOverlay menuBar;
  private ShapePickerOverlay shapeDrawer;
  private ColorDrawer colorDrawer;
  private SizePickerOverlay sizeDrawer;
  private PositionPickerOverlay positionDrawer;
  private ShakeControllerOverlay shakeController;
  /**
   * Draws confirm and message dialogs tagged with the DIALOG_* ids; each button press is reported
   * back through onDialogResult with that id.
   */
  private PointerPainter pointerPainter;
  // ------------------------------------
  // Settings and configuration
  private PreferenceStore prefs;
  private DrawerResources resources;
  /**
   * Current shape, ARGB channels and size range; listener methods update it before persisting, and
   * onConfigurationChanged and onSizePicker read the size range back from it.
   */
  private DrawerSettings settings;
  // ------------------------------------

  private SensorMonitor sensorMonitor;
  /**
   * Set to null by shutdown; both license callbacks check it, so results that arrive after
   * shutdown are ignored.
   */
  private LicenseChecker licenseChecker;
  // No orientation seen yet
  private int orientation = -1;

  /**
   * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context
   * rather than from an Activity. Drawing mode is switched off and the menu bar icon is updated to
   * match, so the overlay is hidden while MainActivity is open.
   */
  private void startMainActivity(String action) {
    Intent mainIntent = new Intent(this, MainActivity.class);
    // Set intent action if defined
    if (action != null) {
      mainIntent.setAction(action);
    }
    // Let the system know a new activity is being started
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Start the activity
    startActivity(mainIntent);
    // Disable drawing mode
    overlay.hide();
    menuBar.setDrawingMode(false);
  }

  /**
   * stopSelf runs first, then every picker overlay is dismissed and the drawing overlay destroyed
   * and released. After this the nulled fields cannot be used, so the listener methods that touch
   * them must not run again.
   */
  private void shutdown() {
    // Stop self
    stopSelf();
    // Hide all overlays
    shapeDrawer.dismiss();
    colorDrawer.hide();
    sizeDrawer.dismiss();
    positionDrawer.dismiss();
    shakeController.dismiss();
    overlay.destroy();
    menuBar.remove();
    // Destroy overlays
    shapeDrawer = null;
    colorDrawer = null;
    sizeDrawer = null;
    positionDrawer = null;
    shakeController = null;
    overlay = null;
    // Stop sensor monitor
    if (sensorMonitor != null) {
      sensorMonitor.stop();
      sensorMonitor.setListener(null);
      sensorMonitor = null;
    }
    // Check if the license checker is initialized
    if (licenseChecker != null) {
      licenseChecker.destroy();
      licenseChecker = null;
    }
  }

  /**
   * Does nothing if the menu bar has not been created; otherwise flips it between shown and
   * hidden.
   */
  private void toggleMenuBar() {
    // Make sure the menu bar is initialized
    if (menuBar != null) {
      // Toggle menu bar visibility
      if (menuBar.isShowing()) {
        menuBar.hideMenuBar();
      } else {
        menuBar.showMenuBar();
      }
    }
  }

  /**
   * The answer arrives in onDialogResult under DIALOG_UPGRADE, and only the positive button goes
   * on to openUpgrade.
   */
  private void showUpgradeDialog() {
    pointerPainter.showConfirmDialog(
      DIALOG_UPGRADE,
      getString(R.string.dialog_upgrade_title),
      getString(R.string.dialog_upgrade_message),
      getString(R.string.button_yes),
      getString(R.string.button_no)
    );
  }

  /**
   * MainActivity checks for ACTION_UPGRADE, both on creation and in onNewIntent, and starts the
   * purchase flow when it sees it.
   */
  private void openUpgrade() {
    startMainActivity(ACTION_UPGRADE);
  }

  private void openMainApp() {
    startMainActivity(null);
  }

  /**
   * Returns false until onCreate has created prefs; after that it reports the flag LicenseHelper
   * stores there.
   */
  private boolean isPremium() {
    if (prefs == null) { 
      return false;
    }
    return LicenseHelper.isPremium(prefs);
  }

  /**
   * Compares the stored enum name by hand instead of using valueOf, so a missing or unknown name
   * falls back to Fountain instead of throwing IllegalArgumentException. For example, a stored
   * "Circle" gives Circle, and any string that matches none of the three names gives Fountain.
   */
  private ShapeType loadShape() {
    ShapeType shape;
    if (prefs == null) {
      shape = ShapeType.Fountain;
    } else {
      String shapeName = prefs.getString(CONFIG_SHAPE, ShapeType.Fountain.name());
      if (shapeName.equals(ShapeType.Airbrush.name())) {
        shape = ShapeType.Airbrush;
      } else if (shapeName.equals(ShapeType.Circle.name())) {
        shape = ShapeType.Circle;
      } else if (shapeName.equals(ShapeType.Square.name())) {
        shape = ShapeType.Square;
      } else {
        shape = ShapeType.Fountain;
      }
    }
    return shape;
  }
  
  /**
   * Same string-to-enum matching as loadShape; with no preferences, or with any unmatched name,
   * the menu bar goes to the left edge.
   */
  private ScreenEdge loadMenuBarPosition() {
    ScreenEdge menuBarPos;
    // Load config (persisted)
    if (prefs == null) {
      menuBarPos = ScreenEdge.Left;
    } else {
      String positionName = prefs.getString(CONFIG_MENU_BAR_POSITION, ScreenEdge.Left.name());
      if (positionName.equals(ScreenEdge.Top.name())) {
        menuBarPos = ScreenEdge.Top;
      } else if (positionName.equals(ScreenEdge.Right.name())) {
        menuBarPos = ScreenEdge.Right;
      } else if (positionName.equals(ScreenEdge.Bottom.name())) {
        menuBarPos = ScreenEdge.Bottom;        
      } else {
        menuBarPos = ScreenEdge.Left;
      }
    }
    return menuBarPos;
  }
  
  @Override
  public void showShapes() {
    shapeDrawer.show();
  }

  /**
   * Sizes are saved as Float.toString text and parsed back with Float.valueOf in
   * onLicenseResponse. Each call commits at once, so picker changes are not batched.
   */
  @Override
  public void onSizeSelected(float minSize, float maxSize) {
    // Keep in memory
    settings.minSize = minSize;
    settings.maxSize = maxSize;
    // Apply to overlay
    overlay.setSizeRange(minSize, maxSize);
    // Overwrite saved config (persisted)
    prefs.putString(CONFIG_SIZE_MIN, Float.toString(minSize));
    prefs.putString(CONFIG_SIZE_MAX, Float.toString(maxSize));
    prefs.commit();
  }

  /**
   * Called by the color drawer and by onLicenseResponse. The color drawer is updated with the same
   * channels so its sliders stay in step with a color restored from preferences. The packed color
   * is saved as a signed decimal string, which onLicenseResponse splits back into four bytes.
   */
  @Override
  public void setColor(final int alpha, final int r, final int g, final int b) {
    // Keep in memory
    settings.alpha = alpha;
    settings.red = r;
    settings.green = g;
    settings.blue = b;
    // Apply to overlay
    overlay.setColor(alpha, r, g, b);
    // Apply to color drawer
    colorDrawer.setColor(alpha, r, g, b, false);
    // Apply to menu bar icon
    int color = ColorUtil.toColor(alpha, r, g, b);
    menuBar.setColor(color);
    // Overwrite saved config (persisted)
    prefs.putString(CONFIG_COLOR, Integer.toString(color));
    prefs.commit();
  }

  /**
   * The two message dialogs store the string "true" only when the don't-show-again box was ticked;
   * onDrawingModeDisabled and onMenuBarDisabled show their message only while the stored value is
   * still "false". Unknown action ids fall through the switch and are ignored.
   */
  @Override
  public void onDialogResult(int actionId, int buttonId, boolean dontShowAgain) {
    // Process pointer painted dialogs
    switch (actionId) {
      case DIALOG_UPGRADE:
        if (buttonId == BUTTON_YES) {
          openUpgrade();
        }
        break;
      case DIALOG_DISABLE_DRAWING_MODE_MESSAGE:
        if (dontShowAgain) {
          prefs.putString(CONFIG_HIDE_DRAWING_MODE_DISABLED_MESSAGE , "true");
          prefs.commit();
        }
        break;
      case DIALOG_HIDE_MENU_BAR:
        if (dontShowAgain) {
          prefs.putString(CONFIG_HIDE_MENU_BAR_DISABLED_MESSAGE, "true");
          prefs.commit();
        }
        break;
      case DIALOG_SHUTDOWN:
        if (buttonId == BUTTON_YES) {
          shutdown();
        }
        break;
    }
  }

  /**
   * A successful license setup triggers an inventory query whose outcome is handled by the license
   * code; a failed status or a destroyed checker stops here.
   */
  @Override
  public void onLicenseStatus(LicenseStatus status) {
    // If init succeeded, query the purchased items
    if ((licenseChecker != null) && (!status.isFailure())) {
      licenseChecker.queryInventory(this);
    }
  }

  /**
   * Premium users get their saved color and size back here, while others keep the defaults built
   * in onCreate. Sizes fall back to the current settings, so missing keys leave the range
   * unchanged, and setColor and onSizeSelected write the values straight back to preferences.
   */
  @Override
  public void onLicenseResponse(LicenseStatus status, LicenseResponse response) {
    if (licenseChecker != null) {
      LicenseHelper.updateFromResponse(status, response, prefs);
      if (isPremium()) {
        // Load saved preferences
        String colorStr = prefs.getString(CONFIG_COLOR, Integer.toString(CONFIG_COLOR_DEFAULT));
        String minStr = prefs.getString(CONFIG_SIZE_MIN, Float.toString(settings.minSize));
        String maxStr = prefs.getString(CONFIG_SIZE_MAX, Float.toString(settings.maxSize));
        // Integer.valueOf throws NumberFormatException on non-numeric text; this class only writes
        // this key through Integer.toString.
        int color = Integer.valueOf(colorStr);
        // Update color and size
        setColor((color >> 24) & 0xFF, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        onSizeSelected(Float.valueOf(minStr), Float.valueOf(maxStr));
      }
    }
  }

  /**
   * The shape is saved by its enum name, which is the form loadShape matches on the next start.
   */
  @Override
  public void onShapeSelected(ShapeType shape) {
    // Keep in memory
    settings.shape = shape;
    // Apply to overlay
    overlay.setShape(shape);
    // Keep track on menu bar icon
    menuBar.setShape(shape);
    // Overwrite saved config (persisted)
    prefs.putString(CONFIG_SHAPE, shape.name());
    prefs.commit();
  }

  /**
   * The position is not kept in settings; it is read back from preferences only by
   * loadMenuBarPosition during onCreate.
   */
  @Override
  public void onPositionSelected(ScreenEdge edge) {
    // Apply to menu bar
    menuBar.setPosition(edge);
    // Overwrite saved config (persisted)
    prefs.putString(CONFIG_MENU_BAR_POSITION, edge.name());
    prefs.commit();
  }

  /**
   * The key is one of the two CONFIG_ON_SHAKE_* keys given to the shake controller in onCreate.
   * onShakeDetected reads them again on every shake, so a change takes effect on the next shake.
   */
  @Override
  public void onShakeAction(String key, String value) {
    // Overwrite saved config (persisted)
    prefs.putString(key, value);
    prefs.commit();
  }

  /**
   * Non-premium users see the upgrade dialog instead of the color drawer.
   */
  @Override
  public void onColorPicker() {
    if (isPremium()) {
      // Show color drawer
      colorDrawer.show();
    } else {
      showUpgradeDialog();
    }
  }

  /**
   * Opens the size drawer preset to the current range, or shows the upgrade dialog for non-premium
   * users.
   */
  @Override
  public void onSizePicker() {
    if (isPremium()) {
      // Show size drawer
      sizeDrawer.show(settings.minSize, settings.maxSize);
    } else {
      showUpgradeDialog();
    }
  }

  @Override
  public void onUndoLastStroke() {
    overlay.undoLastStroke();
  }

  @Override
  public void onCleanDrawings() {
    overlay.cleanDrawings();
  }

  @Override
  public void showOverlay() {
    overlay.show();
  }

  /**
   * Hides only the drawing overlay; the menu bar stays. The explanation is shown until the user
   * ticks don't-show-again.
   */
  @Override
  public void onDrawingModeDisabled() {
    // Disable drawing mode
    overlay.hide();
    // Read preferences
    String showMsg = prefs.getString(CONFIG_HIDE_DRAWING_MODE_DISABLED_MESSAGE, "false");
    // Display message if the user does not disabled it
    if (showMsg.equals("false")) {
      pointerPainter.showMessageDialog(
        DIALOG_DISABLE_DRAWING_MODE_MESSAGE,
        getString(R.string.dialog_disable_drawing_mode_title),
        getString(R.string.dialog_disable_drawing_mode_message),
        getString(R.string.button_ok),
        true
      );    
    }
  }

  @Override
  public void onPositionMenuBar() {
    positionDrawer.show();
  }

  /**
   * Same pattern as onDrawingModeDisabled, but for hiding the menu bar, with its own preference
   * key and dialog id.
   */
  @Override
  public void onMenuBarDisabled() {
    // Hide menu bar
    menuBar.hideMenuBar();
    // Read preferences
    String showMsg = prefs.getString(CONFIG_HIDE_MENU_BAR_DISABLED_MESSAGE, "false");
    // Display message if the user does not disabled it
    if (showMsg.equals("false")) {
      pointerPainter.showMessageDialog(
        DIALOG_HIDE_MENU_BAR,
        getString(R.string.dialog_hide_menu_bar_title),
        getString(R.string.dialog_hide_menu_bar_message),
        getString(R.string.button_ok),
        true
      );      
    }
  }

  @Override
  public void onShakeController() {
    shakeController.show();
  }

  @Override
  public void onInfoPage() {
    openMainApp();
  }

  /**
   * Reached both from the menu bar and from the notification's shutdown action; shutdown itself
   * runs only after the positive answer in onDialogResult.
   */
  @Override
  public void confirmShutdown() {
    pointerPainter.showConfirmDialog(
      DIALOG_SHUTDOWN,
      getString(R.string.dialog_shutdown_app_title),
      getString(R.string.dialog_shutdown_app_message),
      getString(R.string.button_yes),
      getString(R.string.button_no)
    );  
  }

  /**
   * Each shake applies both stored actions, the menu bar first and drawing mode second, and
   * "ignore" or any unknown value matches no case. For example, menu bar "toggle" with drawing
   * mode "off" flips the menu bar and then hides the overlay. Whenever the overlay changes,
   * menuBar.setDrawingMode gets the matching state, keeping the icon in step.
   */
  @Override
  public void onShakeDetected() {
    // Get actions from preferences
    String menuBarAction = prefs.getString(CONFIG_ON_SHAKE_MENU_BARS_ACTION, "ignore");
    String drawingModeAction = prefs.getString(CONFIG_ON_SHAKE_DRAWING_MODE_ACTION, "ignore");
    // -1 is the value for "ignore" or any unknown drawing-mode text, and it matches no case in the
    // switch below.
    int drawingModeActionId = -1;
    // Map shake action names to constants
    switch (drawingModeAction) {
      case "on":
        drawingModeActionId = 0;
        break;
      case "off":
        drawingModeActionId = 1;
        break;
      case "toggle":
        drawingModeActionId = 2;
        break;
    }
    // Execute shake actions
    switch (menuBarAction) {
      case "off":
        menuBar.hideMenuBar();
        break;
      case "on":
        menuBar.showMenuBar();
        break;
      case "toggle":
        if (menuBar.isShowing()) {
          menuBar.hideMenuBar();
        } else {
          menuBar.showMenuBar();
        }
        break;
    }
    // Execute shake actions
    switch (drawingModeActionId) {
      case 0:
        overlay.show();
        menuBar.setDrawingMode(true);
        break;
      case 1:
        overlay.hide();
        menuBar.setDrawingMode(false);
        break;
      case 2:
        if (overlay.isDrawing()) {
          overlay.hide();
          menuBar.setDrawingMode(false);
        } else {
          overlay.show();
          menuBar.setDrawingMode(true);
        }      
        break;
    }
  }

  /**
   * The service is only started, never bound.
   */
  @Override
  public IBinder onBind(Intent intent) {
    // Bind not supported
    return null;
  }

  /**
   * orientation starts at -1, which is none of Configuration's orientation values, so the first
   * configuration change of any kind rebuilds the overlays. After that, only a real orientation
   * change does.
   */
  @Override
  public void onConfigurationChanged(Configuration config) {
    // React on orientation change only
    if (config.orientation != orientation) {
      orientation = config.orientation;
      // Reset overlays
      overlay.setup(resources, settings);
      menuBar.show();
      // Restore container overlays
      if (shapeDrawer.isShowing()) {
        shapeDrawer.dismiss();
        shapeDrawer.show();
      }
      if (colorDrawer.isShowing()) {
        colorDrawer.hide();
        colorDrawer.show();
      }
      if (sizeDrawer.isShowing()) {
        sizeDrawer.dismiss();
        sizeDrawer.show(settings.minSize, settings.maxSize);
      }
      if (positionDrawer.isShowing()) {
        positionDrawer.dismiss();
        positionDrawer.show();
      }
      if (shakeController.isShowing()) {
        shakeController.dismiss();
        shakeController.show();
      }
      // Reset pointer painter
      if (pointerPainter.isShowing()) {
        pointerPainter.dismiss();
        pointerPainter.showDialog(
          pointerPainter.getDialogId(),
          pointerPainter.getTitle(),
          pointerPainter.getMessage(),
          pointerPainter.getPositiveButton(),
          pointerPainter.getNegativeButton(),
          pointerPainter.hasCheckbox()
        );
      }
    }
  }

  /**
   * The order matters: prefs must exist before loadShape, settings before overlay.setup, and every
   * overlay before the sensor monitor and license checker that can call back into it.
   */
  @Override
  public void onCreate() {

    // Create preference store
    prefs = new PreferenceStore(this);

    // Get sizes from resources
    float sizeMin = getResources().getDimension(R.dimen.dpsz_default_min);
    // getDimension returns the dimension converted to pixels, so the default size range is in
    // pixels for this screen.
    float sizeMax = getResources().getDimension(R.dimen.dpsz_default_max);

    // Load last shape
    ShapeType shape = loadShape();

    // Load resources
    resources = new DrawerResources(this);

    // Default settings
    settings = new DrawerSettings(shape, 255, 0xFF, 0x57, 34, sizeMin, sizeMax);
    
    // Create drawing overlay
    overlay = new DrawingOverlay(this);
    // Create menu bar
    menuBar = new MenuBarOverlay(this);

    // Setup resources, shape and defaults
    overlay.setup(resources, settings);

    // Show overlay
    overlay.show();
    
    // Load config (persisted)
    ScreenEdge menuBarPos = loadMenuBarPosition();

    // The menu bar icon starts with the default color; a saved premium color replaces it only in
    // onLicenseResponse.
    int color = ColorUtil.toColor(settings.alpha, settings.red, settings.green, settings.blue);

    // Setup and show menu bar
    menuBar.applyPosition(menuBarPos, true);
    menuBar.setColor(color);
    menuBar.setShape(settings.shape);
    // Menu bar button events come back to this service's listener methods.
    menuBar.setListener(this);
    menuBar.showMenuBar();
   
    // Setup shapes drawer 
    shapeDrawer = new ShapePickerOverlay(this);
    shapeDrawer.setListener(this);
    
    // Setup color drawer
    colorDrawer = new ColorDrawer(this);
    // Gives the color drawer the same starting channels as settings and the menu bar icon.
    colorDrawer.setInitialColor(settings.alpha, settings.red, settings.green, settings.blue);
    colorDrawer.setListener(this);
    
    // Setup size drawer
    sizeDrawer = new SizePickerOverlay(this);
    sizeDrawer.setListener(this);
    
    // Setup position drawer
    positionDrawer = new PositionPickerOverlay(this);
    positionDrawer.setListener(this);
    
    // Setup shake controller
    shakeController = new ShakeControllerOverlay(this);
    // Shake choices come back through onShakeAction, which persists them.
    shakeController.setListener(this);
    // Each shake choice is preloaded from preferences, defaulting to "ignore" as onShakeDetected
    // does.
    shakeController.setAction(
      CONFIG_ON_SHAKE_MENU_BARS_ACTION,
      prefs.getString(CONFIG_ON_SHAKE_MENU_BARS_ACTION, "ignore")
    );
    shakeController.setAction(
      CONFIG_ON_SHAKE_DRAWING_MODE_ACTION,
      prefs.getString(CONFIG_ON_SHAKE_DRAWING_MODE_ACTION, "ignore")
    );

    // Setup pointer painter
    pointerPainter = new PointerPainter(this);
    pointerPainter.setListener(this);
   
    // Get sensor manager
    SensorManager sm = (SensorManager)getSystemService(Service.SENSOR_SERVICE);
    // Start sensor monitor
    sensorMonitor = new SensorMonitor(this);
    sensorMonitor.setDelay(1000000);
    sensorMonitor.setListener(this);
    // From here on, shakes call onShakeDetected until shutdown stops the monitor.
    sensorMonitor.start(sm);

    // Create license checker
    licenseChecker = new LicenseChecker(this, LICENSE_KEY);
    // License setup reports to onLicenseStatus, which starts the inventory query that ends in
    // onLicenseResponse.
    licenseChecker.setListener(this);

    // Create notification builder
    Notification.Builder nb = new Notification.Builder(this);
    // Update builder attributes
    nb.setContentTitle(getText(R.string.app_name));
    nb.setLargeIcon(resources.largeIcon);
    nb.setSmallIcon(R.drawable.ic_notification_drawer);
    nb.setPriority(Notification.PRIORITY_MAX);
    nb.setWhen(System.currentTimeMillis());

    // Create shutdown intent
    Intent intentShutdown = new Intent(this, DrawerService.class);
    intentShutdown.setAction("shutdown");
    // Both pending intents use request code 0 but carry different actions, and intent matching
    // compares actions, so they stay separate and FLAG_UPDATE_CURRENT does not merge them.
    PendingIntent pendingShutdown = PendingIntent.getService(this, 0, intentShutdown, PendingIntent.FLAG_UPDATE_CURRENT);
    // Create toggle menu bar intent
    Intent intentToggleMenuBars = new Intent(this, DrawerService.class);
    intentToggleMenuBars.setAction("toggle_menu_bar");
    PendingIntent pendingToggleMenuBars = PendingIntent.getService(this, 0, intentToggleMenuBars, PendingIntent.FLAG_UPDATE_CURRENT);

    // The shutdown button only opens the confirmation dialog, through onStartCommand.
    nb.addAction(R.drawable.ic_notification_shutdown, getText(R.string.notification_action_shutdown), pendingShutdown);

    // Assign actions to notification builder
    nb.setContentIntent(pendingToggleMenuBars);
    // Tapping the notification body sends "toggle_menu_bar", so the user can bring back a hidden
    // menu bar.
    nb.setContentText(getText(R.string.service_content));

    // Show notification and promote to service
    startForeground(5000, nb.build());
  }

  /**
   * Handles the two notification actions. A null intent, a null action, or the plain start intent
   * from TransitionActivity does nothing beyond the setup in onCreate. START_NOT_STICKY keeps the
   * system from recreating the service after it is killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if (action != null) {
        switch (action) {
          case "toggle_menu_bar":
            toggleMenuBar();
            break;
          case "shutdown":
            confirmShutdown();
            break;
        }
      }
    }
    return START_NOT_STICKY;
  }

  // *******************************************
  // *               CONSTANTS                 *
  // *******************************************

  private static final String ACTION_UPGRADE = "com.eltetia.drawonscreen.action.upgrade";
  
  private static final String LICENSE_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

  /**
   * This and the drawing-mode key hold "true" or "false" as text; "false" is the default when the
   * key is missing.
   */
  private static final String CONFIG_HIDE_MENU_BAR_DISABLED_MESSAGE =
    "hide_menu_bar_disabled_message";

  /**
   * Both shake keys hold one of "on", "off", "toggle" or "ignore", as read by onShakeDetected.
   */
  private static final String CONFIG_ON_SHAKE_MENU_BARS_ACTION =
    "on_shake_menu_bars_action";

  private static final String CONFIG_ON_SHAKE_DRAWING_MODE_ACTION =
    "on_shake_drawing_mode_action";

  private static final String CONFIG_MENU_BAR_POSITION =
    "config_menu_bar_position";

  private static final String CONFIG_HIDE_DRAWING_MODE_DISABLED_MESSAGE =
    "hide_drawing_mode_disabled_message";

  private static final String CONFIG_COLOR = "config_color";

  /**
   * Adding the shifted bytes packs them as ARGB; 255 << 24 sets the sign bit, so the value is
   * 0xFFFF5722, or -43230 as a signed int.
   */
  private static final int CONFIG_COLOR_DEFAULT = (255 << 24) + (0xFF << 16) + (0x57 << 8) + 34;

  private static final String CONFIG_SIZE_MIN = "config_size_min";

  private static final String CONFIG_SIZE_MAX = "config_size_max";

  private static final String CONFIG_SHAPE = "config_shape";

  /**
   * The dialog ids must differ, since onDialogResult tells the dialogs apart by id alone.
   */
  private static final int DIALOG_DISABLE_DRAWING_MODE_MESSAGE = 101;

  private static final int DIALOG_HIDE_MENU_BAR = 102;

  private static final int DIALOG_SHUTDOWN = 103;

  private static final int DIALOG_UPGRADE = 100;

  /**
   * onDialogResult compares the button id against this to detect the positive answer.
   */
  private static final int BUTTON_YES = PointerPainter.BUTTON_POSITIVE;

}
