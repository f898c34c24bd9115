/*
 * Declares an empty class with no fields or methods.
 */
package mobile.xmsmjk.DB;

public class HttpConnection {
}
