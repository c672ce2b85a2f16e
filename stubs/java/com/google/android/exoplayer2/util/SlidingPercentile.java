// Stand-in for com.google.android.exoplayer2.util.SlidingPercentile (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): the weighted percentile of the latest samples. Samples are kept in the order
// they came; when their total weight passes the maximum, the oldest lose weight (and go) until it
// fits again.
package com.google.android.exoplayer2.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SlidingPercentile {

    private static final class Sample {
        private int weight;
        private final float value;

        private Sample(int weight, float value) {
            this.weight = weight;
            this.value = value;
        }
    }

    private final int maxWeight;
    private final ArrayDeque<Sample> samples = new ArrayDeque<>();
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void addSample(int weight, float value) {
        samples.addLast(new Sample(weight, value));
        totalWeight += weight;
        while (totalWeight > maxWeight) {
            int excess = totalWeight - maxWeight;
            Sample oldest = samples.peekFirst();
            if (oldest.weight <= excess) {
                samples.removeFirst();
                totalWeight -= oldest.weight;
            } else {
                oldest.weight -= excess;
                totalWeight -= excess;
            }
        }
    }

    /**
     * The smallest value at which the samples up to it (by value) weigh at least the given share
     * of the total: 0.5 is the weighted median. NaN while there are no samples.
     */
    public float getPercentile(float percentile) {
        List<Sample> byValue = new ArrayList<>(samples);
        Collections.sort(byValue, (a, b) -> Float.compare(a.value, b.value));
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (Sample sample : byValue) {
            accumulatedWeight += sample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return sample.value;
            }
        }
        return byValue.isEmpty() ? Float.NaN : byValue.get(byValue.size() - 1).value;
    }
}
