/*
 * API versions; getApiUrl returns null for None and for a null version.
 */
package app.api;

public enum ApiVersion {
    None,
    V1,
    V2
}
