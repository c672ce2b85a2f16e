package app.norvator.tv.norvator.stats.qos;

import app.norvator.tv.norvator.databinding.PlayerQosBinding;
import app.norvator.tv.norvator.playback.controls.QosOverlayView;

public class PlayerQoSStatsViewManager {
	
	/**
	 * -1 means no start time has been recorded yet; markStreamStart only fills it in while it
	 * still holds -1.
	 */
	private long startTime = -1L;

	private boolean streamStarted = false;


	private PlayerQosBinding binding;
	private TimeSource timeSource;

	private int droppedFramesInSession = 0;
	private int emptyBufferCountInSession = 0;


	public PlayerQoSStatsViewManager(QosOverlayView overlayView, TimeSource timeSource) {
		this.timeSource = timeSource;
		// A null overlay leaves binding null, and every setter then returns early, so counters
		// such as dropped frames are not accumulated either.
		this.binding = overlayView != null ? overlayView.getBinding() : null;
		resetBindingValues();
	}

	/**
	 * Only the first call records a time; later calls keep the original value.
	 */
	public void markStreamStart() {
		if (startTime == -1)
			startTime = timeSource.currentTimeMillis();

	}

	void addDroppedFrames(int numberOfDroppedFrames) {
		if (binding == null)
			// Not interested in this data, no view to show
			return;

		// Running total since the last reset(); e.g. drops of 3 and then 2 display 5.
		droppedFramesInSession += numberOfDroppedFrames;
		binding.setDroppedFrames(droppedFramesInSession);
	}

	void setBitrate (long bitRate) {
		if (binding == null)
			// Not interested in this data, no view to show
			return;
		binding.setBitrate(bitRate);

	}

	public void reset() {
		startTime = -1L;
		streamStarted = false;
		droppedFramesInSession = 0;
		emptyBufferCountInSession = 0;
		resetBindingValues();
	}

	private void resetBindingValues() {
		if (binding == null)
			return;
		binding.setDroppedFrames(0);
		binding.setBandwidth(0L);
		binding.setBitrate(0L);
		binding.setStartupTime(0L);
		binding.setSessionLabel("");
		binding.setEmptyBufferCount(0);
	}

	void setBandwidth (long bandwidth) {

		if (binding == null)
			// Not interested in this data, no view to show
			return;
		binding.setBandwidth(bandwidth);
	}

	public void setSessionLabel(String label) {
		if (binding == null)
			// Not interested in this data, no view to show
			return;
		binding.setSessionLabel(label);
	}

}
