/*
 * Unchecked exception carrying a fixed Chinese prompt to log in first.
 */
package info.privenix.cartoon.util.excep;

public class LoginException extends RuntimeException {
    public LoginException() {
        super("请先登录!");
    }
}
