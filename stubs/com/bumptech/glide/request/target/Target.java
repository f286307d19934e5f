// Stand-in for Glide's Target: what a request loads into.
package com.bumptech.glide.request.target;

/**
 * Empty here; Glide's Target has the load lifecycle methods.
 */
public interface Target<R> {
}
