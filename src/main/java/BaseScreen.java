/**
 * Abstract View subtype with an empty body, adding nothing to View.
 */
public abstract class BaseScreen extends View {
}
