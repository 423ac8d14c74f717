/*
 * Checked exception, with no message or fields, that BlockMode's processing methods declare.
 */
package app.crypto;

public class CryptoException extends Exception {
}
