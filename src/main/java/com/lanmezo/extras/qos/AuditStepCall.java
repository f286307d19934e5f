/*
 * Call step data: collects the quality indicator samples of the test call and grades the local and
 * remote sides. Each side's score is the mean minus the population standard deviation of its
 * samples, so unstable quality lowers the score. The overall result takes the worse of the two
 * grades.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.extras.qos.Audit.Result;

import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.Call.QualityIndicator;

class AuditStepCall extends AuditStep {

    /**
     * The service uses twice this value, 60 s, as the call timeout.
     */
    static final int TEST_DURATION_SEC = 30;
    /**
     * 60 samples at 2 per second make a test of about 30 s, matching TEST_DURATION_SEC.
     */
    private static final int SAMPLES_COUNT = 60;
    private static final int SAMPLE_PER_SECOND = 2;
    static final int CALL_QUALITY_INDICATORS_DELAY_MILLIS = 500;

    private final List<QualityIndicator> qualityIndicators = new ArrayList<>(SAMPLES_COUNT);

    public void add(QualityIndicator qualityIndicator) {
        qualityIndicators.add(qualityIndicator);
    }

    public boolean hasEnoughSamples() {
        return qualityIndicators.size() >= SAMPLES_COUNT;
    }

    @Nullable
    public QualityIndicator lastIndicator() {
        return qualityIndicators.isEmpty() ? null : qualityIndicators.get(qualityIndicators.size() - 1);
    }

    /**
     * Seconds left, rounded down by integer division; e.g. after 20 samples, (60 − 20) / 2 = 20.
     */
    public int remainingTime() {
        return (SAMPLES_COUNT - qualityIndicators.size()) / SAMPLE_PER_SECOND;
    }

    public double lqiValue() {
        int[] localQualities = new int[qualityIndicators.size()];
        for (int i = 0; i < qualityIndicators.size(); i++) {
            localQualities[i] = qualityIndicators.get(i).local;
        }

        // Example: samples 8, 8, 6, 6 give a mean of 7 and a deviation of 1, so the score is 6.
        return mean(localQualities) - standardDeviation(localQualities);
    }

    private Result stdResult(double std) {
        // The score is rounded to the nearest integer: 7 or more is success, 5 to 6 is a warning,
        // anything lower is a failure; e.g. 6.5 rounds to 7.
        if (Math.round(std) >= 7) {
            return Result.SUCCESS;
        } else if (Math.round(std) >= 5) {
            return Result.WARNING;
        }

        return Result.FAILURE;
    }

    public Result lqiResult() {
        return stdResult(lqiValue());
    }

    public double rqiValue() {
        int[] remoteQualities = new int[qualityIndicators.size()];
        for (int i = 0; i < qualityIndicators.size(); i++) {
            remoteQualities[i] = qualityIndicators.get(i).remote;
        }

        return mean(remoteQualities) - standardDeviation(remoteQualities);
    }

    public Result rqiResult() {
        return stdResult(rqiValue());
    }

    public int snapshotLqiValue() {
        QualityIndicator indicator = lastIndicator();
        // Returns -1 when there are no samples, which snapshotResult grades as a failure.
        return indicator != null ? indicator.local : -1;
    }

    public int snapshotRqiValue() {
        QualityIndicator indicator = lastIndicator();
        return indicator != null ? indicator.remote : -1;
    }

    @NonNull
    public static Result snapshotResult(int value) {
        if (value >= 7) {
            return Result.SUCCESS;
        } else if (value >= 5) {
            return Result.WARNING;
        }
        return Result.FAILURE;
    }

    public Result snapshotLqiResult() {
        return snapshotResult(snapshotLqiValue());
    }

    public Result snapshotRqiResult() {
        return snapshotResult(snapshotRqiValue());
    }

    private static double mean(int[] array) {
        if (array.length == 0) return 0;
        double sum = 0;
        for (int value : array) sum += value;
        return sum / array.length;
    }

    private static double variance(int[] array, double average) {
        if (array.length == 0) return 0;
        double variance = 0;
        for (int value : array) {
            variance += (value - average) * (value - average);
        }
        // Divides by n, giving the population variance.
        return variance / array.length;
    }

    private static double standardDeviation(int[] array) {
        if (array.length == 0) return 0;
        double variance = variance(array, mean(array));
        return Math.sqrt(variance);
    }

    @NonNull
    @Override
    public Result result() {
        switch (status()) {
            case DONE:
                if (status() != Audit.Status.DONE) {
                    return Result.UNDEFINED;
                }

                Result lqiResult = lqiResult();
                Result rqiResult = rqiResult();
                Result result = Result.FAILURE;
                // The worse side wins: any failure gives FAILURE, otherwise any warning gives
                // WARNING.
                if (lqiResult == result || rqiResult == result) {
                    return result;
                }
                result = Result.WARNING;
                if (lqiResult == result || rqiResult == result) {
                    return result;
                }
                return Result.SUCCESS;
            case ABORTED:
                // An aborted call step, e.g. after the timeout or a network error other than a
                // disconnect, counts as a failure.
                return Result.FAILURE;
        }
        return Result.UNDEFINED;
    }
}
