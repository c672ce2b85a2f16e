package app.norvator.tv.norvator.ds.api;

/**
 * isLoggedIn has no side effects; ensureLoggedIn may open the login screen.
 */
public interface LoginGate
{
	/** @return true if the user is logged in */
	boolean isLoggedIn();

	/** @return {@link #isLoggedIn()}; if not logged in, opens the login UI and returns false. */
	boolean ensureLoggedIn();
}
