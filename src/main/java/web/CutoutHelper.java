/*
 * Writes a display-cutout mode into window layout params. That field exists only from API 28, so
 * callers guard the call with a version check, as WebActivity does.
 */
package web;

import android.view.WindowManager;

public abstract class CutoutHelper
{
    /**
     * Sets the window layout parameters to support the display cutout
     * mode, according to the value specified.
     *
     *@param attrs the window parameters
     *@param cutoutMode the desired cutout mode
     */
    public static void setCutoutMode(
        WindowManager.LayoutParams attrs, int cutoutMode
    ){
        attrs.layoutInDisplayCutoutMode = cutoutMode;
    }
}
