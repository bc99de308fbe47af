/*
 * Declares no fields or methods, so its instances carry no data.
 */
package app.security;

public class ScanOptions {
}
