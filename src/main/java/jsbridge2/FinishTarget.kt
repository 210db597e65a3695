/*
 * A single-method hook; each implementation decides how its own page closes.
 */
package jsbridge2

/**
 * Closes a page shown outside its own activity (ClosePageEvent calls it instead of finishing the activity).
 */
interface FinishTarget {
    fun finish()
}
