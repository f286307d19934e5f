/*
 * Gathers CPU core count, highest CPU frequency, total RAM rounded to a size tier, and battery
 * percentage, then grades each against fixed thresholds. The static fetch writes these values into
 * a given instance. Each per-metric check reads only its own field. result() combines the three
 * checks only when status() is DONE; otherwise it maps ABORTED to FAILURE and any other status to
 * UNDEFINED.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import com.lanmezo.extras.qos.Audit.Result;

@SuppressWarnings({"WeakerAccess", "unused"})
class AuditStepHardware extends AuditStep {

    private static final long KB = 1024L;
    private static final long MB = KB * KB;
    private static final long GB = MB * KB;

    int cpuCoreCount;
    long cpuCoreSpeedKHz;
    long totalRam;
    int batteryLevel;

    public AuditStepHardware() {
    }

    public static void fetch(Context context, AuditStepHardware out) {
        out.cpuCoreCount = DeviceInfo.getNumberOfCpuCores();
        out.cpuCoreSpeedKHz = DeviceInfo.getCpuMaxFreqKHz();
        // The helper returns whole MiB after snapping to a tier, and multiplying by MB turns that
        // back into bytes. For example, 3.7 GiB snaps to 4 GiB, which is 4096 MiB, stored as 4096
        // * MB bytes.
        out.totalRam = reformatBytesToMebibytes(DeviceInfo.getTotalMemory(context))*MB;
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // The percentage is level * 100 / scale in integer arithmetic, so level 45 with scale
            // 50 gives 90. When the sticky intent is null, batteryLevel keeps its default of 0 and
            // batteryResult reports WARNING.
            out.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
    }

    public Result batteryResult() {
        if (batteryLevel >= 15) return Result.SUCCESS;
        return Result.WARNING;
    }

    // cpuCoreSpeedKHz is in kHz, so 1000000 is 1 GHz. The VALUE_UNKNOWN of -1 from DeviceInfo
    // fails both checks.
    public Result cpuResult() {
        //Check CPU quad 1Ghz
        if ((cpuCoreCount >= 4) && (cpuCoreSpeedKHz >= 1000000)) return Result.SUCCESS;
        //Check CPU dual 1.3Ghz
        if ((cpuCoreCount >= 2) && (cpuCoreSpeedKHz >= 1300000)) return Result.SUCCESS;
        return Result.WARNING;
    }

    public Result ramResult() {
        // Because totalRam is already snapped to a tier, a device reporting 0.8 GiB rounds up to 1
        // GiB and passes.
        if (totalRam >= GB) return Result.SUCCESS;
        return Result.WARNING;
    }

    @NonNull
    @Override
    public Result result() {
        switch (status()) {
            case DONE:
                Result cpu = cpuResult();
                Result ram = ramResult();
                Result battery = batteryResult();
                // A DONE step never yields FAILURE here; any metric below its threshold only
                // downgrades the result to WARNING.
                if (cpu == Result.SUCCESS && ram == Result.SUCCESS && battery == Result.SUCCESS)
                    return Result.SUCCESS;
                else
                    return Result.WARNING;
            case ABORTED:
                return Result.FAILURE;
            default:
                return Result.UNDEFINED;
        }
    }

    // Open intervals leave exact boundary values to the final ceil branch. For example, exactly
    // 4.0 GiB stays 4 GiB, and exactly 3.44 GiB ceils to 4 GiB. A reading of 2.3 GiB becomes 2.5
    // GiB, which returns 2560.
    private static long reformatBytesToMebibytes(long bytes) {

        // Convert to GiB
        final float memoryInGiB = bytes / (float) GB;

        // Custom rounding
        if (memoryInGiB > 4.0f && memoryInGiB < 5.0f) {
            bytes = 5 * GB;
        } else if (memoryInGiB > 3.44f && memoryInGiB < 4.0f) {
            bytes = 4 * GB;
        } else if (memoryInGiB > 3.0f && memoryInGiB < 3.44f) {
            bytes = (long) (3.5f * GB);
        } else if (memoryInGiB > 2.5f && memoryInGiB < 3.0f) {
            bytes = 3 * GB;
        } else if (memoryInGiB > 2.0f && memoryInGiB < 2.5f) {
            bytes = (long) (2.5f * GB);
        } else if (memoryInGiB > 1.5f && memoryInGiB < 2.0f) {
            bytes = 2 * GB;
        } else if (memoryInGiB > 1.0f && memoryInGiB < 1.5f) {
            bytes = (long) (1.5f * GB);
        } else if (memoryInGiB > 0.75f && memoryInGiB < 1.0f) {
            bytes = GB;
        } else if (memoryInGiB > 0.5f && memoryInGiB < 0.75f) {
            bytes = (long) (0.75f * GB);
        } else if (memoryInGiB <= 0.5f) {
            bytes = 512 * MB;
        } else {
            bytes = (long) (Math.ceil(memoryInGiB) * GB);
        }

        // Convert to MiB
        bytes = bytes / MB;

        return bytes;
    }
}
