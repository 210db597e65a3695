/*
 * Passes itself to the Cocos2dx engine once created, and forwards every activity result to
 * PaySdkManager untouched, whatever its request or result code.
 */
package game.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxHelper;

import app.bridge2.PaySdkManager;

/**
 * The game's main activity: hands itself to the engine, whose scripts then call the bridge.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, so the base class sees the result before the payment SDK does.
        PaySdkManager.onActivityResult(requestCode, resultCode, data);
    }
}
