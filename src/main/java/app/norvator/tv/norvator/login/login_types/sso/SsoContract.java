/*
 * Supplies the SSO start URL and consumes the WebView's callback URLs.
 */
package app.norvator.tv.norvator.login.login_types.sso;

interface SsoContract {
    interface SsoUrlHandler {
        String getLoginUrl();

        boolean handleUrl(String url);
    }
}
