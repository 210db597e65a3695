/*
 * Stand-in for the Cocos2d-x engine's script bridge (the engine can't be had here): it prints each
 * script that the app hands to the engine's JavaScript side.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        // The script is never run, unlike in Cocos2d-x.
        System.out.println("evalString: " + script);
        return 0;
    }
}
