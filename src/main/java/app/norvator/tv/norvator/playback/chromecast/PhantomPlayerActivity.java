package app.norvator.tv.norvator.playback.chromecast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;

import app.norvator.tv.norvator.homepage.HomepageActivity;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;

/**
 * Target activity of the cast notification: opens the detailed player activity on top of
 * the discovery activity and finishes itself.
 */
public class PhantomPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TaskStackBuilder builder = TaskStackBuilder.create(this);

        // Intents are stacked in the order added. The player ends up on top, and Back from it
        // returns to the discovery screen.
        Intent discoveryActivity = new Intent(this, HomepageActivity.getDiscoveryClass());
        Intent playerDetailActivity = new Intent(this, PlayerDetailsActivity.class);

        builder.addNextIntent(discoveryActivity);
        builder.addNextIntent(playerDetailActivity);
        builder.startActivities();

        // The activity finishes itself so it does not stay in the back stack behind the opened
        // activities.
        finish();

    }
}
