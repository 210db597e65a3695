/*
 * Matches a string against Android's email pattern; null never passes.
 */
package core;

import android.util.Patterns;

public abstract class Validators {
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
