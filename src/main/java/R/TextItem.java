/*
 * Abstract base whose subclasses supply a text and an int value.
 */
package R;

public abstract class TextItem {

    public abstract CharSequence getText();
    public abstract int getValue();
}
