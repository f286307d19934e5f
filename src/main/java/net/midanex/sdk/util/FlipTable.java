/*
 * Widths are measured first from the headers and every cell. Then the header, a rule and each row
 * are written between rule lines, padded to those widths.
 */
package net.midanex.sdk.util;

import androidx.annotation.NonNull;

/**
 * Draws a table of strings as ASCII text, for the log.
 */
public final class FlipTable {

    private FlipTable() {
    }

    @NonNull
    public static String of(@NonNull String[] headers, @NonNull String[][] data) {
        final int columns = headers.length;
        final int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            widths[c] = headers[c].length();
        }
        for (String[] row : data) {
            // Cells beyond the header count are dropped, and row fills short rows with empty
            // cells.
            for (int c = 0; c < columns && c < row.length; c++) {
                // String.valueOf turns a null cell into "null", four characters wide.
                widths[c] = Math.max(widths[c], String.valueOf(row[c]).length());
            }
        }
        final StringBuilder sb = new StringBuilder();
        line(sb, widths);
        row(sb, widths, headers);
        line(sb, widths);
        for (String[] row : data) {
            row(sb, widths, row);
        }
        line(sb, widths);
        return sb.toString();
    }

    private static void line(StringBuilder sb, int[] widths) {
        sb.append('+');
        for (int width : widths) {
            // The two extra dashes match the space before and after each cell.
            for (int i = 0; i < width + 2; i++) {
                sb.append('-');
            }
            sb.append('+');
        }
        sb.append('\n');
    }

    private static void row(StringBuilder sb, int[] widths, String[] cells) {
        sb.append('|');
        for (int c = 0; c < widths.length; c++) {
            final String cell = c < cells.length ? String.valueOf(cells[c]) : "";
            sb.append(' ').append(cell);
            // Padding runs to width + 1, so each cell with its leading space spans width + 2; e.g.
            // width 2 and cell "7" give "| 7  |".
            for (int i = cell.length(); i < widths[c] + 1; i++) {
                sb.append(' ');
            }
            sb.append('|');
        }
        sb.append('\n');
    }
}
