/*
 * Builds styled text in one pass. pushSpan records where a span starts, the append methods add
 * text, and popSpan attaches the most recent span from that start to the current end. build()
 * closes whatever is still open, so nested spans end in reverse order of opening. For example,
 * pushSpan(bold).append("Hi").popSpan() covers characters 0 to 2.
 */
package com.lanmezo.universal.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A {@link SpannableStringBuilder} wrapper whose spans are pushed before and popped after the text
 * they cover.
 */
public class Truss {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Open spans in last-in, first-out order. Each entry holds the builder length at the moment it
     * was pushed.
     */
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(String string) {
        builder.append(string);
        return this;
    }

    public Truss append(CharSequence charSequence) {
        builder.append(charSequence);
        return this;
    }

    public Truss append(char c) {
        // The char is converted to a String before appending.
        builder.append(String.valueOf(c));
        return this;
    }

    public Truss append(int number) {
        // Appends the decimal text of the number, so 42 adds the two characters "42".
        builder.append(String.valueOf(number));
        return this;
    }

    /**
     * Starts {@code span} at the current position in the builder.
     */
    public Truss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    /**
     * End the most recently pushed span at the current position in the builder.
     */
    public Truss popSpan() {
        // Calling this with no open span throws NoSuchElementException from the deque.
        final Span span = stack.removeLast();
        // INCLUSIVE_EXCLUSIVE means text inserted later at the span's start joins the span, and
        // text at its end does not.
        builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Create the final {@link CharSequence}, popping any remaining spans.
     */
    @NonNull
    public CharSequence build() {
        // Open spans are closed at the current end of the text, innermost first.
        while (!stack.isEmpty()) {
            popSpan();
        }
        // Returns the builder itself, not a copy, so appending to this Truss afterwards still
        // changes the returned text.
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
