// Stand-in for Glide's Transformation<T> marker type.
package com.bumptech.glide.load;

/**
 * Declares no methods, unlike Glide's.
 */
public interface Transformation<T> {
}
