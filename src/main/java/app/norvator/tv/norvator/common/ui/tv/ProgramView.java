/*
 * Shows a progress bar for how far a program has advanced between its start and end times,
 * refreshed once per second by a countdown timer while the view is attached and visible.
 * setProgram loads the times and, when attached, restarts the timer; attach, detach and visibility
 * callbacks start or cancel it. When the program runs out, the finish listener receives the
 * program's location id. The progress bar child must come from inflation, since setProgram and
 * updateProgressBar use it.
 */
package app.norvator.tv.norvator.common.ui.tv;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.program.Program;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class ProgramView extends FrameLayout {

	private long startTime;
	private long endTime;
	private ProgramCountdownTimer timer;
	private boolean isAttached = false;
	/**
	 * True while a non-null program is set; visibility callbacks only touch the timer in that
	 * case.
	 */
	private boolean isProgram = false;
	private ProgressBar progressBar;
	private ProgramFinishedListener programFinishListener;
	private String locId;
	

	public ProgramView(Context context) {
		super(context);
	}

	public ProgramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgramFinishListener(ProgramFinishedListener programFinishListener) {
		this.programFinishListener = programFinishListener;
	}

	/**
	 * Static forms of the setters that take the view as their first argument.
	 */
	public static void bindProgramFinishListener(ProgramView progressProgram, ProgramFinishedListener listener) {
		progressProgram.setProgramFinishListener(listener);
	}

	public static void bindProgram(ProgramView progressProgram, Program program) {
		progressProgram.setProgram(program);
	}

	public void setProgram(Program program) {
		if (program != null) {
			isProgram = true;
			this.startTime = program.getStartTime();
			this.endTime = program.getEndTime();
			locId = program.getLocId();
			// Progress is computed before the timer starts because startTimer derives the
			// remaining time from the bar's max and progress.
			updateProgressBar();
			if (isAttached) {
				cancelTimer();
				startTimer();
			}
		} else {
			isProgram = false;
			progressBar.setVisibility(View.GONE);
			if (isAttached) {
				cancelTimer();
			}
		}
	}

	/**
	 * Update the progress bar according to current time
	 */
	private void updateProgressBar() {
		// Times are in milliseconds, while bar max and progress are whole seconds; for a 60 minute
		// program started 15 minutes ago, max is 3600 and progress 900.
		if (startTime>0 && endTime>0) {

			long now = System.currentTimeMillis();
			boolean isTimerVisible = now < endTime && now > startTime;
			
			if (isTimerVisible) {
				int end = (int)((endTime - startTime) / TimeUnit.SECONDS.toMillis(1));
				this.progressBar.setMax(end);
				int progress = (int)( new Date().getTime()/TimeUnit.SECONDS.toMillis(1) - startTime/TimeUnit.SECONDS.toMillis(1) );
				this.progressBar.setProgress(progress);
				this.progressBar.setVisibility(View.VISIBLE);
			} else {
				// Outside the running period the bar is hidden but keeps its space, with progress
				// 0 and max set to the seconds left until the end.
				int end = (int)((endTime - now) / TimeUnit.SECONDS.toMillis(1));
				this.progressBar.setProgress(0);
				this.progressBar.setMax(end);
				this.progressBar.setVisibility(View.INVISIBLE);
			}
		} else {
			this.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Start the countdown timer until the last second of current program
	 */
	private void startTimer() {
		// An unknown start or an already ended program reports completion at once; the listener is
		// then dropped so the report happens once.
		if ((startTime == 0 || endTime < System.currentTimeMillis())&&programFinishListener!=null) {

			programFinishListener.onProgramFinished(locId);
			programFinishListener = null;
		} else {
			// Remaining time from the bar, back in milliseconds: with max 3600 and progress 900
			// the timer runs 2,700,000 ms, ticking each second.
			int timeToCount = (int)((progressBar.getMax() - progressBar.getProgress()) * TimeUnit.SECONDS.toMillis(1));
			if (timer != null) {
				// The old timer is marked inactive before cancel, so any tick or finish it still
				// delivers is ignored.
				timer.active = false;
				timer.cancel();
			}
			timer = new ProgramCountdownTimer(timeToCount, TimeUnit.SECONDS.toMillis(1),
					() -> updateProgressBar(),
					() -> {
						if (programFinishListener != null) {
							programFinishListener.onProgramFinished(locId);
						}
					}
			);
			timer.start();
		}

	}

	/**
	 * Cancel the countdown timer
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.active = false;
			timer.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the listener on detach stops a detached view from reporting to it;
		// setProgramFinishListener must be called again after reattaching.
		isAttached = false;
		cancelTimer();
		programFinishListener = null;
	}


	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (isProgram) {
			// This callback checks isAttached, while onWindowVisibilityChanged below starts the
			// timer on visibility alone.
			if (isAttached && visibility == View.VISIBLE) {
				startTimer();
			} else {
				cancelTimer();
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (isProgram) {
			if (visibility == View.VISIBLE) {
				startTimer();
			} else {
				cancelTimer();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// progressBar is only assigned here, so the layout must contain a ProgressBar with id
		// progressProgram.
		progressBar = (ProgressBar) findViewById(R.id.progressProgram);
		progressBar.setVisibility(View.VISIBLE);
	}

	private static class ProgramCountdownTimer extends CountDownTimer {

		private Runnable onFinish;
		private Runnable onTick;
		boolean active = true;

		ProgramCountdownTimer(long millisInFuture, long countDownInterval, Runnable onTick, Runnable onFinish) {
			super(millisInFuture, countDownInterval);
			this.onTick = onTick;
			this.onFinish = onFinish;
		}

		@Override
		public void onFinish() {
			// The active flag lets a cancelled timer ignore a late finish and makes the finish
			// action run at most once.
			if (active) {
				onFinish.run();
				active = false;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (active) {
				onTick.run();
			}
		}
	}
}
