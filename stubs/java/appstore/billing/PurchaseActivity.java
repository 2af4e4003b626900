package appstore.billing;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the app store's purchase screen: it answers at once that nothing was bought.
 */
public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
