/*
 * Strategies for ordering API version attempts; getApiOrder treats None and Only alike.
 */
package app.api;

public enum ApiStrategy {
    None,
    RecentToLegacy,
    LegacyToRecent,
    Only
}
