/*
 * Declares a subclass of BaseAdView that adds no members of its own.
 */
package app.view.bridge;

public class PlaceholderBridge extends BaseAdView {}
