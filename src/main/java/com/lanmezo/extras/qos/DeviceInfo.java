/*
 * Reads device hardware facts for the audit: total memory in bytes from ActivityManager, and CPU
 * core count and maximum frequency from sysfs and procfs files. Each lookup tries several sources
 * in turn. File and parse errors are swallowed, so callers see either a value, 0 for an unparsable
 * number, or VALUE_UNKNOWN (-1) when no source applied. getCpuMaxFreqKHz depends on
 * getNumberOfCpuCores to know which per-core files to read.
 */
package com.lanmezo.extras.qos;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

class DeviceInfo {

    public static final int VALUE_UNKNOWN = -1;
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";
    private static final String MEM_TOTAL_DELIMITER = "MemTotal:";
    private static final String MEM_KB_DELIMITER = " KB";
    private static final String FILENAME_CPUINFO = "/proc/cpuinfo";
    private static final String CPU_MHZ_DELIMITER = "cpu MHz";
    private static final String FILENAME_CPU_POSSIBLE = "/sys/devices/system/cpu/possible";
    private static final String FILENAME_CPU_PRESENT = "/sys/devices/system/cpu/present";
    private static final String FILENAME_CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    private static final String FILENAME_CPU_SCALING_FREQ = "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_available_frequencies";


    /**
     * Accepts entries such as cpu0 or cpu12, and also a bare "cpu" because the digit loop then
     * never runs. It rejects siblings such as cpufreq and cpuidle.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Accepts "cpu" followed only by digits
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public DeviceInfo() {
        super();
    }

    /**
     * Returns MemoryInfo.totalMem, which is in bytes.
     */
    public static long getTotalMemory(Context context) {
        return findTotalMemoryFromActivityManager(context);
    }

    private static long findTotalMemoryFromActivityManager(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Finds the MemTotal line, strips the kB suffix through a case-insensitive match, and converts
     * the value to MiB. "MemTotal:  3882124 kB" gives 3882124 / 1024 = 3791. The result stays -1
     * when the file, the line or a positive number is missing.
     */
    private static long findTotalMemoryFromSystem() {

        long memInMB = -1;

        File procMeminfo = new File(FILENAME_PROC_MEMINFO);
        if (procMeminfo.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(procMeminfo));
                String line;
                do {
                    line = reader.readLine();
                }
                while (line != null && !line.startsWith(MEM_TOTAL_DELIMITER));
                if (line != null) {
                    line = line.substring(MEM_TOTAL_DELIMITER.length());
                    line = line.trim();
                    int memLength = line.toUpperCase(Locale.ENGLISH).indexOf(MEM_KB_DELIMITER);
                    if (memLength > 0) {
                        line = line.substring(0, memLength);
                        long memInKB = strToLong(line);
                        if (memInKB > 0)
                            memInMB = memInKB / 1024;
                    }
                }
                reader.close();
            } catch (IOException ignored) {
            }
        }
        return memInMB;
    }

    /**
     * For each core it prefers cpuinfo_max_freq, then the largest entry in
     * scaling_available_frequencies, and keeps the maximum across cores in kHz. If the core count
     * is -1 the loop does not run. The core count is re-read on every iteration.
     */
    public static int getCpuMaxFreqKHz() {

        int maxFreq = VALUE_UNKNOWN;

        for (int i = 0; i < getNumberOfCpuCores(); i++) {

            int freq = VALUE_UNKNOWN;

            File file = new File(String.format(Locale.US, FILENAME_CPU_MAX_FREQ, i));
            File fileScaling = new File(String.format(Locale.US, FILENAME_CPU_SCALING_FREQ, i));
            if (file.exists()) {
                // A file that exists but cannot be read or parsed yields 0. Since 0 is above
                // VALUE_UNKNOWN, it still suppresses the /proc/cpuinfo fallback below.
                freq = strToInt(readFirstLineToString(file));

            } else if (fileScaling.exists()) {
                String line = readFirstLineToString(fileScaling);
                if (line != null) {
                    String[] freqs = line.split(" ");
                    int[] integers = stringArrayToIntArray(freqs);
                    if (integers.length > 0) {
                        Arrays.sort(integers);
                        // Sorting ascending makes this the highest listed frequency; unparsable
                        // entries become 0.
                        freq = integers[integers.length - 1];
                    }
                }
            }
            if (freq > maxFreq) maxFreq = freq;
        }

        // This fallback runs only when no per-core file produced any value. It parses the text
        // after the first "cpu MHz" label as an integer, and unparsable text gives 0.
        if (maxFreq == VALUE_UNKNOWN) {
            File procCpuInfo = new File(FILENAME_CPUINFO);
            if (procCpuInfo.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(procCpuInfo));
                    String line;
                    do {
                        line = reader.readLine();
                    }
                    while (line != null && !line.startsWith(CPU_MHZ_DELIMITER));
                    if (line != null) {
                        line = line.substring(CPU_MHZ_DELIMITER.length());
                        line = line.trim();
                        int freq = strToInt(line);
                        // Converts MHz to the kHz unit used by the sysfs values.
                        freq *= 1000;
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return maxFreq;
    }

    /**
     * Tries the possible range, then the present range, then counts matching entries in the cpu
     * directory. If listFiles returns null, the resulting NullPointerException is caught and -1 is
     * returned.
     */
    public static int getNumberOfCpuCores() {
        int coreCount = -1;
        try {
            //Check possible first
            coreCount = parseCoreNumber(readFirstLineToString(new File(FILENAME_CPU_POSSIBLE)));
            //Check present second
            if (coreCount == -1)
                coreCount = parseCoreNumber(readFirstLineToString(new File(FILENAME_CPU_PRESENT)));
            //Count manually
            if (coreCount == -1)
                coreCount = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException | NullPointerException ignored) {
        }
        return coreCount;
    }

    /**
     * Only a range starting at 0 is accepted, and the result is its upper bound plus one, so "0-7"
     * gives 8. Forms like "0" or "0-3,5" give -1.
     */
    private static int parseCoreNumber(String line) {
        if ((line != null) && line.matches("0-[\\d]+$")) {
            return Integer.valueOf(line.substring(2)) + 1;
        }
        return -1;
    }

    /**
     * Returns null on any failure, including a missing file.
     */
    private static String readFirstLineToString(File file) {
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();
            reader.close();
        } catch (Exception ignored) {
        }
        return line;
    }

    /**
     * Each non-numeric token becomes 0, so "300000 1200000 abc" gives [300000, 1200000, 0].
     */
    private static int[] stringArrayToIntArray(String[] freqs) {

        if (freqs == null) return null;

        int[] integers = new int[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            int val = 0;
            try {
                val = Integer.parseInt(freqs[i]);
            } catch (NumberFormatException ignored) {
            }
            integers[i] = val;
        }

        return integers;
    }

    /**
     * Unparsable input, including null, gives 0.
     */
    private static int strToInt(String dataString) {
        int p;
        try {
            p = Integer.valueOf(dataString);
        } catch (NumberFormatException e) {
            p = 0;
        }
        return p;
    }

    private static long strToLong(String dataString) {
        long p;
        try {
            p = Long.valueOf(dataString);
        } catch (NumberFormatException e) {
            p = 0L;
        }
        return p;
    }
}
