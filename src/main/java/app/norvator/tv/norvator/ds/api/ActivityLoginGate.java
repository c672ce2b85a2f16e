/*
 * Implements LoginGate by treating the auto-login flag in the service component's app preferences
 * as the logged-in state. When that flag is off, ensureLoggedIn records a login prompt through the
 * analytics agent, starts the given login activity class and returns false.
 */
package app.norvator.tv.norvator.ds.api;

import android.content.Context;
import android.content.Intent;

class ActivityLoginGate implements LoginGate
{
    private Context context;
    private ServiceComponent dataComponent;
    private Class<?> loginClass;

	ActivityLoginGate(Context context, ServiceComponent dataComponent, Class<?> loginClass)
	{
		this.context =  context;
		this.dataComponent = dataComponent;
		this.loginClass = loginClass;
	}

	@Override
	public boolean ensureLoggedIn()
	{
	    boolean loginState = false;

	    if(isLoggedIn())
        {
            loginState = true;
        }
        else
        {
            // login_prompt is logged before the login screen opens.
            dataComponent.getAnalyticsAgent().logLoginPrompt();
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity,
            // and Android rejects starting an activity from a non-Activity context without it.
            context.startActivity(new Intent(context, loginClass)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

		return loginState;
	}

	@Override
	public boolean isLoggedIn()
	{
	    return dataComponent.getAppPreferences().isAutoLogin();
	}
}
