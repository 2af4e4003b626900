/*
 * Starts DrawerService and finishes right away without a layout, so opening it only brings up the
 * overlay service.
 */
package com.eltetia.drawonscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TransitionActivity 
  extends Activity
{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Start service
    startService(new Intent(this, DrawerService.class));
    // Finish and close self
    finish();
  }

}
